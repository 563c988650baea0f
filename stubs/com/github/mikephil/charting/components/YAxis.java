package com.github.mikephil.charting.components;

/**
 * Stand-in for the charting library's YAxis, used by EulerCombinedChartManager as the chart's left axis.
 */
public class YAxis extends AxisBase {
}
