package com.github.mikephil.charting.data;

/**
 * Stand-in for the charting library's CandleEntry, used by XFormatter and the chart bridge: a candle at
 * x, its y the middle of its shadow.
 */
public class CandleEntry extends Entry {

    private final float shadowHigh;
    private final float shadowLow;
    private final float open;
    private final float close;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close, Object data) {
        super(x, (shadowH + shadowL) / 2f, data);
        this.shadowHigh = shadowH;
        this.shadowLow = shadowL;
        this.open = open;
        this.close = close;
    }

    public float getHigh() {
        return shadowHigh;
    }

    public float getLow() {
        return shadowLow;
    }
}
