/*
 * Holds one DAO per entity for one unit of work over the database. The constructor copies each
 * DAO's config from the master's map and gives the copy an identity scope of the requested type.
 * It then builds the DAO over that copy and registers it under its entity class, so the base
 * session's generic operations can find it by an object's type. clear empties all three caches.
 */
package com.lorvirio.smartclock.greendao.gen;

import com.lorvirio.smartclock.greendao.entity.AlarmRecord;
import com.lorvirio.smartclock.greendao.entity.CalendarEventRecord;
import com.lorvirio.smartclock.greendao.entity.StopWatchData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig alarmDataConfig;
    private final DaoConfig calendarEventDataConfig;
    private final DaoConfig stopWatchDataConfig;

    private final AlarmDataEntityDao alarmDataEntityDao;
    private final CalendarEventDataEntityDao calendarEventDataEntityDao;
    private final StopWatchDataEntityDao stopWatchDataEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope created on the next line private to this session
        // instead of shared through the master's map.
        alarmDataConfig = daoConfigMap.get(AlarmDataEntityDao.class).clone();
        alarmDataConfig.initIdentityScope(type);

        calendarEventDataConfig = daoConfigMap.get(CalendarEventDataEntityDao.class).clone();
        calendarEventDataConfig.initIdentityScope(type);

        stopWatchDataConfig = daoConfigMap.get(StopWatchDataEntityDao.class).clone();
        stopWatchDataConfig.initIdentityScope(type);

        alarmDataEntityDao = new AlarmDataEntityDao(alarmDataConfig, this);
        calendarEventDataEntityDao = new CalendarEventDataEntityDao(calendarEventDataConfig, this);
        stopWatchDataEntityDao = new StopWatchDataEntityDao(stopWatchDataConfig, this);

        // The key is the entity class, so a generic session call given an AlarmRecord is routed to
        // the alarm DAO.
        registerDao(AlarmRecord.class, alarmDataEntityDao);
        registerDao(CalendarEventRecord.class, calendarEventDataEntityDao);
        registerDao(StopWatchData.class, stopWatchDataEntityDao);
    }
    
    /**
     * Emptying the scopes means later loads build fresh objects from the database rather than
     * returning cached ones.
     */
    public void clear() {
        alarmDataConfig.clearIdentityScope();
        calendarEventDataConfig.clearIdentityScope();
        stopWatchDataConfig.clearIdentityScope();
    }

    public AlarmDataEntityDao getAlarmDataEntityDao() {
        return alarmDataEntityDao;
    }

    public CalendarEventDataEntityDao getCalendarEventDataEntityDao() {
        return calendarEventDataEntityDao;
    }

    public StopWatchDataEntityDao getStopWatchDataEntityDao() {
        return stopWatchDataEntityDao;
    }

}
