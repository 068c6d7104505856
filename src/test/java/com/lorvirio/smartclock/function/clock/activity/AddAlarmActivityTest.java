/*
 * Drives the add and edit alarm screen through its views under Robolectric. Each test then checks
 * the result in RingManager's list, in the store through RingManagerTest.stored, and in the
 * scheduled alarms. open() starts the screen from a bare Activity the way the home screen or list
 * does, and follow() turns the next intent an activity started into a built activity, which chains
 * the dismiss-method screens. remoteConfig() writes a properties file and points the
 * firebase.remoteconfig.file system property at it. @After clears that property so the
 * forced_alarm flag does not carry into later tests.
 */
package com.lorvirio.smartclock.function.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.bean.AlarmDataBean;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.function.clock.RingManagerTest;
import com.lorvirio.smartclock.function.clock.model.FlagEvent;
import com.lorvirio.smartclock.greendao.entity.AlarmRecord;
import com.lorvirio.smartclock.view.wheel.WheelView;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddAlarmActivityTest extends AppTestCase {

    private static final Duration ONE_SECOND = Duration.ofSeconds(1);
    private RingManager manager;

    @Before
    public void setUp() throws Exception {
        // Waits for the default alarms to load, so byName and list indexes find Exercise and the
        // others.
        manager = RingManagerTest.loaded();
        // A theme list in the cache, so the screen does not fetch it from its server.
        manager.saveAlarmJson("{\"clocktheme\":[]}");
    }

    @After
    public void clearRemoteConfig() {
        System.clearProperty("firebase.remoteconfig.file");
    }

    /** The add screen as HomeClockFragment (new) or ClockAdapter (edit) starts it. */
    static AddAlarmActivity open(int type, int position) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 10001 opens a new alarm and 10002 edits one. Tests pass position -1 for a new
        // alarm, or the index in getAlarmDataList() for an edit.
        AddAlarmActivity.startActivity(home, type, 1, position);
        AddAlarmActivity screen = follow(home, AddAlarmActivity.class);
        idle();
        return screen;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the intent the activity started and checks its target class. The same intent is
        // used to build the next activity, so its extras arrive there.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static AlarmDataBean byName(String name) {
        for (AlarmDataBean alarm : RingManager.getInstance().getAlarmDataList()) {
            if (name.equals(alarm.mStrClockName)) {
                return alarm;
            }
        }
        return null;
    }

    private static void remoteConfig(String text) throws Exception {
        Path file = Files.createTempFile("remote-config", ".properties");
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.remoteconfig.file", file.toString());
    }

    /**
     * Collects the flag of each FlagEvent posted while this object is registered with EventBus.
     * EventBus needs the subscriber method to be public.
     */
    public static class FlagEvents {
        final List<Boolean> flags = new ArrayList<>();

        @Subscribe
        public void onEvent(FlagEvent event) {
            flags.add(event.flag);
        }
    }

    @Test
    public void addsAnAlarmWithItsTimeRepeatDaysAndName() {
        AddAlarmActivity screen = open(10001, -1);
        screen.findViewById(R.id.tv_add_alarm_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView<?>) picker.findViewById(R.id.view_timepicker_wheel_2)).setSelection(6);
        ((WheelView<?>) picker.findViewById(R.id.view_timepicker_wheel_3)).setSelection(45);
        picker.findViewById(R.id.btn_dialog_ok).performClick();
        idle();
        assertEquals("06:45", text(screen, R.id.tv_add_alarm_time));
        // Ticks Monday and Wednesday, which gives the repeat text "Mon,Wed" and a repeating alarm
        // type in the store.
        screen.findViewById(R.id.btn_add_alarm_mon).performClick();
        screen.findViewById(R.id.btn_add_alarm_wed).performClick();
        type(screen, R.id.et_clock_add_clockname, "Gym");
        screen.findViewById(R.id.btn_clock_add_save).performClick();

        assertTrue(screen.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The alarm will ring in"));
        AlarmDataBean alarm = byName("Gym");
        assertEquals("Mon,Wed", alarm.mStrRepeat);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarm.mNextAlarmTime);
        assertEquals(6, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, next.get(Calendar.MINUTE));
        // The next ring time falls exactly on 06:45:00.000 of a Monday or Wednesday, with no
        // seconds or milliseconds left over.
        assertEquals(0, next.get(Calendar.SECOND) * 1000 + next.get(Calendar.MILLISECOND));
        assertTrue(next.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || next.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY);
        AlarmRecord record = RingManagerTest.stored(alarm.mId);
        assertTrue(record.flagTurnOn);
        assertEquals(AlarmDataBean.ALARM_TYPE_REPEAT, record.alarmType);
        assertEquals(alarm.mNextAlarmTime, RingManagerTest.alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void theSubAlarmPickerClosesOnABackdropTapWithoutAddingOne() {
        AddAlarmActivity screen = open(10001, -1);
        screen.findViewById(R.id.btn_add_alarm_sub).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Taps the dialog's backdrop layout rather than a button. The picker closes, and the bean
        // being edited gains no sub-alarm.
        picker.findViewById(R.id.ly_dialog_window).performClick();
        idle();
        assertFalse(picker.isShowing());
        assertTrue(manager.getAddAlarmBean().mSubAlarmList.isEmpty());
    }

    @Test
    public void editsAnAlarmAndDeletesIt() {
        AlarmDataBean exercise = byName("Exercise");
        // Opens the edit screen at Exercise's current list index.
        AddAlarmActivity screen = open(10002, manager.getAlarmDataList().indexOf(exercise));
        assertEquals("20:00", text(screen, R.id.tv_add_alarm_time));
        type(screen, R.id.et_clock_add_clockname, "Run");
        // A single click on the vibrate row leaves flagVibrate true in the stored record. Saving
        // also stores the alarm as switched on and schedules it.
        screen.findViewById(R.id.ly_clock_add_vibrate).performClick();
        screen.findViewById(R.id.btn_clock_add_save).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(3, manager.getAlarmDataList().size());
        AlarmRecord record = RingManagerTest.stored(exercise.mId);
        assertEquals("Run", record.clockName);
        assertTrue(record.flagVibrate);
        assertTrue(record.flagTurnOn);
        assertEquals(record.nextAlarmTime, RingManagerTest.alarms().peekNextScheduledAlarm().getTriggerAtMs());

        screen = open(10002, manager.getAlarmDataList().indexOf(byName("Run")));
        // The top-right button asks for confirmation. Pressing OK removes the alarm from the list,
        // the store and the AlarmManager.
        screen.findViewById(R.id.btn_top_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertNull(byName("Run"));
        assertEquals(2, manager.getAlarmDataList().size());
        assertNull(RingManagerTest.stored(exercise.mId));
        assertTrue(RingManagerTest.alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void theForcedAlarmFlagShowsTheDismissMethodRow() throws Exception {
        // Without a config file the dismiss-method row is hidden. A fresh screen opened after
        // writing forced_alarm=1 shows it.
        assertEquals(View.GONE, open(10001, -1).findViewById(R.id.ll_clock_add_clock_type).getVisibility());
        remoteConfig("forced_alarm=1\n");
        assertEquals(View.VISIBLE, open(10001, -1).findViewById(R.id.ll_clock_add_clock_type).getVisibility());
    }

    @Test
    public void choosesTheDismissMethodAndItsCount() throws Exception {
        remoteConfig("forced_alarm=1\n");
        AddAlarmActivity screen = open(10001, -1);
        assertEquals("Normal", text(screen, R.id.tv_clock_add_clock_type));

        // The type screen is handed method 0 while the method is Normal. Shake starts with a count
        // of 5 and no difficulty group, and one press of plus makes it 10.
        ClockTaskChooseActivity task = chooseTask(screen, 0, R.id.ll_clock_type_shake);
        assertEquals(View.INVISIBLE, task.findViewById(R.id.id_group).getVisibility());
        assertEquals("5", text(task, R.id.cal_choose_num_tv));
        task.findViewById(R.id.btn_cal_choose_plu).performClick();
        assertEquals("10", text(task, R.id.cal_choose_num_tv));
        task.findViewById(R.id.bt_save).performClick();
        assertTrue(task.isFinishing());
        assertEquals("Shake to turn off", text(screen, R.id.tv_clock_add_clock_type));

        // After Shake is chosen, the type screen is handed 2 as the current method.
        ClockTypeActivity types = types(screen, 2);
        types.findViewById(R.id.ll_clock_type_common).performClick();
        // Runs the main-looper tasks due within one second, which the choice needs before the type
        // screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(ONE_SECOND);
        assertTrue(types.isFinishing());
        assertEquals("Normal", text(screen, R.id.tv_clock_add_clock_type));

        task = chooseTask(screen, 0, R.id.ll_clock_type_cal);
        assertEquals("1", text(task, R.id.cal_choose_num_tv));
        // Sums start at a count of 1, so two presses of plus give 3. Hard is stored as
        // closeDegreeType 2, and the sums method as closeType 1.
        task.findViewById(R.id.btn_cal_choose_plu).performClick();
        task.findViewById(R.id.btn_cal_choose_plu).performClick();
        task.findViewById(R.id.bt_cal_choose_hard).performClick();
        task.findViewById(R.id.bt_save).performClick();
        assertEquals("Solve sums to turn off", text(screen, R.id.tv_clock_add_clock_type));
        type(screen, R.id.et_clock_add_clockname, "Maths");
        screen.findViewById(R.id.btn_clock_add_save).performClick();
        AlarmRecord record = RingManagerTest.stored(byName("Maths").mId);
        assertEquals(1, record.closeType);
        assertEquals(3, record.closeTypeTimes);
        assertEquals(2, record.closeDegreeType);
    }

    /** The dismiss-method screen the add screen's row opens, handed the current method. */
    private static ClockTypeActivity types(AddAlarmActivity screen, int current) {
        // Clicks the row and follows the intent it starts to ClockTypeActivity. It checks the
        // current method passed in the type extra.
        screen.findViewById(R.id.ll_clock_add_clock_type).performClick();
        ClockTypeActivity types = follow(screen, ClockTypeActivity.class);
        assertEquals(current, types.getIntent().getIntExtra("type", -1));
        return types;
    }

    private static ClockTaskChooseActivity chooseTask(AddAlarmActivity screen, int current, int method) {
        ClockTypeActivity types = types(screen, current);
        types.findViewById(method).performClick();
        // The same one-second advance lets the type screen start ClockTaskChooseActivity before
        // follow() reads the intent.
        shadowOf(Looper.getMainLooper()).idleFor(ONE_SECOND);
        return follow(types, ClockTaskChooseActivity.class);
    }

    @Test
    public void selectRepeatActivityTogglesTheDaysOfTheAlarmBeingEdited() {
        AddAlarmActivity screen = open(10001, -1);
        FlagEvents events = new FlagEvents();
        EventBusHelper.register(events);
        // SelectRepeatActivity is built with no intent. It edits getAddAlarmBean(), the bean the
        // open add screen is working on, so Monday becomes the only day set.
        ActivityController<SelectRepeatActivity> repeat = Robolectric.buildActivity(SelectRepeatActivity.class).setup();
        assertEquals(View.GONE, repeat.get().findViewById(R.id.ic_repeat_mon).getVisibility());
        repeat.get().findViewById(R.id.btn_repeat_mon).performClick();
        assertEquals(View.VISIBLE, repeat.get().findViewById(R.id.ic_repeat_mon).getVisibility());
        assertTrue(manager.getAddAlarmBean().isWeekDayOn(AlarmDataBean.KEY_MONDAY));
        assertFalse(manager.getAddAlarmBean().isWeekDayOn(AlarmDataBean.KEY_TUESDAY));
        // Closing finishes the repeat screen and posts exactly one FlagEvent, carrying false. The
        // add screen stays open.
        repeat.get().findViewById(R.id.top_close).performClick();
        assertTrue(repeat.get().isFinishing());
        repeat.destroy();
        assertEquals("[false]", events.flags.toString());
        assertFalse(screen.isFinishing());
    }
}
