package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stand-in for the charting library's CombinedData, used by the chart bridge and CombinedChart: the
 * combined chart's data, here only its candle part.
 */
public class CombinedData extends ChartData {

    private CandleData mCandleData;

    public void setData(CandleData data) {
        mCandleData = data;
        mXMin = data.getXMin();
        mXMax = data.getXMax();
        mYMin = data.getYMin();
        mYMax = data.getYMax();
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        return mCandleData == null ? null : mCandleData.getEntryForHighlight(highlight);
    }
}
