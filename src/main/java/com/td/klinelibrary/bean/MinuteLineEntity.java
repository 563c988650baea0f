package com.td.klinelibrary.bean;

import com.td.klinelibrary.define.base.IMinuteLine;
import com.td.klinelibrary.storage.db.greendao.DaoSession;
import com.td.klinelibrary.util.DateUtil;

import java.text.ParseException;
import java.util.Date;

/**
 * A minute of a stock's intraday line, a row of table Euler_Minutes.
 */
public class MinuteLineEntity implements IMinuteLine {

    public long id;
    public String code;
    public String datetime;
    public float price;
    public float avg;
    public float changeamount;
    public float changerate;
    public float turnoverrate;
    public float volume;

    private transient DaoSession daoSession;

    public MinuteLineEntity() {
    }

    public MinuteLineEntity(long id, String code, String datetime, float price, float avg,
            float changeamount, float changerate, float turnoverrate, float volume) {
        this.id = id;
        this.code = code;
        this.datetime = datetime;
        this.price = price;
        this.avg = avg;
        this.changeamount = changeamount;
        this.changerate = changerate;
        this.turnoverrate = turnoverrate;
        this.volume = volume;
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

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    @Override
    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getAvg() {
        return avg;
    }

    public void setAvg(float avg) {
        this.avg = avg;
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

    public float getTurnoverrate() {
        return turnoverrate;
    }

    public void setTurnoverrate(float turnoverrate) {
        this.turnoverrate = turnoverrate;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * The minute's time, read from datetime as DateUtil.longTimeFormat writes it; null when the
     * text is not such a time.
     */
    @Override
    public Date getDate() {
        try {
            return DateUtil.longTimeFormat.parse(datetime);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public float getAvgPrice() {
        return avg;
    }

    /** Called by the DAO when the entity is attached to its session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
