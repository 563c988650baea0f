/*
 * Maps MinuteLineEntity objects to rows of the "Euler_Minutes" SQLite table for greenDAO. A row
 * has nine columns: the id, two nullable text fields (code and datetime) and six NOT NULL float
 * fields. The ordinal in Properties links the CREATE column order, the bind index (ordinal + 1)
 * and the cursor position (offset + ordinal). bindValues and readEntity convert in both
 * directions, and attachEntity ties each entity to the session given to the constructor.
 */
package com.td.klinelibrary.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.td.klinelibrary.bean.MinuteLineEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "Euler_Minutes".
*/
public class MinuteLineEntityDao extends AbstractDao<MinuteLineEntity, Long> {

    public static final String TABLENAME = "Euler_Minutes";

    /**
     * Properties of entity MinuteLineEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 must match createTable and readEntity. For example, Price has ordinal 3,
         * is column "p", is bound at index 4 and is read at offset+3.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Code = new Property(1, String.class, "code", false, "code");
        public final static Property Datetime = new Property(2, String.class, "datetime", false, "dt");
        public final static Property Price = new Property(3, float.class, "price", false, "p");
        public final static Property Avg = new Property(4, float.class, "avg", false, "ap");
        public final static Property Changeamount = new Property(5, float.class, "changeamount", false, "ca");
        public final static Property Changerate = new Property(6, float.class, "changerate", false, "cr");
        public final static Property Turnoverrate = new Property(7, float.class, "turnoverrate", false, "tr");
        /**
         * Here volume is a float stored in column "to". In "Euler_Kline", the "to" column holds
         * turnover and volume is text, so column handling cannot be copied between the two tables.
         */
        public final static Property Volume = new Property(8, float.class, "volume", false, "to");
    }

    /**
     * Set only by the two-argument constructor; attachEntity hands it to each entity.
     */
    private DaoSession daoSession;


    public MinuteLineEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MinuteLineEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false, execSQL throws if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"Euler_Minutes\" (" + //
                "\"id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"code\" TEXT," + // 1: code
                "\"dt\" TEXT," + // 2: datetime
                "\"p\" REAL NOT NULL ," + // 3: price
                "\"ap\" REAL NOT NULL ," + // 4: avg
                "\"ca\" REAL NOT NULL ," + // 5: changeamount
                "\"cr\" REAL NOT NULL ," + // 6: changerate
                "\"tr\" REAL NOT NULL ," + // 7: turnoverrate
                "\"to\" REAL NOT NULL );"); // 8: volume
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is ignored; with false, execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Euler_Minutes\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MinuteLineEntity entity) {
        // A null code or datetime is left unbound, so the clear stops a reused statement from
        // carrying the previous entity's text into this row.
        stmt.clearBindings();
        // The id is always bound, so inserts keep the entity's own id value.
        stmt.bindLong(1, entity.getId());
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindString(3, datetime);
        }
        // The six float fields go to bind indices 4 to 9, which are their ordinals 3 to 8 plus
        // one. Widening to double and reading back with getFloat returns the same float.
        stmt.bindDouble(4, entity.getPrice());
        stmt.bindDouble(5, entity.getAvg());
        stmt.bindDouble(6, entity.getChangeamount());
        stmt.bindDouble(7, entity.getChangerate());
        stmt.bindDouble(8, entity.getTurnoverrate());
        stmt.bindDouble(9, entity.getVolume());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MinuteLineEntity entity) {
        // Must stay identical in order to the DatabaseStatement version above.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindString(3, datetime);
        }
        stmt.bindDouble(4, entity.getPrice());
        stmt.bindDouble(5, entity.getAvg());
        stmt.bindDouble(6, entity.getChangeamount());
        stmt.bindDouble(7, entity.getChangerate());
        stmt.bindDouble(8, entity.getTurnoverrate());
        stmt.bindDouble(9, entity.getVolume());
    }

    @Override
    protected final void attachEntity(MinuteLineEntity entity) {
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
    public MinuteLineEntity readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so this works for rows where the entity's
        // columns do not start at position 0. Only code and datetime can come back null.
        MinuteLineEntity entity = new MinuteLineEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // datetime
            cursor.getFloat(offset + 3), // price
            cursor.getFloat(offset + 4), // avg
            cursor.getFloat(offset + 5), // changeamount
            cursor.getFloat(offset + 6), // changerate
            cursor.getFloat(offset + 7), // turnoverrate
            cursor.getFloat(offset + 8) // volume
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MinuteLineEntity entity, int offset) {
        // Refills an existing entity with the same mapping. For example, with offset 1, Avg is
        // read from cursor column 5.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDatetime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrice(cursor.getFloat(offset + 3));
        entity.setAvg(cursor.getFloat(offset + 4));
        entity.setChangeamount(cursor.getFloat(offset + 5));
        entity.setChangerate(cursor.getFloat(offset + 6));
        entity.setTurnoverrate(cursor.getFloat(offset + 7));
        entity.setVolume(cursor.getFloat(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MinuteLineEntity entity, long rowId) {
        // Since id is an INTEGER PRIMARY KEY, the row id returned by the insert equals the id that
        // was bound, and it is written back to the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MinuteLineEntity entity) {
        // Returns null only when the entity itself is null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MinuteLineEntity entity) {
        // Always throws, so this DAO cannot be asked whether a minute entity already has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
