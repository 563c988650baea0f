/*
 * Maps TradeEntity objects to rows of the SQLite table "Euler_Trading" for greenDAO's AbstractDao.
 * Each of the 15 fields has an ordinal in Properties. The same ordinal sets the column position in
 * createTable, the bind index minus one in both bindValues overloads, and the cursor offset in
 * readKey and both readEntity methods. Adding, removing or reordering a column means editing all
 * of these together. The DaoSession handed to the two-argument constructor is kept here and
 * attached to every entity this DAO loads or stores.
 */
package com.td.klinelibrary.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.td.klinelibrary.bean.TradeEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Euler_Trading".
*/
public class TradeEntityDao extends AbstractDao<TradeEntity, Long> {

    /**
     * createTable and dropTable write the table name as a literal rather than using this constant,
     * so renaming the table means editing those SQL strings as well.
     */
    public static final String TABLENAME = "Euler_Trading";

    /**
     * Properties of entity TradeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, entity field name, primary-key flag and
         * column name. Only Id is the primary key, and its long type matches readKey's Long key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Code = new Property(1, String.class, "code", false, "code");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        /**
         * Several columns use short names that differ from the field name, such as field "Date" in
         * column "rd". Raw SQL must use the column name, while QueryBuilder takes these Property
         * objects.
         */
        public final static Property Date = new Property(3, String.class, "Date", false, "rd");
        public final static Property StrategyId = new Property(4, String.class, "strategyId", false, "sid");
        public final static Property StrategyName = new Property(5, String.class, "strategyName", false, "sn");
        public final static Property Action = new Property(6, int.class, "action", false, "ac");
        public final static Property TradePrice = new Property(7, float.class, "tradePrice", false, "tp");
        public final static Property FloatWinDate = new Property(8, String.class, "floatWinDate", false, "fwd");
        public final static Property StrategyY = new Property(9, float.class, "strategyY", false, "sy");
        public final static Property TodayPl = new Property(10, float.class, "todayPl", false, "tpl");
        public final static Property StockTY = new Property(11, float.class, "stockTY", false, "sty");
        public final static Property ProfitLoss = new Property(12, float.class, "profitLoss", false, "pl");
        public final static Property TradePriceT = new Property(13, float.class, "tradePriceT", false, "tpt");
        public final static Property FloatWinDateT = new Property(14, String.class, "floatWinDateT", false, "fwdt");
    }

    /**
     * Set only by the two-argument constructor. It stays null when the one-argument constructor is
     * used, and attachEntity then passes null to each entity.
     */
    private DaoSession daoSession;


    public TradeEntityDao(DaoConfig config) {
        super(config);
    }
    
    public TradeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this is safe to call on every start, because an existing table is
        // left as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals. Numeric columns are NOT NULL
        // because bindValues always binds them from primitive getters, while TEXT columns may hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"Euler_Trading\" (" + //
                "\"id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"code\" TEXT," + // 1: code
                "\"name\" TEXT," + // 2: name
                "\"rd\" TEXT," + // 3: Date
                "\"sid\" TEXT," + // 4: strategyId
                "\"sn\" TEXT," + // 5: strategyName
                "\"ac\" INTEGER NOT NULL ," + // 6: action
                "\"tp\" REAL NOT NULL ," + // 7: tradePrice
                "\"fwd\" TEXT," + // 8: floatWinDate
                "\"sy\" REAL NOT NULL ," + // 9: strategyY
                "\"tpl\" REAL NOT NULL ," + // 10: todayPl
                "\"sty\" REAL NOT NULL ," + // 11: stockTY
                "\"pl\" REAL NOT NULL ," + // 12: profitLoss
                "\"tpt\" REAL NOT NULL ," + // 13: tradePriceT
                "\"fwdt\" TEXT);"); // 14: floatWinDateT
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Euler_Trading\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TradeEntity entity) {
        // Clearing first matters because greenDAO reuses compiled statements. A null string is
        // then simply not bound, so its slot stays NULL and no value from the previous entity
        // leaks in.
        stmt.clearBindings();
        // The id is always bound from the entity, so every insert writes an explicit key instead
        // of letting SQLite choose one.
        stmt.bindLong(1, entity.getId());
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String Date = entity.getDate();
        if (Date != null) {
            stmt.bindString(4, Date);
        }
 
        String strategyId = entity.getStrategyId();
        if (strategyId != null) {
            stmt.bindString(5, strategyId);
        }
 
        String strategyName = entity.getStrategyName();
        if (strategyName != null) {
            stmt.bindString(6, strategyName);
        }
        // Primitive fields are bound unconditionally. Floats are widened to double for the REAL
        // columns and read back with getFloat in readEntity.
        stmt.bindLong(7, entity.getAction());
        stmt.bindDouble(8, entity.getTradePrice());
 
        String floatWinDate = entity.getFloatWinDate();
        if (floatWinDate != null) {
            stmt.bindString(9, floatWinDate);
        }
        stmt.bindDouble(10, entity.getStrategyY());
        stmt.bindDouble(11, entity.getTodayPl());
        stmt.bindDouble(12, entity.getStockTY());
        stmt.bindDouble(13, entity.getProfitLoss());
        stmt.bindDouble(14, entity.getTradePriceT());
 
        String floatWinDateT = entity.getFloatWinDateT();
        if (floatWinDateT != null) {
            stmt.bindString(15, floatWinDateT);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TradeEntity entity) {
        // Same binding as the DatabaseStatement overload above, for a raw SQLiteStatement.
        // greenDAO may call either one, so both must stay identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String Date = entity.getDate();
        if (Date != null) {
            stmt.bindString(4, Date);
        }
 
        String strategyId = entity.getStrategyId();
        if (strategyId != null) {
            stmt.bindString(5, strategyId);
        }
 
        String strategyName = entity.getStrategyName();
        if (strategyName != null) {
            stmt.bindString(6, strategyName);
        }
        stmt.bindLong(7, entity.getAction());
        stmt.bindDouble(8, entity.getTradePrice());
 
        String floatWinDate = entity.getFloatWinDate();
        if (floatWinDate != null) {
            stmt.bindString(9, floatWinDate);
        }
        stmt.bindDouble(10, entity.getStrategyY());
        stmt.bindDouble(11, entity.getTodayPl());
        stmt.bindDouble(12, entity.getStockTY());
        stmt.bindDouble(13, entity.getProfitLoss());
        stmt.bindDouble(14, entity.getTradePriceT());
 
        String floatWinDateT = entity.getFloatWinDateT();
        if (floatWinDateT != null) {
            stmt.bindString(15, floatWinDateT);
        }
    }

    @Override
    protected final void attachEntity(TradeEntity entity) {
        // The base class registers the entity first, then the entity receives the session it can
        // use to reach other DAOs.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from column 0, the id, at the row's offset within the cursor.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public TradeEntity readEntity(Cursor cursor, int offset) {
        // Cursor position offset+k holds the column with ordinal k. Only TEXT columns are checked
        // with isNull, since the numeric columns are NOT NULL.
        TradeEntity entity = new TradeEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // strategyId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // strategyName
            cursor.getInt(offset + 6), // action
            cursor.getFloat(offset + 7), // tradePrice
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // floatWinDate
            cursor.getFloat(offset + 9), // strategyY
            cursor.getFloat(offset + 10), // todayPl
            cursor.getFloat(offset + 11), // stockTY
            cursor.getFloat(offset + 12), // profitLoss
            cursor.getFloat(offset + 13), // tradePriceT
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // floatWinDateT
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TradeEntity entity, int offset) {
        // Overwrites every field of an existing entity in place, with the same offset-to-ordinal
        // mapping as the constructor-based readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStrategyId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStrategyName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAction(cursor.getInt(offset + 6));
        entity.setTradePrice(cursor.getFloat(offset + 7));
        entity.setFloatWinDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStrategyY(cursor.getFloat(offset + 9));
        entity.setTodayPl(cursor.getFloat(offset + 10));
        entity.setStockTY(cursor.getFloat(offset + 11));
        entity.setProfitLoss(cursor.getFloat(offset + 12));
        entity.setTradePriceT(cursor.getFloat(offset + 13));
        entity.setFloatWinDateT(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TradeEntity entity, long rowId) {
        // After an insert, the row id SQLite reports is written back into the entity's id and
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TradeEntity entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override 
    public boolean hasKey(TradeEntity entity) {
        // This throws for every entity, so callers of this DAO must not depend on hasKey.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update calls on this entity type.
        return true;
    }
    
}
