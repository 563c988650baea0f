package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stand-in for the charting library's AxisBase, used by EulerCombinedChartManager and XFormatter: an
 * axis' range (the data's, unless a maximum is set), label count and label formatter.
 */
public abstract class AxisBase {

    private IAxisValueFormatter mAxisValueFormatter = (value, axis) -> String.valueOf(Math.round(value));
    private int mLabelCount = 6;
    private float mAxisMinimum;
    private float mAxisMaximum;
    private boolean mCustomAxisMax;

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    /** Takes the range of new data; a maximum set with setAxisMaximum stays. */
    public void calculate(float dataMin, float dataMax) {
        mAxisMinimum = dataMin;
        if (!mCustomAxisMax) {
            mAxisMaximum = dataMax;
        }
    }
}
