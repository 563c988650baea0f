package com.td.klinelibrary.bean;

import com.td.klinelibrary.storage.db.greendao.DaoSession;
import com.td.klinelibrary.util.DateUtil;

import java.text.ParseException;
import java.util.Date;

/**
 * A point of a strategy's line, a row of table Euler_Strategy.
 */
public class StrategyEntity {

    public long id;
    public String strategyId;
    public int type;
    public String datetime;
    public float orr;
    public float opprra;
    public float omd;
    public float omi;
    public float csii;

    private transient DaoSession daoSession;

    public StrategyEntity() {
    }

    public StrategyEntity(long id, String strategyId, int type, String datetime, float orr,
            float opprra, float omd, float omi, float csii) {
        this.id = id;
        this.strategyId = strategyId;
        this.type = type;
        this.datetime = datetime;
        this.orr = orr;
        this.opprra = opprra;
        this.omd = omd;
        this.omi = omi;
        this.csii = csii;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public float getOrr() {
        return orr;
    }

    public void setOrr(float orr) {
        this.orr = orr;
    }

    public float getOpprra() {
        return opprra;
    }

    public void setOpprra(float opprra) {
        this.opprra = opprra;
    }

    public float getOmd() {
        return omd;
    }

    public void setOmd(float omd) {
        this.omd = omd;
    }

    public float getOmi() {
        return omi;
    }

    public void setOmi(float omi) {
        this.omi = omi;
    }

    public float getCsii() {
        return csii;
    }

    public void setCsii(float csii) {
        this.csii = csii;
    }

    /**
     * The point's time, read from datetime as DateUtil.longTimeFormat writes it; null when the
     * text is not such a time.
     */
    public Date getDate() {
        try {
            return DateUtil.longTimeFormat.parse(datetime);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Called by the DAO when the entity is attached to its session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
