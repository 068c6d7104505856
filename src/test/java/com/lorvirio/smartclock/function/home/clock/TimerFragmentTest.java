/*
 * Drives the countdown timer tab of the home screen by setting its three wheels and clicking the
 * start/pause checkbox and reset, with the clock held and advanced by hand. The main test follows
 * one 65 s countdown through start, pause, resume, ringing and reset. Along the way it checks the
 * shown text, the ongoing notification with id 11111 and whether RingDownActivity was started. The
 * second test checks that an all-zero setting disables start and is refused with a toast.
 * openTimer must run before the other helpers, since they read the home field it sets.
 */
package com.lorvirio.smartclock.function.home.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.function.clock.activity.RingDownActivity;
import com.lorvirio.smartclock.function.home.HomeActivity;
import com.lorvirio.smartclock.function.home.HomeTestCase;
import com.lorvirio.smartclock.view.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

public class TimerFragmentTest extends HomeTestCase {

    private HomeActivity home;

    @Test
    public void theTimerRunsFromTheWheelsPausesResetsAndRingsAtZero() throws Exception {
        openTimer();
        assertEquals("00", centre(R.id.hours_wheel));
        assertEquals("01", centre(R.id.mins_wheel));
        // Sets a 65 s countdown: 0 h, 1 min, 5 s.
        setWheels(0, 1, 5);
        assertEquals("05", centre(R.id.sec_wheel));
        CheckBox start = home.findViewById(R.id.start_stop_timer);

        click(start);
        assertEquals("00 h 01 m 05 s", text(R.id.timer_text));
        assertEquals(home.getString(R.string.pause), text(R.id.start_stop_text));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.wheel_layout).getVisibility());
        assertNotNull(notifications().getNotification(11111));
        advance(1500);
        // 1520 ms in (20 ms from the click plus 1500), 63.48 s remain, and the text shows 01 m 04
        // s.
        assertEquals("00 h 01 m 04 s", text(R.id.timer_text));

        // Paused, it stands still; started again, it goes on from there.
        click(start);
        assertEquals(home.getString(R.string.start_), text(R.id.start_stop_text));
        assertNull(notifications().getNotification(11111));
        // Five paused seconds leave the text unchanged.
        advance(5000);
        assertEquals("00 h 01 m 04 s", text(R.id.timer_text));
        click(start);
        assertEquals("00 h 01 m 04 s", text(R.id.timer_text));
        // After the resume click's 20 ms and these 61 s, about 62.54 s of the 65 have run, so
        // nothing has rung yet.
        advance(61000);
        assertNull(shadowOf(home).getNextStartedActivity());

        // Three more seconds bring it to about 65.54 s, past zero, so the ring screen starts.
        advance(3000);
        Intent ring = shadowOf(home).getNextStartedActivity();
        assertEquals(RingDownActivity.class.getName(), ring.getComponent().getClassName());
        assertFalse(start.isChecked());
        assertEquals(View.VISIBLE, home.findViewById(R.id.wheel_layout).getVisibility());

        // Reset stops it and brings the wheels back.
        click(start);
        advance(1000);
        click(home.findViewById(R.id.reset_timer));
        assertFalse(start.isChecked());
        assertEquals(View.VISIBLE, home.findViewById(R.id.wheel_layout).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.timer_text).getVisibility());
        advance(70000);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aZeroTimeIsRefused() throws Exception {
        openTimer();
        setWheels(0, 0, 0);
        CheckBox start = home.findViewById(R.id.start_stop_timer);
        // With every wheel at zero the start checkbox is disabled, yet performClick below still
        // runs its click handler, which shows the toast and leaves the box unchecked.
        assertFalse(start.isEnabled());

        click(start);
        assertEquals("Please set the time", ShadowToast.getTextOfLatestToast());
        assertFalse(start.isChecked());
        assertEquals(View.VISIBLE, home.findViewById(R.id.wheel_layout).getVisibility());
        advance(2000);
        assertNull(shadowOf(home).getNextStartedActivity());

        setWheels(0, 0, 1);
        // One second is enough to enable start again.
        assertTrue(start.isEnabled());
    }

    private void openTimer() throws InterruptedException {
        holdTheClock();
        home = startHome().get();
        home.findViewById(R.id.view_home_title_tab3_area).performClick();
        frame(home, 1000);
    }

    @SuppressWarnings("unchecked")
    private void setWheels(int hours, int minutes, int seconds) {
        ((WheelView<String>) home.findViewById(R.id.hours_wheel)).setSelection(hours);
        ((WheelView<String>) home.findViewById(R.id.mins_wheel)).setSelection(minutes);
        ((WheelView<String>) home.findViewById(R.id.sec_wheel)).setSelection(seconds);
        advance(100);
    }

    /** The text of the row in the middle of a wheel, the one it shows as chosen. */
    private String centre(int id) {
        ViewGroup wheel = home.findViewById(id);
        // Takes the middle child, childCount / 2 (index 2 of 5, say), and reads the text view
        // tagged 101 inside it.
        return ((TextView) wheel.getChildAt(wheel.getChildCount() / 2).findViewWithTag(101)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        advance(20);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private ShadowNotificationManager notifications() {
        // The Robolectric shadow looks up posted notifications by id and gives null once one is
        // cancelled.
        return shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
