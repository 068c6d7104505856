/*
 * Exercises BedsideClockActivity: the date, time and next-alarm texts in 12-hour mode, the redraw
 * on ACTION_TIME_TICK, saved brightness, the torch with and without the camera permission, the
 * keep-screen-on timeout and the controls that hide on their own. Settings are written to
 * PreferencesManager before open() builds the screen. Time moves only on the main looper's clock,
 * which idleFor advances, while the expected texts come from the wall clock.
 */
package com.lorvirio.smartclock.function.bedsideclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.preferences.PreferencesManager;
import com.lorvirio.smartclock.function.bean.AlarmDataBean;
import com.lorvirio.smartclock.function.clock.RingManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BedsideClockActivityTest extends AppTestCase {

    /**
     * Looked up on each call, because the AppInstance singleton is dropped after each test.
     */
    private static PreferencesManager prefs() {
        return AppInstance.getInstance().getSharedPreferencesManager();
    }

    /**
     * setup creates, starts and resumes the screen. idle then runs the work it posted, before any
     * view is read.
     */
    private static BedsideClockActivity open() {
        BedsideClockActivity clock = Robolectric.buildActivity(BedsideClockActivity.class).setup().get();
        idle();
        return clock;
    }

    private static String text(BedsideClockActivity clock, int id) {
        return ((TextView) clock.findViewById(id)).getText().toString();
    }

    /**
     * Formats the current wall-clock time with a US locale.
     */
    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A touch on the clock face, which no control takes, so it reaches the screen itself. */
    private static void tap(BedsideClockActivity clock) {
        // The touch lands at the center of the time view, in window coordinates. Down and up come
        // 50 ms apart, which makes a tap.
        View face = clock.findViewById(R.id.time);
        int[] at = new int[2];
        face.getLocationInWindow(at);
        float x = at[0] + face.getWidth() / 2f, y = at[1] + face.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        clock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        clock.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** In 12-hour mode 12:30 reads "12:30 PM", as everywhere else in the app, not "00:30 PM". */
    @Test
    public void showsDateTimeAndNextAlarmInTheChosenFormat() throws Exception {
        // Written before the screen opens, so it starts in 12-hour mode.
        prefs().commitBoolean("key_is_24_hour_fotmat", false);
        RingManager rings = RingManager.getInstance();
        // Waits up to 50 × 100 ms = 5 s for RingManager's alarm data to finish loading before an
        // alarm is added to its list.
        for (int i = 0; i < 50 && !rings.isDataLoadingDone(); i++) {
            Thread.sleep(100);
        }
        AlarmDataBean alarm = new AlarmDataBean();
        // Next ring at 12:30 in 24-hour terms, which the screen must show as "12:30 PM".
        alarm.setNextCalendarValue(Calendar.HOUR_OF_DAY, 12);
        alarm.setNextCalendarValue(Calendar.MINUTE, 30);
        alarm.mFlagTurnOn = true;
        rings.addAlarmToAlarmList(alarm);
        // The weekday of the next ring, which ends the next-alarm text.
        String alarmDay = new SimpleDateFormat("EEEE", Locale.US).format(new Date(alarm.mNextAlarmTime));

        // Read before and after opening the screen. If the minute turns in between, either value
        // passes.
        String before = now("hh:mm");
        BedsideClockActivity clock = open();
        // The expected date uses a full-width comma after the weekday.
        assertEquals(now("EEEE，dd MMMM yyyy"), text(clock, R.id.top_date));
        String time = text(clock, R.id.time);
        assertTrue(time, time.equals(before) || time.equals(now("hh:mm")));
        assertEquals(now("a"), text(clock, R.id.ampm));
        assertEquals("12:30 PM , " + alarmDay, text(clock, R.id.next_clock));
    }

    @Test
    public void timeTickRedrawsTheClock() {
        BedsideClockActivity clock = open();
        // In the default 24-hour mode the AM/PM text is empty and the next-alarm line is
        // invisible.
        assertEquals("", text(clock, R.id.ampm));
        assertEquals(View.INVISIBLE, clock.findViewById(R.id.next_clock).getVisibility());

        // The setting changes after the screen is open. It shows only after the tick broadcast
        // makes the screen redraw.
        prefs().commitBoolean("key_is_24_hour_fotmat", false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertEquals(now("a"), text(clock, R.id.ampm));
    }

    @Test
    public void brightnessIsAppliedAndSaved() {
        BedsideClockActivity clock = open();
        ((SeekBar) clock.findViewById(R.id.lighteness_seekbar)).setProgress(51);
        assertEquals(0.2f, clock.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(51, prefs().getInt("key_brightness", 0));
        assertEquals(51, ((SeekBar) open().findViewById(R.id.lighteness_seekbar)).getProgress());
    }

    @Test
    public void torchTurnsOnAndOffWithTheCameraPermission() {
        // Grants the permission and registers camera "0" with a flash before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);

        BedsideClockActivity clock = open();
        View torch = clock.findViewById(R.id.electric_torch_check);
        torch.performClick();
        // Each click toggles the torch mode of camera "0".
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        torch.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    /** Without the permission the torch stays off and the permission is asked; a grant lets it on. */
    @Test
    public void torchWaitsForTheCameraPermission() {
        BedsideClockActivity clock = open();
        CameraManager cameras = (CameraManager) clock.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        CompoundButton torch = clock.findViewById(R.id.electric_torch_check);
        // Without the grant, a click leaves the box unchecked and the torch off, and requests
        // CAMERA.
        torch.performClick();
        assertFalse(torch.isChecked());
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        ShadowActivity.PermissionsRequest asked = shadowOf(clock).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        // Passes the grant to the activity's result callback, so the next click turns the torch
        // on.
        clock.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        torch.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void screenIsReleasedAfterTheChosenTimeOut() {
        Context app = RuntimeEnvironment.getApplication();
        // The saved value is the label text of a string resource, not a number of minutes.
        prefs().commitString("key_time_out", app.getString(R.string.dialog_5_minutes));
        View time = open().findViewById(R.id.time);
        assertTrue(time.getKeepScreenOn());
        // One second short of 5 minutes the screen is still kept on. Two more seconds pass the
        // limit and release it.
        idleFor(5 * 60 * 1000 - 1000);
        assertTrue(time.getKeepScreenOn());
        idleFor(2000);
        assertFalse(time.getKeepScreenOn());

        // The "continue" choice never releases the screen: two hours later the flag is still set.
        prefs().commitString("key_time_out", app.getString(R.string.dialog_continue));
        time = open().findViewById(R.id.time);
        idleFor(2 * 60 * 60 * 1000);
        assertTrue(time.getKeepScreenOn());

        // A label saved in another language counts as the default 10 minutes.
        prefs().commitString("key_time_out", "10 Minuten");
        // Ten minutes and one second later the flag is cleared, as for the default.
        time = open().findViewById(R.id.time);
        idleFor(10 * 60 * 1000 + 1000);
        assertFalse(time.getKeepScreenOn());
    }

    /** Controls hide by themselves after 11 s and a tap on the face always toggles them. */
    @Test
    public void controlsHideByThemselvesAndComeBackOnATap() {
        // The controls start visible and hide after 11 s of looper time.
        BedsideClockActivity clock = open();
        View torch = clock.findViewById(R.id.electric_torch_check);
        assertEquals(View.VISIBLE, torch.getVisibility());
        idleFor(11000);
        assertEquals(View.INVISIBLE, torch.getVisibility());
        tap(clock);
        assertEquals(View.VISIBLE, torch.getVisibility());
        tap(clock);
        assertEquals(View.INVISIBLE, torch.getVisibility());
        // The delay passes again while the controls are hidden, and a tap still brings them back.
        idleFor(11000);
        tap(clock);
        assertEquals(View.VISIBLE, torch.getVisibility());
    }
}
