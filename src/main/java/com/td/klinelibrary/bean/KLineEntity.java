package com.td.klinelibrary.bean;

import com.td.klinelibrary.storage.db.greendao.DaoSession;

/**
 * A daily candle of table Euler_Kline. The indicator fields below the stored columns are not stored:
 * DataHelper.calculate fills them from the candles around each one.
 */
public class KLineEntity {

    public long id;
    public String code;
    public String name;
    public String Date;
    public float Open;
    public float High;
    public float Low;
    public float Close;
    public String Volume;
    public float turnover;
    public float turnoverrate;
    public float marketvalue;
    public float cirmarketvalue;
    public float precloseprice;
    public float changeamount;
    public float changerate;

    public float MA5Price;
    public float MA10Price;
    public float MA20Price;
    public float dif;
    public float dea;
    public float macd;
    public float k;
    public float d;
    public float j;
    public float rsi1;
    public float rsi2;
    public float rsi3;
    public float mb;
    public float up;
    public float dn;

    private transient DaoSession daoSession;

    public KLineEntity() {
    }

    public KLineEntity(long id, String code, String name, String Date, float Open, float High,
            float Low, float Close, String Volume, float turnover, float turnoverrate,
            float marketvalue, float cirmarketvalue, float precloseprice, float changeamount,
            float changerate) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.Date = Date;
        this.Open = Open;
        this.High = High;
        this.Low = Low;
        this.Close = Close;
        this.Volume = Volume;
        this.turnover = turnover;
        this.turnoverrate = turnoverrate;
        this.marketvalue = marketvalue;
        this.cirmarketvalue = cirmarketvalue;
        this.precloseprice = precloseprice;
        this.changeamount = changeamount;
        this.changerate = changerate;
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

    public float getOpen() {
        return Open;
    }

    public void setOpen(float Open) {
        this.Open = Open;
    }

    public float getHigh() {
        return High;
    }

    public void setHigh(float High) {
        this.High = High;
    }

    public float getLow() {
        return Low;
    }

    public void setLow(float Low) {
        this.Low = Low;
    }

    public float getClose() {
        return Close;
    }

    public void setClose(float Close) {
        this.Close = Close;
    }

    public String getVolume() {
        return Volume;
    }

    public void setVolume(String Volume) {
        this.Volume = Volume;
    }

    public float getTurnover() {
        return turnover;
    }

    public void setTurnover(float turnover) {
        this.turnover = turnover;
    }

    public float getTurnoverrate() {
        return turnoverrate;
    }

    public void setTurnoverrate(float turnoverrate) {
        this.turnoverrate = turnoverrate;
    }

    public float getMarketvalue() {
        return marketvalue;
    }

    public void setMarketvalue(float marketvalue) {
        this.marketvalue = marketvalue;
    }

    public float getCirmarketvalue() {
        return cirmarketvalue;
    }

    public void setCirmarketvalue(float cirmarketvalue) {
        this.cirmarketvalue = cirmarketvalue;
    }

    public float getPrecloseprice() {
        return precloseprice;
    }

    public void setPrecloseprice(float precloseprice) {
        this.precloseprice = precloseprice;
    }

    public float getChangeamount() {
        return changeamount;
    }

    public void setChangeamount(float changeamount) {
        this.changeamount = changeamount;
    }

    public float getChangerate() {
        return changerate;
    }

    public void setChangerate(float changerate) {
        this.changerate = changerate;
    }

    /** Called by the DAO when the entity is attached to its session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
