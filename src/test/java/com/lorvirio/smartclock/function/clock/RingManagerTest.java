/*
 * Tests RingManager: the three default alarms created on first start, scheduling on a later start,
 * unique alarm ids, the list switch, and how countNextAlarmTime picks the next ring time for
 * one-shot, weekly and sub-alarm sets. The public static helpers (loaded, restart, alarms, stored,
 * setNoonZone) are shared with other test classes. They wait for the manager's background load,
 * rebuild the singleton as a new app start would, read the shadow AlarmManager and the greenDAO
 * store, and fix the default zone to local noon. Tests that compute times call setNoonZone before
 * loaded so that offsets of up to an hour stay within one calendar day.
 */
package com.lorvirio.smartclock.function.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.DaoManager;
import com.lorvirio.smartclock.function.bean.AlarmDataBean;
import com.lorvirio.smartclock.function.clock.activity.AlarmPopActivity;
import com.lorvirio.smartclock.function.home.adapter.ClockAdapter;
import com.lorvirio.smartclock.greendao.entity.AlarmRecord;
import com.lorvirio.smartclock.greendao.gen.AlarmDataEntityDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class RingManagerTest extends AppTestCase {

    /**
     * MINUTE and DAY are in milliseconds. DAY = 86,400,000.
     */
    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;
    /** The RingManager the app started, once its worker thread has loaded the alarms (at most 5 s). */
    public static RingManager loaded() throws InterruptedException {
        RingManager manager = RingManager.getInstance();
        // Polls up to 100 times, 50 ms apart, calling AppTestCase's idle() between polls. The
        // assertion fails if loading is still not done after about 5 s.
        for (int i = 0; i < 100 && !manager.isDataLoadingDone(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("alarms loaded", manager.isDataLoadingDone());
        return manager;
    }

    /** A new RingManager, as the next start of the app makes it, once loaded. */
    public static RingManager restart() throws Exception {
        // Waits for the current instance to finish loading before the singleton is cleared.
        loaded();
        // Nulls the private static field instance by reflection. The next getInstance() then
        // builds a fresh manager that loads the alarms from the store again.
        Field instance = RingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return loaded();
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    static AlarmDataEntityDao dao() {
        return DaoManager.getInstance().getDaoSession().getAlarmDataEntityDao();
    }

    public static AlarmRecord stored(long id) {
        return dao().load(id);
    }

    /** A zone in which it is now about noon, so that no case here runs over midnight. */
    public static void setNoonZone() {
        // Gives the minutes since UTC midnight, with seconds dropped. The offset (720 -
        // utcMinutes) minutes makes local time noon. For example, 09:15 UTC gives 555 and an
        // offset of +2h45m, while 18:00 UTC gives 1080 and an offset of -6h.
        long utcMinutes = System.currentTimeMillis() / MINUTE % (24 * 60);
        TimeZone.setDefault(new SimpleTimeZone((int) ((12 * 60 - utcMinutes) * MINUTE), "noon"));
    }

    private static String time(AlarmDataBean alarm) {
        // Formats mNextAlarmTime as HH:mm in the current default zone.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarm.mNextAlarmTime);
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Test
    public void firstStartCreatesTheThreeDefaultAlarmsAndALaterStartSchedulesThoseOn() throws Exception {
        RingManager manager = loaded();
        List<String> seen = new ArrayList<>();
        for (AlarmDataBean alarm : manager.getAlarmDataList()) {
            seen.add(time(alarm) + " " + alarm.mStrClockName + " " + alarm.mStrRepeat + " " + alarm.mFlagTurnOn);
        }
        // On first start the manager creates exactly these three alarms, all switched off, so
        // nothing is scheduled yet.
        assertEquals("[07:30 Wake up Weekdays false, 20:00 Exercise Every day false, 22:30 Bedtime Every day false]",
                seen.toString());
        assertEquals(3, dao().count());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // One switched on in the store: the next start loads the same three and schedules that one.
        AlarmRecord record = stored(manager.getAlarmDataList().get(1).mId);
        record.flagTurnOn = true;
        dao().insertOrReplace(record);
        manager = restart();
        assertEquals(3, manager.getAlarmDataList().size());
        assertEquals(1, alarms().getScheduledAlarms().size());
        AlarmDataBean on = manager.getDataBeanById(record.id);
        assertTrue(on.mNextAlarmTime > System.currentTimeMillis());
        // The single scheduled alarm fires at the alarm's next time. Its intent opens
        // AlarmPopActivity and carries the alarm id in KEY_EXTRA_ALARM_ID.
        assertEquals(on.mNextAlarmTime, alarms().peekNextScheduledAlarm().getTriggerAtMs());
        Intent intent = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmPopActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(record.id, intent.getLongExtra("KEY_EXTRA_ALARM_ID", 0));
    }

    @Test
    public void alarmsMadeInTheSameMillisecondGetIdsOfTheirOwn() {
        Set<Long> ids = new HashSet<>();
        // The beans are built in a tight loop, so many are created in the same millisecond. A set
        // size of 1000 shows every mId is distinct.
        for (int i = 0; i < 1000; i++) {
            ids.add(new AlarmDataBean().mId);
        }
        assertEquals(1000, ids.size());
    }

    @Test
    public void anAlarmSwitchedAfterATimeZoneChangeKeepsItsTimeOfDay() throws Exception {
        RingManager manager = loaded();
        AlarmDataBean exercise = manager.getAlarmDataList().get(1);
        manager.updateAlarmSwitch(1, true, true);
        // Moves the default zone five hours west of its current raw offset and broadcasts the zone
        // change. The alarm is then switched off and on again.
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() - (int) (5 * 60 * MINUTE), "west"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        idle();
        manager.updateAlarmSwitch(1, false, true);
        manager.updateAlarmSwitch(1, true, true);
        assertEquals("Exercise", exercise.mStrClockName);
        // The stored time of day stays 20:00, which is 72,000,000 ms after midnight. The
        // recomputed next time still reads 20:00 in the new zone.
        assertEquals(20 * 60 * MINUTE, stored(exercise.mId).timeInDayMills);
        assertEquals("20:00", time(exercise));
    }

    @Test
    public void theListSwitchTurnsAnAlarmOnAndOff() throws Exception {
        RingManager manager = loaded();
        ClockAdapter adapter = new ClockAdapter(RuntimeEnvironment.getApplication());
        // The row is built with view type 30001 and bound at adapter position 2. The assertions on
        // getAlarmDataList().get(0) show that this row acts on the first alarm in the list.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 30001);
        adapter.bindViewHolder(row, 2);
        AlarmDataBean alarm = manager.getAlarmDataList().get(0);

        // One click must update the bean, the store and the scheduled alarm together. A second
        // click must undo all three.
        row.itemView.findViewById(R.id.btn_home_item_switch).performClick();
        assertTrue(alarm.mFlagTurnOn);
        assertTrue(stored(alarm.mId).flagTurnOn);
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(alarm.mNextAlarmTime, alarms().peekNextScheduledAlarm().getTriggerAtMs());

        row.itemView.findViewById(R.id.btn_home_item_switch).performClick();
        assertFalse(alarm.mFlagTurnOn);
        assertFalse(stored(alarm.mId).flagTurnOn);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void nextTimeOfAOneShotAlarm() throws Exception {
        setNoonZone();
        RingManager manager = loaded();
        long now = System.currentTimeMillis();
        AlarmDataBean alarm = new AlarmDataBean();
        // Two minutes past is beyond the grace period, so the alarm moves to the same time
        // tomorrow. Each check allows 1000 ms of tolerance.
        alarm.setNextCalendarTimeInMillis(now - 2 * MINUTE);   // just past: tomorrow
        manager.countNextAlarmTime(alarm);
        assertEquals(now - 2 * MINUTE + DAY, alarm.mNextAlarmTime, 1000);
        // Thirty seconds past counts as still due today and is kept as it is.
        alarm.setNextCalendarTimeInMillis(now - 30_000);          // within the minute of grace: today
        manager.countNextAlarmTime(alarm);
        assertEquals(now - 30_000, alarm.mNextAlarmTime, 1000);
        alarm.setNextCalendarTimeInMillis(now + 2 * MINUTE);      // ahead: today
        manager.countNextAlarmTime(alarm);
        assertEquals(now + 2 * MINUTE, alarm.mNextAlarmTime, 1000);
        // countNextAlarmTime leaves a one-shot alarm switched on.
        assertTrue(alarm.mFlagTurnOn);
    }

    @Test
    public void nextTimeOfAWeeklyAlarm() throws Exception {
        setNoonZone();
        RingManager manager = loaded();
        long now = System.currentTimeMillis();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        AlarmDataBean alarm = new AlarmDataBean();
        // (today + 1) % 7 + 1 is the day after tomorrow. Saturday (7) gives 2 (Monday), and Sunday
        // (1) gives 3 (Tuesday).
        alarm.setWeekDayType("" + ((today + 1) % 7 + 1), true);   // only the day after tomorrow
        alarm.autoSetAlarmType();
        alarm.setNextCalendarTimeInMillis(now + 2 * MINUTE);
        manager.countNextAlarmTime(alarm);
        assertEquals(now + 2 * MINUTE + 2 * DAY, alarm.mNextAlarmTime, 1000);

        // Clears the previous day choice, so only today is set below.
        alarm.setMapWeekDaysDefault();
        alarm.setWeekDayType("" + today, true);                 // only today, its time past: next week
        alarm.autoSetAlarmType();
        alarm.setNextCalendarTimeInMillis(now - 2 * MINUTE);
        manager.countNextAlarmTime(alarm);
        assertEquals(now - 2 * MINUTE + 7 * DAY, alarm.mNextAlarmTime, 1000);
        alarm.setNextCalendarTimeInMillis(now + 2 * MINUTE);      // only today, ahead: today
        manager.countNextAlarmTime(alarm);
        assertEquals(now + 2 * MINUTE, alarm.mNextAlarmTime, 1000);
    }

    @Test
    public void nextTimeOfASubAlarmSet() throws Exception {
        setNoonZone();
        RingManager manager = loaded();
        // Truncated to the whole minute so the sub-alarm times fall on minute boundaries. The
        // checks still allow a minute of tolerance.
        long now = System.currentTimeMillis() / MINUTE * MINUTE;
        AlarmDataBean alarm = new AlarmDataBean();
        alarm.mSubAlarmList.add(now - 60 * MINUTE);
        alarm.mSubAlarmList.add(now + 30 * MINUTE);
        alarm.mSubAlarmList.add(now + 60 * MINUTE);
        // Of the sub-alarms at -60, +30 and +60 minutes, the next one still to come is +30. That
        // one is chosen and scheduled.
        manager.addAlarmToAlarmList(alarm);                       // one-shot set: the next one today
        assertTrue(alarm.mFlagTurnOn);
        assertEquals(now + 30 * MINUTE, alarm.mNextAlarmTime, MINUTE);
        assertEquals(alarm.mNextAlarmTime, alarms().peekNextScheduledAlarm().getTriggerAtMs());

        // Index 2 is removed before index 1 so that index 1 still refers to the +30 entry. This
        // leaves only the one at -60.
        alarm.mSubAlarmList.remove(2);
        alarm.mSubAlarmList.remove(1);                            // all past and no more needed: off
        alarm.mFlagIsNeedAlarmSub = false;
        manager.countNextAlarmTime(alarm);
        assertFalse(alarm.mFlagTurnOn);
        alarm.mFlagTurnOn = true;
        alarm.mFlagIsNeedAlarmSub = true;                         // all past, still needed: tomorrow's first
        manager.countNextAlarmTime(alarm);
        // With every sub-alarm past but more still needed, the next time is tomorrow's first
        // entry, 60 minutes before now plus one day.
        assertEquals(now - 60 * MINUTE + DAY, alarm.mNextAlarmTime, MINUTE);

        manager.setRepeatAllDays(alarm);                          // weekly set, today's all past: tomorrow's first
        manager.countNextAlarmTime(alarm);
        assertEquals(now - 60 * MINUTE + DAY, alarm.mNextAlarmTime, MINUTE);
    }
}
