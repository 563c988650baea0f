/*
 * Keeps its data sets and works out the ranges once, when built: x from the candles' x, y from
 * their lows and highs. With no entries, the ranges keep ChartData's starting extremes. A
 * highlight gives the first entry whose x equals its own exactly.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

/**
 * Stand-in for the charting library's CandleData, used by EulerCombinedChartManager and the chart
 * bridge: candle data sets; x spans the candles, y their shadows.
 */
public class CandleData extends ChartData {

    private final List<ICandleDataSet> mDataSets;

    public CandleData(List<ICandleDataSet> dataSets) {
        mDataSets = dataSets;
        for (ICandleDataSet set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                CandleEntry e = set.getEntryForIndex(i);
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                mYMin = Math.min(mYMin, e.getLow());
                mYMax = Math.max(mYMax, e.getHigh());
            }
        }
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public ICandleDataSet getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        if (highlight.getDataSetIndex() >= mDataSets.size()) {
            return null;
        }
        ICandleDataSet set = mDataSets.get(highlight.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == highlight.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }
}
