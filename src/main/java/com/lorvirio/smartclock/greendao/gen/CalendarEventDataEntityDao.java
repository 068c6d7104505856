/*
 * Maps CalendarEventRecord objects to rows of the CALENDAR_EVENT_DATA_ENTITY SQLite table for
 * greenDAO. Each field's Properties ordinal is also its column position in createTable and its
 * cursor offset in readEntity; that ordinal plus one is its bind index in bindValues, so these
 * places must change in step. The long event time and the boolean vibrate flag go to NOT NULL
 * INTEGER columns, with the flag stored as 1 or 0. The four Strings go to nullable TEXT columns,
 * and no field passes through a converter.
 */
package com.lorvirio.smartclock.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lorvirio.smartclock.greendao.entity.CalendarEventRecord;

/** 
 * DAO for table "CALENDAR_EVENT_DATA_ENTITY".
*/
public class CalendarEventDataEntityDao extends AbstractDao<CalendarEventRecord, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "CALENDAR_EVENT_DATA_ENTITY";

    /**
     * Properties of entity CalendarEventRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id. Each property is read at cursor offset plus its ordinal
         * and bound at its ordinal plus one.
         */
        public final static Property idProperty = new Property(0, long.class, "id", true, "_id");
        public final static Property calendarEventNameProperty = new Property(1, String.class, "calendarEventName", false, "CALENDAR_EVENT_NAME");
        public final static Property remarksProperty = new Property(2, String.class, "mStrRemarks", false, "M_STR_REMARKS");
        public final static Property calendarEventTimeProperty = new Property(3, long.class, "calendarEventTime", false, "CALENDAR_EVENT_TIME");
        /**
         * Stored as INTEGER 1 or 0, and any non-zero value reads back as true.
         */
        public final static Property flagVibrateProperty = new Property(4, boolean.class, "mFlagVibrate", false, "M_FLAG_VIBRATE");
        public final static Property musicPathProperty = new Property(5, String.class, "mMusicPath", false, "M_MUSIC_PATH");
        public final static Property strRingProperty = new Property(6, String.class, "mStrRing", false, "M_STR_RING");
    }


    /**
     * Both constructors only pass their arguments to AbstractDao; the second also ties this DAO to
     * its owning session.
     */
    public CalendarEventDataEntityDao(DaoConfig config) {
        super(config);
    }
    
    public CalendarEventDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone; with false, SQLite reports an
        // error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The seven columns follow ordinals 0 to 6. Only _id, the event time and the vibrate flag
        // are NOT NULL, matching the primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"CALENDAR_EVENT_DATA_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CALENDAR_EVENT_NAME\" TEXT," + // 1: calendarEventName
                "\"M_STR_REMARKS\" TEXT," + // 2: mStrRemarks
                "\"CALENDAR_EVENT_TIME\" INTEGER NOT NULL ," + // 3: calendarEventTime
                "\"M_FLAG_VIBRATE\" INTEGER NOT NULL ," + // 4: mFlagVibrate
                "\"M_MUSIC_PATH\" TEXT," + // 5: mMusicPath
                "\"M_STR_RING\" TEXT);"); // 6: mStrRing
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALENDAR_EVENT_DATA_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Binds the seven fields at indexes 1 to 7, one more than each ordinal because SQLite
     * parameters start at 1; for example, mStrRing at ordinal 6 binds at 7. This overload takes
     * greenDAO's statement wrapper and must match the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CalendarEventRecord entity) {
        // Clearing first means a null field skipped below binds as NULL instead of keeping a value
        // left from an earlier entity.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        // Each nullable String is bound only when present, and a skipped parameter stays NULL.
        String calendarEventName = entity.getCalendarEventName();
        if (calendarEventName != null) {
            stmt.bindString(2, calendarEventName);
        }
 
        String mStrRemarks = entity.getMStrRemarks();
        if (mStrRemarks != null) {
            stmt.bindString(3, mStrRemarks);
        }
        stmt.bindLong(4, entity.getCalendarEventTime());
        // true binds 1L and false binds 0L.
        stmt.bindLong(5, entity.getMFlagVibrate() ? 1L: 0L);
 
        String mMusicPath = entity.getMMusicPath();
        if (mMusicPath != null) {
            stmt.bindString(6, mMusicPath);
        }
 
        String mStrRing = entity.getMStrRing();
        if (mStrRing != null) {
            stmt.bindString(7, mStrRing);
        }
    }

    /**
     * Same bindings in the same order as the overload above, for a raw Android SQLiteStatement;
     * keep the two identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CalendarEventRecord entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String calendarEventName = entity.getCalendarEventName();
        if (calendarEventName != null) {
            stmt.bindString(2, calendarEventName);
        }
 
        String mStrRemarks = entity.getMStrRemarks();
        if (mStrRemarks != null) {
            stmt.bindString(3, mStrRemarks);
        }
        stmt.bindLong(4, entity.getCalendarEventTime());
        stmt.bindLong(5, entity.getMFlagVibrate() ? 1L: 0L);
 
        String mMusicPath = entity.getMMusicPath();
        if (mMusicPath != null) {
            stmt.bindString(6, mMusicPath);
        }
 
        String mStrRing = entity.getMStrRing();
        if (mStrRing != null) {
            stmt.bindString(7, mStrRing);
        }
    }

    /**
     * The key is the first column of this entity's block, read at offset + 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CalendarEventRecord readEntity(Cursor cursor, int offset) {
        // Reads seven columns starting at offset, so with offset 0 the event time is column 3 and
        // with offset 7 it is column 10. Nullable columns are checked with isNull first, and the
        // vibrate flag is true for any non-zero value. The argument order must match
        // CalendarEventRecord's constructor.
        CalendarEventRecord entity = new CalendarEventRecord(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // calendarEventName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mStrRemarks
            cursor.getLong(offset + 3), // calendarEventTime
            cursor.getShort(offset + 4) != 0, // mFlagVibrate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mMusicPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // mStrRing
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CalendarEventRecord entity, int offset) {
        // Overwrites every field of an existing record, including the id, using the same positions
        // and null checks as the constructor form above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCalendarEventName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMStrRemarks(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCalendarEventTime(cursor.getLong(offset + 3));
        entity.setMFlagVibrate(cursor.getShort(offset + 4) != 0);
        entity.setMMusicPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMStrRing(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CalendarEventRecord entity, long rowId) {
        // Writes the row id SQLite assigned on insert back into the entity and returns it as the
        // key; for an INTEGER PRIMARY KEY column this equals _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CalendarEventRecord entity) {
        // Returns null only for a null entity; any other record yields its boxed primitive id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CalendarEventRecord entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true lets the framework refresh a loaded entity in place through the
     * three-argument readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
