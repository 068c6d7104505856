package com.lorvirio.smartclock.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lorvirio.smartclock.greendao.entity.StopWatchData;

/** 
 * DAO for table "STOP_WATCH_DATA_ENTITY".
*/
public class StopWatchDataEntityDao extends AbstractDao<StopWatchData, Long> {

    /**
     * Must match the quoted table name used in the create and drop statements.
     */
    public static final String TABLENAME = "STOP_WATCH_DATA_ENTITY";

    /**
     * Properties of entity StopWatchData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals follow the column order of the create statement; the bind index is the ordinal
         * plus one and the cursor index is offset plus the ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TotalTime = new Property(1, String.class, "totalTime", false, "TOTAL_TIME");
        public final static Property LapTime = new Property(2, String.class, "lapTime", false, "LAP_TIME");
        public final static Property ElapsedTime = new Property(3, long.class, "elapsedTime", false, "ELAPSED_TIME");
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "TIMESTAMP");
    }


    public StopWatchDataEntityDao(DaoConfig config) {
        super(config);
    }
    
    public StopWatchDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A NULL id on insert lets SQLite assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"STOP_WATCH_DATA_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TOTAL_TIME\" TEXT," + // 1: totalTime
                "\"LAP_TIME\" TEXT," + // 2: lapTime
                "\"ELAPSED_TIME\" INTEGER NOT NULL ," + // 3: elapsedTime
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 4: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STOP_WATCH_DATA_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StopWatchData entity) {
        // Null values are skipped, not bound; clearing first makes those slots NULL on a reused
        // statement.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String totalTime = entity.totalTime;
        if (totalTime != null) {
            stmt.bindString(2, totalTime);
        }
 
        String lapTime = entity.lapTime;
        if (lapTime != null) {
            stmt.bindString(3, lapTime);
        }
        stmt.bindLong(4, entity.elapsedTime);
        stmt.bindLong(5, entity.timestamp);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StopWatchData entity) {
        // Mirrors the DatabaseStatement overload and must stay in step with it.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String totalTime = entity.totalTime;
        if (totalTime != null) {
            stmt.bindString(2, totalTime);
        }
 
        String lapTime = entity.lapTime;
        if (lapTime != null) {
            stmt.bindString(3, lapTime);
        }
        stmt.bindLong(4, entity.elapsedTime);
        stmt.bindLong(5, entity.timestamp);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StopWatchData readEntity(Cursor cursor, int offset) {
        StopWatchData entity = new StopWatchData();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StopWatchData entity, int offset) {
        // Column i of this entity is read at offset + i.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.totalTime = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.lapTime = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.elapsedTime = cursor.getLong(offset + 3);
        entity.timestamp = cursor.getLong(offset + 4);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(StopWatchData entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StopWatchData entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(StopWatchData entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
