/*
 * Holds the app-wide greenDAO DAOs for the stock database. get() returns one shared instance,
 * init(Context) opens "stockData.db" for writing and takes the four DAOs from a new session, and
 * the getters hand those DAOs out. init must run before any getter is used, because until then
 * every getter returns null.
 */
package com.td.klinelibrary.storage.db.greendao;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

public class DBManager {
    private KLineEntityDao kDao;
    private TradeEntityDao tradeEntityDao;
    private MinuteLineEntityDao minuteLineEntityDao;
    private StrategyEntityDao strategyEntityDao;
    /**
     * The holder class is loaded only on the first get() call, so the instance is created lazily,
     * and Java class initialization makes it a single instance across threads.
     */
    private static class SingletonHolder {

        private static DBManager instance = new DBManager();
    }

    public static DBManager get() {

        return SingletonHolder.instance;
    }

    /**
     * Each call builds a new helper and session and replaces all four DAO fields, so DAOs fetched
     * earlier still belong to the previous session.
     */
    public void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "stockData.db");// 数据库
        Database db = helper.getWritableDb();
        DaoSession  daoSession = new DaoMaster(db).newSession();
        this.kDao =daoSession.getKLineEntityDao();
        this.tradeEntityDao=daoSession.getTradeEntityDao();
        this.minuteLineEntityDao=daoSession.getMinuteLineEntityDao();
        this.strategyEntityDao=daoSession.getStrategyEntityDao();
    }

    private DBManager() {
    }

    public KLineEntityDao getkDao() {
        return kDao;
    }

    public TradeEntityDao getTradeEntityDao() {
        return tradeEntityDao;
    }

    public MinuteLineEntityDao getMinuteLineEntityDao() {
        return minuteLineEntityDao;
    }

    public StrategyEntityDao getStrategyEntityDao() {
        return strategyEntityDao;
    }
}
