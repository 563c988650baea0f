package com.github.mikephil.charting.data;

/**
 * Stand-in for the charting library's Entry, used by the combined chart's formatters, marker and
 * renderer: a point with the data object it was given.
 */
public class Entry {

    private final float x;
    private final float y;
    private final Object data;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
