/*
 * These tests drive AlarmPopActivity the way a real alarm reaches it. Each test builds an alarm
 * bean and lets RingManager add and schedule it. It then sends the scheduled PendingIntent and
 * opens the screen with the intent that send started. Setup loads RingManager, collects every
 * created media player's shadow into the static players list and registers an accelerometer. Tests
 * can then check ringing, vibration and the posted notification, and dismiss the alarm by button,
 * shakes, typed sums or snooze. Shakes go through accelerate, which advances the main looper 100
 * ms before each sample. Sums are read from the task view and typed on the digit pad.
 */
package com.lorvirio.smartclock.function.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lorvirio.smartclock.function.clock.activity.AddAlarmActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.function.bean.AlarmDataBean;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.function.clock.RingManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AlarmPopActivityTest extends AppTestCase {

    /**
     * Indexed by digit value, so DIGITS[d] is the button for d; answer relies on this, for example
     * '7' - '0' = 7 picks R.id.digit_7, so the order must stay 0 to 9.
     */
    private static final int[] DIGITS = {R.id.digit_0, R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4,
            R.id.digit_5, R.id.digit_6, R.id.digit_7, R.id.digit_8, R.id.digit_9};

    /** Every player the screens create, as Robolectric's shadow. */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Loaded fresh in setUp; due reads its first inner ring and adds each alarm through it.
     */
    private RingManager manager;
    /**
     * The bean most recently built by due; tests read its flags and id after the screen has
     * handled it.
     */
    private AlarmDataBean alarm;
    /**
     * Kept so a test can hand further intents to the same open screen through newIntent.
     */
    private ActivityController<AlarmPopActivity> controller;

    @Before
    public void setUp() throws Exception {
        manager = RingManagerTest.loaded();
        // Must run before any screen opens so the create listener catches its player, making
        // players.get(0) the screen's own player.
        hearPlayers();
        // accelerate looks this sensor up with getDefaultSensor, so it has to be registered before
        // any sample is sent.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Lets Robolectric's players take any source (an asset by its offset) and collects them. */
    static void hearPlayers() {
        // The list is static and outlives a test, so it is emptied here to make indexes start at 0
        // again.
        players.clear();
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        // Every source reports a 10 000 ms duration and no preparation delay, so a player can
        // prepare and start without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // Called for each MediaPlayer created, so shadows are appended in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private static boolean vibrating() {
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /**
     * Returns null when nothing is posted under the id, which is how the dismissal checks see the
     * notification removed.
     */
    private static Notification notification(int id) {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** One accelerometer sample, 100 ms after the last one. */
    static void accelerate(float x) {
        // Idling first gives every pair of samples the same 100 ms gap, which the shake speeds in
        // the tests are worked out against.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only x changes between samples; y stays 0 and z 9.8, so any shake comes from the change
        // in x alone.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, 0, 9.8f}).build());
    }

    /** An alarm due now, added and scheduled by RingManager; the intent its PendingIntent sends. */
    private Intent due(int closeType, int times, int degree) throws Exception {
        alarm = new AlarmDataBean();
        // A next time of now makes the alarm due at once, and the scheduled trigger checked below
        // must match it.
        alarm.setNextCalendarTimeInMillis(System.currentTimeMillis());
        alarm.mStrClockName = "Wake";
        alarm.mStrRemarks = "Coffee";
        alarm.mFlagVibrate = true;
        alarm.mMusicPath = manager.getInnerRingList().get(0).getMediaPath();
        alarm.mCloseType = closeType;
        alarm.mCloseTypeTimes = times;
        alarm.mCloseDegreeType = degree;
        manager.addAlarmToAlarmList(alarm);
        // The earliest scheduled alarm; the assertion ties it to this bean before it is fired.
        ShadowAlarmManager.ScheduledAlarm scheduled = RingManagerTest.alarms().peekNextScheduledAlarm();
        assertEquals(alarm.mNextAlarmTime, scheduled.getTriggerAtMs());
        // Sending the PendingIntent plays the part of the system firing the alarm; the activity it
        // starts is picked up next.
        scheduled.operation.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen that such an alarm opens. */
    private AlarmPopActivity fire(int closeType, int times, int degree) throws Exception {
        // setup runs the screen through create, start and resume; not finishing shows it accepted
        // the intent.
        controller = Robolectric.buildActivity(AlarmPopActivity.class, due(closeType, times, degree)).setup();
        assertFalse(controller.get().isFinishing());
        return controller.get();
    }

    @Test
    public void aFiredAlarmRingsAndTheButtonDismissesIt() throws Exception {
        // Close type 0 is the one this test dismisses with the close button.
        AlarmPopActivity screen = fire(0, 0, 0);
        assertTrue(texts(screen).contains("Wake"));
        assertTrue(texts(screen).contains("Coffee"));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertTrue(vibrating());
        // The screen posts a notification under id 22222, and dismissal must remove it again.
        assertNotNull(notification(22222));
        // A one-shot alarm is off once it rang.
        assertFalse(alarm.mFlagTurnOn);
        assertFalse(RingManagerTest.stored(alarm.mId).flagTurnOn);
        // With the one-shot alarm turned off, nothing stays scheduled.
        assertTrue(RingManagerTest.alarms().getScheduledAlarms().isEmpty());

        // One click must end the player, stop vibration and clear the notification together.
        screen.findViewById(R.id.btn_alarm_pop_close).performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertFalse(vibrating());
        assertNull(notification(22222));
        // The first dismissal asks for a rating; closing that closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.next_time).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rateAtFiveStarsWithNoAppStoreClosesTheScreen() throws Exception {
        AlarmPopActivity screen = fire(0, 0, 0);
        screen.findViewById(R.id.btn_alarm_pop_close).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.star5).performClick();
        // From here on, startActivity throws when no activity resolves the intent, which stands
        // for a device without an app store.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate.findViewById(R.id.rate_us).performClick();
        rate.findViewById(R.id.rate_us).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shakingDismissesAShakeAlarmAndAWeakShakeDoesNotCount() throws Exception {
        // With this preference false, dismissal is expected to finish the screen directly, without
        // the rating dialog the first test meets.
        AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("KEY_RATE_POP_ALARM", false);
        // Close type 2 with times 2: two counted shakes are needed.
        AlarmPopActivity screen = fire(2, 2, 0);
        controller.newIntent(due(2, 2, 0));     // a second shake alarm arrives: its shakes count once
        assertEquals("Shake 2 more times", text(screen, R.id.shake_tv_1));
        accelerate(0);
        // Trace of the samples: x goes 0 to 20, a change of 20; then 20 to 80, a change of 60,
        // which counts; then 80 to 0, a change of 80, which counts again and reaches 2.
        accelerate(20);     // 20 m/s2 in 100 ms: below speed 5000
        assertEquals("Shake 2 more times", text(screen, R.id.shake_tv_1));
        accelerate(80);
        assertEquals("Shake 1 more times", text(screen, R.id.shake_tv_1));
        assertFalse(screen.isFinishing());
        accelerate(0);
        // The second counted shake finishes the screen, and the player is ended with it.
        assertTrue(screen.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void solvingTheSumsDismissesAMathsAlarmAndAWrongAnswerIsRefused() throws Exception {
        AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("KEY_RATE_POP_ALARM", false);
        // Close type 1 with times 2: two sums must be solved, shown as "Problem n/2".
        AlarmPopActivity screen = fire(1, 2, 0);
        TextView task = screen.findViewById(R.id.tv_cal_layout_task);
        assertEquals("Problem 1/2", text(screen, R.id.tv_task_num));

        // One more than the true sum is refused: "Error" shows and the problem count stays at 1.
        answer(screen, sum(task) + 1);
        assertEquals("Error", text(screen, R.id.num_result));
        assertEquals("Problem 1/2", text(screen, R.id.tv_task_num));
        assertFalse(screen.isFinishing());

        // The same task view is read again after each answer, since sum parses whatever problem it
        // shows now.
        answer(screen, sum(task));
        assertEquals("Problem 2/2", text(screen, R.id.tv_task_num));
        answer(screen, sum(task));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAlarmArrivingAtTheOpenScreenTakesItOver() throws Exception {
        AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("KEY_RATE_POP_ALARM", false);
        // A ring longer than the 8 minutes below: Robolectric's looping player floods its looper.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        AlarmPopActivity screen = fire(0, 0, 0);
        // An intent with no alarm extras leaves the current alarm ringing.
        controller.newIntent(new Intent());     // names no alarm: the ringing goes on
        assertFalse(screen.isFinishing());
        TextView task = screen.findViewById(R.id.tv_cal_layout_task);
        // A maths alarm needing two sums takes over the screen; one correct answer leaves one sum
        // to go.
        controller.newIntent(due(1, 2, 0));
        answer(screen, sum(task));
        // A third alarm, needing one sum, arrives; afterwards the test expects a single sum to
        // finish the screen.
        controller.newIntent(due(1, 1, 0));
        // The first alarm's 8 minutes end neither maths alarm; one sum ends the last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
        assertFalse(screen.isFinishing());
        answer(screen, sum(task));
        assertTrue(screen.isFinishing());
    }

    private static int sum(TextView task) {
        // Text such as "12+7=" loses its "=" and is split on a plus sign escaped for the regex,
        // giving 12 + 7 = 19; exactly two plain integer terms are expected.
        String[] terms = task.getText().toString().replace("=", "").trim().split("\\+");
        return Integer.parseInt(terms[0]) + Integer.parseInt(terms[1]);
    }

    private static void answer(Activity screen, int value) {
        // Clicks one button per decimal digit, so 19 becomes digit_1 then digit_9; the value must
        // be non-negative, as a minus sign has no button.
        for (char digit : String.valueOf(value).toCharArray()) {
            screen.findViewById(DIGITS[digit - '0']).performClick();
        }
        screen.findViewById(R.id.num_yes).performClick();
    }

    @Test
    public void snoozeSetsAnAlarmFiveMinutesOn() throws Exception {
        AlarmPopActivity screen = fire(0, 0, 0);
        // Taken after the screen opened, so the snoozed trigger is compared with it plus 300 000
        // ms within a 5 000 ms tolerance.
        long before = System.currentTimeMillis();
        screen.findViewById(R.id.btn_alarm_pop_nap).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("The alarm will ring again in 5 minutes", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm snooze = RingManagerTest.alarms().peekNextScheduledAlarm();
        assertEquals(before + 5 * 60_000, snooze.getTriggerAtMs(), 5_000);
        // The snooze intent goes back to AlarmPopActivity, marked as a nap and carrying its own
        // trigger time.
        Intent intent = shadowOf(snooze.operation).getSavedIntent();
        assertEquals(AlarmPopActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("KEY_POP_TAKE_NAP", false));
        assertEquals(snooze.getTriggerAtMs(), intent.getLongExtra("KEY_POP_NAP_NEXT_ALARM_TIME", 0));
    }

    @Test
    public void theTimerDoneScreenRingsAndClosesByItsButtonOrAfterEightMinutes() {
        // A plain activity serves only as the context that starts RingDownActivity; follow opens
        // the screen it started.
        Activity timer = Robolectric.buildActivity(Activity.class).setup().get();
        RingDownActivity.startActivity(timer);
        RingDownActivity screen = AddAlarmActivityTest.follow(timer, RingDownActivity.class);
        assertTrue(texts(screen).contains("Timer Done"));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertTrue(vibrating());
        screen.findViewById(R.id.btn_alarm_pop_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertFalse(vibrating());

        RingDownActivity.startActivity(timer);
        screen = AddAlarmActivityTest.follow(timer, RingDownActivity.class);
        // Left untouched, the second timer screen closes itself once 8 minutes of looper time
        // pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shakeActivityCountsShakes() {
        ActivityController<ShakeActivity> controller = Robolectric.buildActivity(ShakeActivity.class).setup();
        // Samples of 0, 80 and 0 give two large changes, and ShakeActivity shows one toast for
        // each.
        accelerate(0);
        accelerate(80);
        accelerate(0);
        assertEquals(2, ShadowToast.shownToastCount());
        controller.destroy();
        // Destroying the screen must unregister its sensor listener.
        assertTrue(shadowOf(sensors()).getListeners().isEmpty());
    }
}
