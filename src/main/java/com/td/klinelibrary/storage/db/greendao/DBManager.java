package com.td.klinelibrary.storage.db.greendao;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

public class DBManager {
    private KLineEntityDao kDao;
    private TradeEntityDao tradeEntityDao;
    /**
     * Inside this class the simple name MinuteLineEntityDao means this field wherever it could be
     * read as an expression, so static members of the DAO class need the qualified name here.
     */
    private MinuteLineEntityDao MinuteLineEntityDao;
    private StrategyEntityDao strategyEntityDao;
    /**
     * Holder idiom: the instance is built on the first get() call, and JVM class initialization
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {

        private static DBManager instance = new DBManager();
    }

    public static DBManager get() {

        return SingletonHolder.instance;
    }

    /**
     * Must run before any getter is used, since until then they all return null. Calling it again
     * opens a new session and replaces all four DAOs.
     */
    public void init(Context context) {
        // greenDAO's DevOpenHelper drops and recreates every table when the schema version
        // changes.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "stockData.db");// 数据库
        Database db = helper.getWritableDb();
        DaoSession  daoSession = new DaoMaster(db).newSession();
        this.kDao =daoSession.getKLineEntityDao();
        this.tradeEntityDao=daoSession.getTradeEntityDao();
        this.MinuteLineEntityDao=daoSession.getMinuteLineEntityDao();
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

    public com.td.klinelibrary.storage.db.greendao.MinuteLineEntityDao getMinuteLineEntityDao() {
        return MinuteLineEntityDao;
    }

    public StrategyEntityDao getStrategyEntityDao() {
        return strategyEntityDao;
    }
}
