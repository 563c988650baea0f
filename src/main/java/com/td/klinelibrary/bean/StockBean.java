package com.td.klinelibrary.bean;

/**
 * A stock named beside the strategy chart's highest or lowest point, with its yield there.
 */
public class StockBean {

    private String name;
    private float yield;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getYield() {
        return yield;
    }

    public void setYield(float yield) {
        this.yield = yield;
    }
}
