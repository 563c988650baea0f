package com.dorvidex.yb.android.charts.data;

/**
 * One candle's values as Utils.getKDataByMap reads them from an entry's data map.
 */
public class KlineData {

    private String tradingTime;
    private String x;
    private float shadowH;
    private float shadowL;
    private float open;
    private float close;
    private int action;
    private float price;

    public void setTradingTime(String tradingTime) {
        this.tradingTime = tradingTime;
    }

    public void setX(String x) {
        this.x = x;
    }

    public void setShadowH(float shadowH) {
        this.shadowH = shadowH;
    }

    public void setShadowL(float shadowL) {
        this.shadowL = shadowL;
    }

    public void setOpen(float open) {
        this.open = open;
    }

    public void setClose(float close) {
        this.close = close;
    }

    /** 1 buy, 2 sell, 0 no trade. */
    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
