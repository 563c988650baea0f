/*
 * Maps StrategyEntity objects to rows of the "Euler_Strategy" SQLite table for greenDAO. A row
 * holds the id, a nullable text strategyId, an integer type, a nullable text datetime and five NOT
 * NULL float fields. Properties, createTable, bindValues and readEntity all follow one ordinal
 * order, with bind index ordinal + 1 and cursor position offset + ordinal. attachEntity ties each
 * entity to the session given to the constructor.
 */
package com.td.klinelibrary.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.td.klinelibrary.bean.StrategyEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "Euler_Strategy".
*/
public class StrategyEntityDao extends AbstractDao<StrategyEntity, Long> {

    public static final String TABLENAME = "Euler_Strategy";

    /**
     * Properties of entity StrategyEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 must match createTable and readEntity. For example, Orr has ordinal 4,
         * is column "orr", is bound at index 5 and is read at offset+4.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property StrategyId = new Property(1, String.class, "strategyId", false, "sid");
        /**
         * Type is the only int field. Its column is INTEGER NOT NULL, it is written with bindLong
         * after widening and read back with getInt.
         */
        public final static Property Type = new Property(2, int.class, "type", false, "type");
        public final static Property Datetime = new Property(3, String.class, "datetime", false, "td");
        public final static Property Orr = new Property(4, float.class, "orr", false, "orr");
        public final static Property Opprra = new Property(5, float.class, "opprra", false, "opprra");
        public final static Property Omd = new Property(6, float.class, "omd", false, "omd");
        public final static Property Omi = new Property(7, float.class, "omi", false, "omi");
        public final static Property Csii = new Property(8, float.class, "csii", false, "csii");
    }

    /**
     * Set only by the two-argument constructor; attachEntity passes it to each entity.
     */
    private DaoSession daoSession;


    public StrategyEntityDao(DaoConfig config) {
        super(config);
    }
    
    public StrategyEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is; with false, execSQL throws if
        // the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"Euler_Strategy\" (" + //
                "\"id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"sid\" TEXT," + // 1: strategyId
                "\"type\" INTEGER NOT NULL ," + // 2: type
                "\"td\" TEXT," + // 3: datetime
                "\"orr\" REAL NOT NULL ," + // 4: orr
                "\"opprra\" REAL NOT NULL ," + // 5: opprra
                "\"omd\" REAL NOT NULL ," + // 6: omd
                "\"omi\" REAL NOT NULL ," + // 7: omi
                "\"csii\" REAL NOT NULL );"); // 8: csii
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is ignored; with false, execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Euler_Strategy\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, StrategyEntity entity) {
        // strategyId and datetime are skipped when null, so the clear stops a reused statement
        // from keeping the previous entity's strings.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String strategyId = entity.getStrategyId();
        if (strategyId != null) {
            stmt.bindString(2, strategyId);
        }
        // Type sits between the two strings at bind index 3, matching ordinal 2, so moving it
        // would shift every later index.
        stmt.bindLong(3, entity.getType());
 
        String datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindString(4, datetime);
        }
        // The five floats use bind indices 5 to 9, which are their ordinals 4 to 8 plus one.
        stmt.bindDouble(5, entity.getOrr());
        stmt.bindDouble(6, entity.getOpprra());
        stmt.bindDouble(7, entity.getOmd());
        stmt.bindDouble(8, entity.getOmi());
        stmt.bindDouble(9, entity.getCsii());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StrategyEntity entity) {
        // Must bind in exactly the same order as the DatabaseStatement version above.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String strategyId = entity.getStrategyId();
        if (strategyId != null) {
            stmt.bindString(2, strategyId);
        }
        stmt.bindLong(3, entity.getType());
 
        String datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindString(4, datetime);
        }
        stmt.bindDouble(5, entity.getOrr());
        stmt.bindDouble(6, entity.getOpprra());
        stmt.bindDouble(7, entity.getOmd());
        stmt.bindDouble(8, entity.getOmi());
        stmt.bindDouble(9, entity.getCsii());
    }

    @Override
    protected final void attachEntity(StrategyEntity entity) {
        // Runs the base attach first, then gives the entity this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StrategyEntity readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus ordinal. Type uses getInt, the strings turn SQL NULL
        // into null, and the floats are read directly.
        StrategyEntity entity = new StrategyEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // strategyId
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // datetime
            cursor.getFloat(offset + 4), // orr
            cursor.getFloat(offset + 5), // opprra
            cursor.getFloat(offset + 6), // omd
            cursor.getFloat(offset + 7), // omi
            cursor.getFloat(offset + 8) // csii
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StrategyEntity entity, int offset) {
        // Refills an existing entity with the same mapping. For example, with offset 3, Orr is
        // read from cursor column 7.
        entity.setId(cursor.getLong(offset + 0));
        entity.setStrategyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setDatetime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrr(cursor.getFloat(offset + 4));
        entity.setOpprra(cursor.getFloat(offset + 5));
        entity.setOmd(cursor.getFloat(offset + 6));
        entity.setOmi(cursor.getFloat(offset + 7));
        entity.setCsii(cursor.getFloat(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(StrategyEntity entity, long rowId) {
        // The row id equals the bound id because "id" is an INTEGER PRIMARY KEY, and it is copied
        // back onto the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StrategyEntity entity) {
        // Returns null only for a null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(StrategyEntity entity) {
        // Always throws, so this DAO cannot be asked whether a strategy entity already has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
