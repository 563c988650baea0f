/*
 * Maps KLineEntity objects to rows of the "Euler_Kline" SQLite table for greenDAO. Properties
 * gives each field an ordinal and a short column name, createTable and dropTable manage the table,
 * bindValues writes an entity into a statement, and the two readEntity methods rebuild an entity
 * from a cursor row. One ordinal links all of them: Property ordinal n, column n in the CREATE
 * statement, bind index n+1 and cursor position offset+n. attachEntity ties each entity to the
 * session passed to the constructor.
 */
package com.td.klinelibrary.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.td.klinelibrary.bean.KLineEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "Euler_Kline".
*/
public class KLineEntityDao extends AbstractDao<KLineEntity, Long> {

    public static final String TABLENAME = "Euler_Kline";

    /**
     * Properties of entity KLineEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 15 must match the column order in createTable and the cursor positions in
         * readEntity. For example, Open has ordinal 4, is the fifth column "op", is bound at index
         * 5 and is read at offset+4.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Code = new Property(1, String.class, "code", false, "code");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        /**
         * From here on the entity names and column names differ. For example, Date is stored in
         * "rd" and Close in "cp", so raw SQL against this table must use the column names.
         */
        public final static Property Date = new Property(3, String.class, "Date", false, "rd");
        public final static Property Open = new Property(4, float.class, "Open", false, "op");
        public final static Property High = new Property(5, float.class, "High", false, "hp");
        public final static Property Low = new Property(6, float.class, "Low", false, "lp");
        public final static Property Close = new Property(7, float.class, "Close", false, "cp");
        /**
         * Volume is the only market figure held as text. It is bound with bindString and may be
         * NULL, while every float field sits in a NOT NULL REAL column.
         */
        public final static Property Volume = new Property(8, String.class, "Volume", false, "ve");
        public final static Property Turnover = new Property(9, float.class, "turnover", false, "to");
        public final static Property Turnoverrate = new Property(10, float.class, "turnoverrate", false, "tr");
        public final static Property Marketvalue = new Property(11, float.class, "marketvalue", false, "mv");
        public final static Property Cirmarketvalue = new Property(12, float.class, "cirmarketvalue", false, "cmv");
        public final static Property Precloseprice = new Property(13, float.class, "precloseprice", false, "pcp");
        public final static Property Changeamount = new Property(14, float.class, "changeamount", false, "ca");
        public final static Property Changerate = new Property(15, float.class, "changerate", false, "cr");
    }

    /**
     * The session given to the two-argument constructor, which attachEntity passes to each entity.
     * It stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;


    public KLineEntityDao(DaoConfig config) {
        super(config);
    }
    
    public KLineEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ..." and does
        // nothing if the table already exists. With false, execSQL throws if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "id" is an INTEGER PRIMARY KEY, so SQLite uses it as the row id. The String fields map
        // to nullable TEXT columns and the primitive floats to NOT NULL REAL columns.
        db.execSQL("CREATE TABLE " + constraint + "\"Euler_Kline\" (" + //
                "\"id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"code\" TEXT," + // 1: code
                "\"name\" TEXT," + // 2: name
                "\"rd\" TEXT," + // 3: Date
                "\"op\" REAL NOT NULL ," + // 4: Open
                "\"hp\" REAL NOT NULL ," + // 5: High
                "\"lp\" REAL NOT NULL ," + // 6: Low
                "\"cp\" REAL NOT NULL ," + // 7: Close
                "\"ve\" TEXT," + // 8: Volume
                "\"to\" REAL NOT NULL ," + // 9: turnover
                "\"tr\" REAL NOT NULL ," + // 10: turnoverrate
                "\"mv\" REAL NOT NULL ," + // 11: marketvalue
                "\"cmv\" REAL NOT NULL ," + // 12: cirmarketvalue
                "\"pcp\" REAL NOT NULL ," + // 13: precloseprice
                "\"ca\" REAL NOT NULL ," + // 14: changeamount
                "\"cr\" REAL NOT NULL );"); // 15: changerate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error. With false, dropping a missing
        // table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Euler_Kline\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, KLineEntity entity) {
        // The clear is needed because a null string field is simply left unbound. On a reused
        // statement, that slot would otherwise keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
        // The id is always bound, so an insert stores the entity's own id value instead of letting
        // SQLite choose one.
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
        // Floats are widened to double for binding, and readEntity narrows them back with
        // getFloat, so a stored value comes back as the same float.
        stmt.bindDouble(5, entity.getOpen());
        stmt.bindDouble(6, entity.getHigh());
        stmt.bindDouble(7, entity.getLow());
        stmt.bindDouble(8, entity.getClose());
        String volume = entity.getVolume();
        if (volume != null) {
            stmt.bindString(9, volume);
        }
        stmt.bindDouble(10, entity.getTurnover());
        stmt.bindDouble(11, entity.getTurnoverrate());
        stmt.bindDouble(12, entity.getMarketvalue());
        stmt.bindDouble(13, entity.getCirmarketvalue());
        stmt.bindDouble(14, entity.getPrecloseprice());
        stmt.bindDouble(15, entity.getChangeamount());
        stmt.bindDouble(16, entity.getChangerate());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, KLineEntity entity) {
        // Binds the same way as the DatabaseStatement version, but on Android's SQLiteStatement
        // directly. If a column is added or moved, both versions must change together.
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
        stmt.bindDouble(5, entity.getOpen());
        stmt.bindDouble(6, entity.getHigh());
        stmt.bindDouble(7, entity.getLow());
        stmt.bindDouble(8, entity.getClose());
        String volume = entity.getVolume();
        if (volume != null) {
            stmt.bindString(9, volume);
        }
        stmt.bindDouble(10, entity.getTurnover());
        stmt.bindDouble(11, entity.getTurnoverrate());
        stmt.bindDouble(12, entity.getMarketvalue());
        stmt.bindDouble(13, entity.getCirmarketvalue());
        stmt.bindDouble(14, entity.getPrecloseprice());
        stmt.bindDouble(15, entity.getChangeamount());
        stmt.bindDouble(16, entity.getChangerate());
    }

    @Override
    protected final void attachEntity(KLineEntity entity) {
        // Runs the base attach first, then gives the entity this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, so it is read at the given offset with no
        // extra shift.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KLineEntity readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so the same code works when the entity's
        // columns start partway through a joined row. Text columns turn SQL NULL into null, while
        // float columns are read directly with getFloat.
        KLineEntity entity = new KLineEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Date
            cursor.getFloat(offset + 4), // Open
            cursor.getFloat(offset + 5), // High
            cursor.getFloat(offset + 6), // Low
            cursor.getFloat(offset + 7), // Close
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Volume
            cursor.getFloat(offset + 9), // turnover
            cursor.getFloat(offset + 10), // turnoverrate
            cursor.getFloat(offset + 11), // marketvalue
            cursor.getFloat(offset + 12), // cirmarketvalue
            cursor.getFloat(offset + 13), // precloseprice
            cursor.getFloat(offset + 14), // changeamount
            cursor.getFloat(offset + 15) // changerate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KLineEntity entity, int offset) {
        // Refills an existing object in place, using the same ordinal-to-field mapping as the
        // constructor call above. For example, with offset 2, Close is read from cursor column 9.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOpen(cursor.getFloat(offset + 4));
        entity.setHigh(cursor.getFloat(offset + 5));
        entity.setLow(cursor.getFloat(offset + 6));
        entity.setClose(cursor.getFloat(offset + 7));
        entity.setVolume(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTurnover(cursor.getFloat(offset + 9));
        entity.setTurnoverrate(cursor.getFloat(offset + 10));
        entity.setMarketvalue(cursor.getFloat(offset + 11));
        entity.setCirmarketvalue(cursor.getFloat(offset + 12));
        entity.setPrecloseprice(cursor.getFloat(offset + 13));
        entity.setChangeamount(cursor.getFloat(offset + 14));
        entity.setChangerate(cursor.getFloat(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(KLineEntity entity, long rowId) {
        // Copies the SQLite row id onto the entity after an insert. Because id is an INTEGER
        // PRIMARY KEY, this is the id value that bindValues stored.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(KLineEntity entity) {
        // Returns null only for a null entity; otherwise it returns the entity's id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(KLineEntity entity) {
        // Always throws, so this DAO cannot be asked whether an entity already has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true for every entity, telling the base class that entities of this type can be
        // updated.
        return true;
    }
    
}
