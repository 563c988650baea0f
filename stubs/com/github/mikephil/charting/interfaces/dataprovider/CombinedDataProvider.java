package com.github.mikephil.charting.interfaces.dataprovider;

/**
 * Stand-in for the charting library's combined data provider, implemented by EulerCombinedChart.
 */
public interface CombinedDataProvider extends CandleDataProvider, BarDataProvider {
}
