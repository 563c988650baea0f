/*
 * Builds one greenDAO session over a database. The constructor copies each DAO's config from the
 * shared map, gives each copy an identity scope of the requested type, creates the four DAOs from
 * those configs and this session, and registers each DAO under its entity class. clear() empties
 * the identity scopes of those same four configs, and the getters return the DAOs made at
 * construction.
 */
package com.td.klinelibrary.storage.db.greendao;

import com.td.klinelibrary.bean.KLineEntity;
import com.td.klinelibrary.bean.MinuteLineEntity;
import com.td.klinelibrary.bean.StrategyEntity;
import com.td.klinelibrary.bean.TradeEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig kLineEntityDaoConfig;
    private final DaoConfig tradeEntityDaoConfig;
    private final DaoConfig minuteLineEntityDaoConfig;
    private final DaoConfig strategyEntityDaoConfig;

    private final KLineEntityDao kLineEntityDao;
    private final TradeEntityDao tradeEntityDao;
    private final MinuteLineEntityDao minuteLineEntityDao;
    private final StrategyEntityDao strategyEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned so that this session's identity scope is separate from the
        // template in daoConfigMap. If a DAO class is missing from the map, get returns null and
        // clone throws NullPointerException.
        kLineEntityDaoConfig = daoConfigMap.get(KLineEntityDao.class).clone();
        kLineEntityDaoConfig.initIdentityScope(type);

        tradeEntityDaoConfig = daoConfigMap.get(TradeEntityDao.class).clone();
        tradeEntityDaoConfig.initIdentityScope(type);

        minuteLineEntityDaoConfig = daoConfigMap.get(MinuteLineEntityDao.class).clone();
        minuteLineEntityDaoConfig.initIdentityScope(type);
        strategyEntityDaoConfig=daoConfigMap.get(StrategyEntityDao.class).clone();
        strategyEntityDaoConfig.initIdentityScope(type);
        // The DAOs are created only after every config has its identity scope, so each DAO is
        // built from a config that is already initialised.
        kLineEntityDao = new KLineEntityDao(kLineEntityDaoConfig, this);
        tradeEntityDao = new TradeEntityDao(tradeEntityDaoConfig, this);
        minuteLineEntityDao = new MinuteLineEntityDao(minuteLineEntityDaoConfig, this);
        strategyEntityDao=new StrategyEntityDao(strategyEntityDaoConfig,this);
        // registerDao links each entity class to its DAO in the base session, so the session's
        // generic entity operations find the right DAO from an object's class.
        registerDao(KLineEntity.class, kLineEntityDao);
        registerDao(TradeEntity.class, tradeEntityDao);
        registerDao(MinuteLineEntity.class, minuteLineEntityDao);
        registerDao(StrategyEntity.class, strategyEntityDao);
    }

    /**
     * Drops the entities cached in all four identity scopes. Later loads then read the database
     * again instead of returning instances cached earlier.
     */
    public void clear() {
        kLineEntityDaoConfig.clearIdentityScope();
        tradeEntityDaoConfig.clearIdentityScope();
        minuteLineEntityDaoConfig.clearIdentityScope();
        strategyEntityDaoConfig.clearIdentityScope();
    }

    public KLineEntityDao getKLineEntityDao() {
        return kLineEntityDao;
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
