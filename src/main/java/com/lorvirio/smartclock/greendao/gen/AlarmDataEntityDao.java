/*
 * Maps AlarmRecord objects to rows of the ALARM_DATA_ENTITY SQLite table for greenDAO, which calls
 * these methods when it inserts, loads, refreshes and keys entities. Each field's Properties
 * ordinal is also its column position in createTable and its cursor offset in both readEntity
 * methods; that ordinal plus one is its bind index in both bindValues overloads. Because all five
 * places share that one numbering, they must change together. Primitive fields go to NOT NULL
 * INTEGER columns, with booleans stored as 1 or 0. Strings and the sub-alarm List<Long> go to
 * nullable TEXT columns, and the list passes through one shared LongListConverter both ways.
 */
package com.lorvirio.smartclock.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lorvirio.smartclock.greendao.converter.LongListConverter;
import com.lorvirio.smartclock.greendao.entity.AlarmRecord;

/** 
 * DAO for table "ALARM_DATA_ENTITY".
*/
public class AlarmDataEntityDao extends AbstractDao<AlarmRecord, Long> {

    /**
     * Must be the same string as the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ALARM_DATA_ENTITY";

    /**
     * Properties of entity AlarmRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column _id, marked by the true flag. Cursor reads use
         * offset plus the ordinal, and statement binding uses the ordinal plus one.
         */
        public final static Property idProperty = new Property(0, long.class, "id", true, "_id");
        public final static Property clockNameProperty = new Property(1, String.class, "mStrClockName", false, "M_STR_CLOCK_NAME");
        public final static Property remarksProperty = new Property(2, String.class, "mStrRemarks", false, "M_STR_REMARKS");
        public final static Property nextAlarmTimeProperty = new Property(3, long.class, "mNextAlarmTime", false, "M_NEXT_ALARM_TIME");
        public final static Property lastAlarmTimeProperty = new Property(4, long.class, "mLastAlarmTime", false, "M_LAST_ALARM_TIME");
        /**
         * Typed as String because the column holds the converter's text form of the entity's
         * List<Long>, so a query on this property compares against that text and not against list
         * elements.
         */
        public final static Property subAlarmListProperty = new Property(5, String.class, "mSubAlarmList", false, "M_SUB_ALARM_LIST");
        /**
         * Boolean properties map to INTEGER columns that bindValues fills with 1 or 0.
         */
        public final static Property flagIsNeedAlarmSubProperty = new Property(6, boolean.class, "mFlagIsNeedAlarmSub", false, "M_FLAG_IS_NEED_ALARM_SUB");
        public final static Property alarmTypeProperty = new Property(7, int.class, "mAlarmType", false, "M_ALARM_TYPE");
        public final static Property repeatWeekDayProperty = new Property(8, String.class, "mRepeatWeekDay", false, "M_REPEAT_WEEK_DAY");
        public final static Property flagVibrateProperty = new Property(9, boolean.class, "mFlagVibrate", false, "M_FLAG_VIBRATE");
        public final static Property musicPathProperty = new Property(10, String.class, "mMusicPath", false, "M_MUSIC_PATH");
        public final static Property flagTurnOnProperty = new Property(11, boolean.class, "mFlagTurnOn", false, "M_FLAG_TURN_ON");
        public final static Property timeInDayMillsProperty = new Property(12, long.class, "mTimeInDayMills", false, "M_TIME_IN_DAY_MILLS");
        public final static Property clockStyleProperty = new Property(13, int.class, "mClockStyle", false, "M_CLOCK_STYLE");
        public final static Property themeProperty = new Property(14, String.class, "mTheme", false, "M_THEME");
        public final static Property closeTypeProperty = new Property(15, int.class, "mCloseType", false, "M_CLOSE_TYPE");
        public final static Property closeDegreeTypeProperty = new Property(16, int.class, "mCloseDegreeType", false, "M_CLOSE_DEGREE_TYPE");
        public final static Property closeTypeTimesProperty = new Property(17, int.class, "mCloseTypeTimes", false, "M_CLOSE_TYPE_TIMES");
    }

    /**
     * One converter instance is used by both bindValues overloads and both readEntity methods, so
     * the list is written and read back through the same conversion.
     */
    private final LongListConverter longListConverter = new LongListConverter();

    /**
     * Both constructors only pass their arguments to AbstractDao; the second also ties this DAO to
     * the session that owns it.
     */
    public AlarmDataEntityDao(DaoConfig config) {
        super(config);
    }
    
    public AlarmDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the prefix makes the statement do nothing on an existing table;
        // with false, SQLite reports an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must follow the Properties ordinals 0 to 17, because readEntity reads the cursor
        // by position. Primitive fields get NOT NULL columns, while String and list columns allow
        // NULL. Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_DATA_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"M_STR_CLOCK_NAME\" TEXT," + // 1: mStrClockName
                "\"M_STR_REMARKS\" TEXT," + // 2: mStrRemarks
                "\"M_NEXT_ALARM_TIME\" INTEGER NOT NULL ," + // 3: mNextAlarmTime
                "\"M_LAST_ALARM_TIME\" INTEGER NOT NULL ," + // 4: mLastAlarmTime
                "\"M_SUB_ALARM_LIST\" TEXT," + // 5: mSubAlarmList
                "\"M_FLAG_IS_NEED_ALARM_SUB\" INTEGER NOT NULL ," + // 6: mFlagIsNeedAlarmSub
                "\"M_ALARM_TYPE\" INTEGER NOT NULL ," + // 7: mAlarmType
                "\"M_REPEAT_WEEK_DAY\" TEXT," + // 8: mRepeatWeekDay
                "\"M_FLAG_VIBRATE\" INTEGER NOT NULL ," + // 9: mFlagVibrate
                "\"M_MUSIC_PATH\" TEXT," + // 10: mMusicPath
                "\"M_FLAG_TURN_ON\" INTEGER NOT NULL ," + // 11: mFlagTurnOn
                "\"M_TIME_IN_DAY_MILLS\" INTEGER NOT NULL ," + // 12: mTimeInDayMills
                "\"M_CLOCK_STYLE\" INTEGER NOT NULL ," + // 13: mClockStyle
                "\"M_THEME\" TEXT," + // 14: mTheme
                "\"M_CLOSE_TYPE\" INTEGER NOT NULL ," + // 15: mCloseType
                "\"M_CLOSE_DEGREE_TYPE\" INTEGER NOT NULL ," + // 16: mCloseDegreeType
                "\"M_CLOSE_TYPE_TIMES\" INTEGER NOT NULL );"); // 17: mCloseTypeTimes
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_DATA_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement with all 18 values. Each bind index is the Property
     * ordinal plus one because SQLite parameters start at 1; for example, mSubAlarmList at ordinal
     * 5 binds at 6. This overload takes greenDAO's statement wrapper and must bind exactly as the
     * SQLiteStatement overload below does.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmRecord entity) {
        // A statement can be reused for many entities, so clearing first makes every null field
        // skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // The id is read as a primitive long, so it is always bound, even when it is 0.
        stmt.bindLong(1, entity.getId());
 
        // Nullable String fields are bound only when non-null; an unbound parameter stays NULL
        // because of the clear above.
        String mStrClockName = entity.getMStrClockName();
        if (mStrClockName != null) {
            stmt.bindString(2, mStrClockName);
        }
 
        String mStrRemarks = entity.getMStrRemarks();
        if (mStrRemarks != null) {
            stmt.bindString(3, mStrRemarks);
        }
        stmt.bindLong(4, entity.getMNextAlarmTime());
        stmt.bindLong(5, entity.getMLastAlarmTime());
 
        // A null list leaves parameter 6 unbound and the column NULL. Any non-null list, including
        // an empty one, is stored as whatever text the converter returns.
        List<Long> mSubAlarmList = entity.getMSubAlarmList();
        if (mSubAlarmList != null) {
            stmt.bindString(6, longListConverter.convertToDatabaseValue(mSubAlarmList));
        }
        // true binds 1L and false binds 0L; readEntity turns any non-zero value back into true.
        stmt.bindLong(7, entity.getMFlagIsNeedAlarmSub() ? 1L: 0L);
        stmt.bindLong(8, entity.getMAlarmType());
 
        String mRepeatWeekDay = entity.getMRepeatWeekDay();
        if (mRepeatWeekDay != null) {
            stmt.bindString(9, mRepeatWeekDay);
        }
        stmt.bindLong(10, entity.getMFlagVibrate() ? 1L: 0L);
 
        String mMusicPath = entity.getMMusicPath();
        if (mMusicPath != null) {
            stmt.bindString(11, mMusicPath);
        }
        stmt.bindLong(12, entity.getMFlagTurnOn() ? 1L: 0L);
        stmt.bindLong(13, entity.getMTimeInDayMills());
        stmt.bindLong(14, entity.getMClockStyle());
 
        String mTheme = entity.getMTheme();
        if (mTheme != null) {
            stmt.bindString(15, mTheme);
        }
        stmt.bindLong(16, entity.getMCloseType());
        stmt.bindLong(17, entity.getMCloseDegreeType());
        stmt.bindLong(18, entity.getMCloseTypeTimes());
    }

    /**
     * Binds the same values in the same order as the DatabaseStatement overload above, but on a
     * raw Android SQLiteStatement; a change to either overload must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmRecord entity) {
        // Clears first for the same reason as the other overload: skipped null fields must end up
        // as NULL, not as stale values.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String mStrClockName = entity.getMStrClockName();
        if (mStrClockName != null) {
            stmt.bindString(2, mStrClockName);
        }
 
        String mStrRemarks = entity.getMStrRemarks();
        if (mStrRemarks != null) {
            stmt.bindString(3, mStrRemarks);
        }
        stmt.bindLong(4, entity.getMNextAlarmTime());
        stmt.bindLong(5, entity.getMLastAlarmTime());
 
        List<Long> mSubAlarmList = entity.getMSubAlarmList();
        if (mSubAlarmList != null) {
            stmt.bindString(6, longListConverter.convertToDatabaseValue(mSubAlarmList));
        }
        stmt.bindLong(7, entity.getMFlagIsNeedAlarmSub() ? 1L: 0L);
        stmt.bindLong(8, entity.getMAlarmType());
 
        String mRepeatWeekDay = entity.getMRepeatWeekDay();
        if (mRepeatWeekDay != null) {
            stmt.bindString(9, mRepeatWeekDay);
        }
        stmt.bindLong(10, entity.getMFlagVibrate() ? 1L: 0L);
 
        String mMusicPath = entity.getMMusicPath();
        if (mMusicPath != null) {
            stmt.bindString(11, mMusicPath);
        }
        stmt.bindLong(12, entity.getMFlagTurnOn() ? 1L: 0L);
        stmt.bindLong(13, entity.getMTimeInDayMills());
        stmt.bindLong(14, entity.getMClockStyle());
 
        String mTheme = entity.getMTheme();
        if (mTheme != null) {
            stmt.bindString(15, mTheme);
        }
        stmt.bindLong(16, entity.getMCloseType());
        stmt.bindLong(17, entity.getMCloseDegreeType());
        stmt.bindLong(18, entity.getMCloseTypeTimes());
    }

    /**
     * The key is the first column of this entity's block in the cursor, so it is read at offset +
     * 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AlarmRecord readEntity(Cursor cursor, int offset) {
        // Builds a new record from one cursor row in which this entity's columns start at offset.
        // With offset 0 the sub-alarm list is column 5; with offset 18, after another 18-column
        // block, it is column 23. Nullable columns are tested with isNull first, so a NULL yields
        // null and the converter never receives a missing value. Boolean columns are read as
        // shorts and compared with 0. The argument order must match AlarmRecord's constructor.
        AlarmRecord entity = new AlarmRecord(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mStrClockName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mStrRemarks
            cursor.getLong(offset + 3), // mNextAlarmTime
            cursor.getLong(offset + 4), // mLastAlarmTime
            cursor.isNull(offset + 5) ? null : longListConverter.convertToEntityProperty(cursor.getString(offset + 5)), // mSubAlarmList
            cursor.getShort(offset + 6) != 0, // mFlagIsNeedAlarmSub
            cursor.getInt(offset + 7), // mAlarmType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mRepeatWeekDay
            cursor.getShort(offset + 9) != 0, // mFlagVibrate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mMusicPath
            cursor.getShort(offset + 11) != 0, // mFlagTurnOn
            cursor.getLong(offset + 12), // mTimeInDayMills
            cursor.getInt(offset + 13), // mClockStyle
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mTheme
            cursor.getInt(offset + 15), // mCloseType
            cursor.getInt(offset + 16), // mCloseDegreeType
            cursor.getInt(offset + 17) // mCloseTypeTimes
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AlarmRecord entity, int offset) {
        // Refreshes an existing record in place, using the same column positions and null handling
        // as the constructor form above. Every field is overwritten, including the id, so the
        // caller keeps the same object with the row's current values.
        entity.setId(cursor.getLong(offset + 0));
        entity.setMStrClockName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMStrRemarks(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMNextAlarmTime(cursor.getLong(offset + 3));
        entity.setMLastAlarmTime(cursor.getLong(offset + 4));
        // A NULL column sets the list to null; otherwise the converter turns the stored text back
        // into a list.
        entity.setMSubAlarmList(cursor.isNull(offset + 5) ? null : longListConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setMFlagIsNeedAlarmSub(cursor.getShort(offset + 6) != 0);
        entity.setMAlarmType(cursor.getInt(offset + 7));
        entity.setMRepeatWeekDay(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMFlagVibrate(cursor.getShort(offset + 9) != 0);
        entity.setMMusicPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMFlagTurnOn(cursor.getShort(offset + 11) != 0);
        entity.setMTimeInDayMills(cursor.getLong(offset + 12));
        entity.setMClockStyle(cursor.getInt(offset + 13));
        entity.setMTheme(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMCloseType(cursor.getInt(offset + 15));
        entity.setMCloseDegreeType(cursor.getInt(offset + 16));
        entity.setMCloseTypeTimes(cursor.getInt(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AlarmRecord entity, long rowId) {
        // After an insert, the row id SQLite assigned is written back into the entity and returned
        // as its key. Because _id is INTEGER PRIMARY KEY, that row id and the _id value are the
        // same number.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AlarmRecord entity) {
        // Returns null only for a null entity. Otherwise the primitive id is boxed, so a record
        // always yields a non-null key, even when that key is 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AlarmRecord entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true lets the framework update an already loaded entity object in place through
     * the three-argument readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
