package com.github.mikephil.charting.interfaces.dataprovider;

/**
 * Stand-in for the charting library's bar data provider, used by CombinedHighlighter's caller
 * EulerCombinedChart.
 */
public interface BarDataProvider {
}
