package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.CandleEntry;

/**
 * Stand-in for the charting library's candle data set interface, used by EulerCombinedChartManager and
 * the stand-in's renderer and highlighter.
 */
public interface ICandleDataSet {

    int getEntryCount();

    CandleEntry getEntryForIndex(int index);
}
