package com.github.mikephil.charting.highlight;

/**
 * Stand-in for the charting library's Highlight, used by the combined chart's marker and listeners: the
 * x value of the highlighted entry and the index of its data set.
 */
public class Highlight {

    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
