/*
 * Tests that CalendarDataManager stores calendar events, reloads them in time order, and keeps an
 * alarm that opens the reminder screen for each event still to come. Each test builds beans with
 * event(), saves them through saveEventToDB, and reads the scheduled alarms back through
 * calendarAlarms(). init() reloads the list, so assertions on getCalendarDataList() follow an
 * init() call. Offsets from the current time in HOUR steps put each event in the future or past
 * whenever the tests run.
 */
package com.lorvirio.smartclock.function.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.function.bean.CalendarEventDataBean;
import com.lorvirio.smartclock.function.clock.activity.CalendarEventPopActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Map;
import java.util.TreeMap;

public class CalendarDataManagerTest extends AppTestCase {

    private static final long HOUR = 3600000L;

    @Test
    public void eventsAreKeptInTimeOrderWithAnAlarmForEachToCome() {
        long now = System.currentTimeMillis();
        CalendarDataManager manager = CalendarDataManager.getInstance();
        CalendarEventDataBean later = event(1, "Later", now + 2 * HOUR);
        later.setmStrRemarks("Bring cake");
        later.setmFlagVibrate(false);
        later.setmMusicPath("media/darling_kindle.mp3");
        later.setmStrRing("darling_kindle");
        // The events are saved out of time order. The order asserted after init() therefore comes
        // from sorting by event time, not from insertion order.
        manager.saveEventToDB(later);
        manager.saveEventToDB(event(2, "Sooner", now + HOUR));
        // This event is an hour in the past. It is still stored and listed, but it gets no alarm,
        // which is why only two alarms are expected.
        manager.saveEventToDB(event(3, "Passed", now - HOUR));
        manager.init();

        assertEquals(3, manager.getCalendarDataList().size());
        assertEquals("Passed", manager.getCalendarDataList().get(0).getCalendarEventName());
        assertEquals("Sooner", manager.getCalendarDataList().get(1).getCalendarEventName());
        assertEquals("Later", manager.getCalendarDataList().get(2).getCalendarEventName());
        // The map is keyed by event id. Entry 2 is Sooner at now+1h and entry 1 is Later at
        // now+2h.
        Map<Long, Long> alarms = calendarAlarms();
        assertEquals(2, alarms.size());
        assertEquals(now + HOUR, (long) alarms.get(2L));
        assertEquals(now + 2 * HOUR, (long) alarms.get(1L));

        // Every field set on Later above must come back from the store unchanged. Id 4 was never
        // saved, so the query gives null.
        CalendarEventDataBean stored = manager.queryFromAmById(1);
        assertEquals("Later", stored.getCalendarEventName());
        assertEquals("Bring cake", stored.getmStrRemarks());
        assertEquals(now + 2 * HOUR, stored.getCalendarEventTime());
        assertFalse(stored.ismFlagVibrate());
        assertEquals("media/darling_kindle.mp3", stored.getmMusicPath());
        assertEquals("darling_kindle", stored.getmStrRing());
        assertNull(manager.queryFromAmById(4));
    }

    @Test
    public void savingAgainMovesTheAlarmAndPassingOrDeletingCancelsIt() {
        long now = System.currentTimeMillis();
        CalendarDataManager manager = CalendarDataManager.getInstance();
        CalendarEventDataBean first = event(1, "First", now + HOUR);
        CalendarEventDataBean second = event(2, "Second", now + 2 * HOUR);
        manager.saveEventToDB(first);
        manager.saveEventToDB(second);

        // Saving the same id again must move its alarm, not add a second one. The count stays 2
        // and id 1 now fires at now+3h.
        first.setCalendarEventTime(now + 3 * HOUR);
        manager.saveEventToDB(first);
        Map<Long, Long> alarms = calendarAlarms();
        assertEquals(2, alarms.size());
        assertEquals(now + 3 * HOUR, (long) alarms.get(1L));

        // Moving an event into the past and saving it removes its alarm.
        second.setCalendarEventTime(now - HOUR);
        manager.saveEventToDB(second);
        assertFalse(calendarAlarms().containsKey(2L));

        // Deleting drops both the alarm and the stored record. Second stays in the list after
        // init() because it is still stored, even though its time has passed.
        manager.deleteEventFromDB(first);
        assertTrue(calendarAlarms().isEmpty());
        assertNull(manager.queryFromAmById(1));
        manager.init();
        assertEquals(1, manager.getCalendarDataList().size());
        assertEquals("Second", manager.getCalendarDataList().get(0).getCalendarEventName());
    }

    /** Event id to trigger time, of the alarms that open the reminder screen. */
    private static Map<Long, Long> calendarAlarms() {
        // Reads Robolectric's shadow of the system AlarmManager.
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        Map<Long, Long> alarms = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Keeps only the alarms aimed at CalendarEventPopActivity, so any other alarm the app
            // has scheduled is ignored. A missing id extra is stored under key -1.
            if (CalendarEventPopActivity.class.getName().equals(intent.getComponent().getClassName())) {
                alarms.put(intent.getLongExtra("KEY_EXTRA_CALENDAR_ID", -1), alarm.getTriggerAtMs());
            }
        }
        return alarms;
    }

    /**
     * Sets only id, name and time. Every other field keeps the bean's default.
     */
    private static CalendarEventDataBean event(long id, String name, long time) {
        CalendarEventDataBean bean = new CalendarEventDataBean();
        bean.setmId(id);
        bean.setCalendarEventName(name);
        bean.setCalendarEventTime(time);
        return bean;
    }
}
