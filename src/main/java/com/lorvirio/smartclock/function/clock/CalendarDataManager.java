package com.lorvirio.smartclock.function.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lorvirio.smartclock.base.application.DaoManager;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.base.application.GOApplication;
import com.lorvirio.smartclock.function.bean.CalendarEventDataBean;
import com.lorvirio.smartclock.function.clock.activity.CalendarEventPopActivity;
import com.lorvirio.smartclock.function.clock.model.ClockStopEvent;
import com.lorvirio.smartclock.greendao.entity.CalendarEventRecord;
import com.lorvirio.smartclock.greendao.gen.CalendarEventDataEntityDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the calendar events in the database and schedules one exact alarm per event still to
 * come. The alarm opens CalendarEventPopActivity with the event id in "KEY_EXTRA_CALENDAR_ID",
 * the way RingManager opens AlarmPopActivity for an alarm.
 */
public class CalendarDataManager {

    private static volatile CalendarDataManager instance = null;
    private Context context;
    private CalendarEventDataEntityDao calendarDao;
    private AlarmManager alarmManager;
    /**
     * Events in time order, as loaded by the last init(); null before the first.
     */
    private List<CalendarEventDataBean> calendarDataList;

    public static CalendarDataManager getInstance() {
        if (instance == null) {
            synchronized (CalendarDataManager.class) {
                if (instance == null) {
                    instance = new CalendarDataManager();
                }
            }
        }
        return instance;
    }

    private CalendarDataManager() {
        context = GOApplication.getAppContext();
        calendarDao = DaoManager.getInstance().getDaoSession().getCalendarEventDataEntityDao();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Reloads the events from the database, schedules those still to come, and posts
     * ClockStopEvent so the events tab shows the new list.
     */
    public void init() {
        List<CalendarEventRecord> records = calendarDao.queryBuilder()
                .orderAsc(CalendarEventDataEntityDao.Properties.calendarEventTimeProperty).build().list();
        List<CalendarEventDataBean> list = new ArrayList<>();
        for (CalendarEventRecord record : records) {
            CalendarEventDataBean bean = toBean(record);
            scheduleEvent(bean);
            list.add(bean);
        }
        calendarDataList = list;
        EventBusHelper.post(new ClockStopEvent());
    }

    public List<CalendarEventDataBean> getCalendarDataList() {
        return calendarDataList;
    }

    /**
     * Inserts or replaces the event's row and schedules its alarm.
     */
    public void saveEventToDB(CalendarEventDataBean event) {
        // insertOrReplace, because the DAO's hasKey throws and rules out save().
        calendarDao.insertOrReplace(event.getEntity());
        scheduleEvent(event);
    }

    /**
     * Deletes the event's row and cancels its alarm.
     */
    public void deleteEventFromDB(CalendarEventDataBean event) {
        calendarDao.deleteByKey(event.getmId());
        alarmManager.cancel(buildEventIntent(event.getmId()));
    }

    /**
     * The stored event with this id, or null.
     */
    public CalendarEventDataBean queryFromAmById(long id) {
        CalendarEventRecord record = calendarDao.load(id);
        return record == null ? null : toBean(record);
    }

    private CalendarEventDataBean toBean(CalendarEventRecord record) {
        CalendarEventDataBean bean = new CalendarEventDataBean();
        bean.setmId(record.getId());
        bean.setCalendarEventName(record.getCalendarEventName());
        bean.setmStrRemarks(record.getMStrRemarks());
        bean.setCalendarEventTime(record.getCalendarEventTime());
        bean.setmFlagVibrate(record.getMFlagVibrate());
        bean.setmMusicPath(record.getMMusicPath());
        bean.setmStrRing(record.getMStrRing());
        return bean;
    }

    /**
     * An event whose time has passed gets no alarm, and any earlier one is cancelled.
     */
    private void scheduleEvent(CalendarEventDataBean event) {
        PendingIntent eventIntent = buildEventIntent(event.getmId());
        if (event.getCalendarEventTime() <= System.currentTimeMillis()) {
            alarmManager.cancel(eventIntent);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, event.getCalendarEventTime(), eventIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, event.getCalendarEventTime(), eventIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, event.getCalendarEventTime(), eventIntent);
        }
    }

    private PendingIntent buildEventIntent(long id) {
        // The action, the event id as text, tells the events' PendingIntents apart, since matching
        // ignores extras; cancelling rebuilds the same intent.
        Intent eventIntent = new Intent();
        eventIntent.setClass(context, CalendarEventPopActivity.class);
        eventIntent.putExtra("KEY_EXTRA_CALENDAR_ID", id);
        eventIntent.setAction(id + "");
        return PendingIntent.getActivity(context, 2, eventIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
