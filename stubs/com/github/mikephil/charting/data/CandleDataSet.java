package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

/**
 * Stand-in for the charting library's CandleDataSet, used by EulerCombinedChartManager, XFormatter and
 * the chart bridge: the candles of one set, in the given order.
 */
public class CandleDataSet implements ICandleDataSet {

    private final List<CandleEntry> mValues;
    private float mShadowWidth = 3f;

    public CandleDataSet(List<CandleEntry> values) {
        mValues = values;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public CandleEntry getEntryForIndex(int index) {
        return mValues.get(index);
    }

    public void setShadowWidth(float width) {
        mShadowWidth = width;
    }
}
