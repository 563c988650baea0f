package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stand-in for the charting library's ChartData, used by the chart bridge: what a chart shows, with the
 * ranges of its x and y values.
 */
public abstract class ChartData {

    protected float mXMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mYMax = -Float.MAX_VALUE;

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    /** The entry a highlight points at, or null. */
    public abstract Entry getEntryForHighlight(Highlight highlight);
}
