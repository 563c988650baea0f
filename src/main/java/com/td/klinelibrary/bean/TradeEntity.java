package com.td.klinelibrary.bean;

import com.td.klinelibrary.storage.db.greendao.DaoSession;

/**
 * A buy or sell of a strategy in a stock, a row of table Euler_Trading.
 */
public class TradeEntity {

    public long id;
    public String code;
    public String name;
    public String Date;
    public String strategyId;
    public String strategyName;
    public int action;
    public float tradePrice;
    public String floatWinDate;
    public float strategyY;
    public float todayPl;
    public float stockTY;
    public float profitLoss;
    public float tradePriceT;
    public String floatWinDateT;

    private transient DaoSession daoSession;

    public TradeEntity() {
    }

    public TradeEntity(long id, String code, String name, String Date, String strategyId,
            String strategyName, int action, float tradePrice, String floatWinDate, float strategyY,
            float todayPl, float stockTY, float profitLoss, float tradePriceT,
            String floatWinDateT) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.Date = Date;
        this.strategyId = strategyId;
        this.strategyName = strategyName;
        this.action = action;
        this.tradePrice = tradePrice;
        this.floatWinDate = floatWinDate;
        this.strategyY = strategyY;
        this.todayPl = todayPl;
        this.stockTY = stockTY;
        this.profitLoss = profitLoss;
        this.tradePriceT = tradePriceT;
        this.floatWinDateT = floatWinDateT;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public float getTradePrice() {
        return tradePrice;
    }

    public void setTradePrice(float tradePrice) {
        this.tradePrice = tradePrice;
    }

    public String getFloatWinDate() {
        return floatWinDate;
    }

    public void setFloatWinDate(String floatWinDate) {
        this.floatWinDate = floatWinDate;
    }

    public float getStrategyY() {
        return strategyY;
    }

    public void setStrategyY(float strategyY) {
        this.strategyY = strategyY;
    }

    public float getTodayPl() {
        return todayPl;
    }

    public void setTodayPl(float todayPl) {
        this.todayPl = todayPl;
    }

    public float getStockTY() {
        return stockTY;
    }

    public void setStockTY(float stockTY) {
        this.stockTY = stockTY;
    }

    public float getProfitLoss() {
        return profitLoss;
    }

    public void setProfitLoss(float profitLoss) {
        this.profitLoss = profitLoss;
    }

    public float getTradePriceT() {
        return tradePriceT;
    }

    public void setTradePriceT(float tradePriceT) {
        this.tradePriceT = tradePriceT;
    }

    public String getFloatWinDateT() {
        return floatWinDateT;
    }

    public void setFloatWinDateT(String floatWinDateT) {
        this.floatWinDateT = floatWinDateT;
    }

    /** Called by the DAO when the entity is attached to its session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
