/*
 * Tests the alarm list page after a full start through HomeTestCase. It covers the on/off switch,
 * which is stored through the DAO and shown by a toast and by the alpha of the time, and opening
 * the editor from a row. It also covers the countdown to the next alarm in the list's header, the
 * add button coming back after a drag, and the clock view's twelve-hour display after midnight.
 * Helpers find an alarm by name in RingManager and its row among the list's shown children, and
 * read the countdown from adapter position 1.
 */
package com.lorvirio.smartclock.function.home.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.application.DaoManager;
import com.lorvirio.smartclock.function.bean.AlarmDataBean;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.function.clock.activity.AddAlarmActivity;
import com.lorvirio.smartclock.function.home.HomeActivity;
import com.lorvirio.smartclock.function.home.HomeTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class HomeClockFragmentTest extends HomeTestCase {

    @Test
    public void theSwitchTurnsAnAlarmOnAndOff() throws Exception {
        HomeActivity home = startHome().get();
        AlarmDataBean exercise = alarm("Exercise");

        row(home, "Exercise").findViewById(R.id.btn_home_item_switch).performClick();
        advance(500);
        // Switching on sets both the bean's flag and the stored entity's flag, shows the open tip
        // and draws the time at full alpha.
        assertTrue(exercise.mFlagTurnOn);
        assertTrue(DaoManager.getInstance().getDaoSession().getAlarmDataEntityDao().load(exercise.mId).flagTurnOn);
        assertEquals(home.getString(R.string.home_clock_tips_open), ShadowToast.getTextOfLatestToast());
        assertEquals(1f, row(home, "Exercise").findViewById(R.id.tv_home_item_time).getAlpha(), 0f);

        // The toast record is cleared, so the assertNull below proves that switching off shows no
        // toast.
        ShadowToast.reset();
        row(home, "Exercise").findViewById(R.id.btn_home_item_switch).performClick();
        advance(500);
        assertFalse(exercise.mFlagTurnOn);
        assertFalse(DaoManager.getInstance().getDaoSession().getAlarmDataEntityDao().load(exercise.mId).flagTurnOn);
        assertNull(ShadowToast.getTextOfLatestToast());
        // A switched-off alarm's time is drawn at 0.6 alpha.
        assertEquals(0.6f, row(home, "Exercise").findViewById(R.id.tv_home_item_time).getAlpha(), 0f);
    }

    @Test
    public void anAlarmRowOpensTheEditorOnThatAlarm() throws Exception {
        HomeActivity home = startHome().get();

        row(home, "Bedtime").performClick();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(AddAlarmActivity.class.getName(), editor.getComponent().getClassName());
        AddAlarmActivity add = Robolectric.buildActivity(AddAlarmActivity.class, editor).setup().get();
        advance(500);
        // The editor shows the name of the row that was clicked.
        assertTrue(texts(add).toString(), texts(add).contains("Bedtime"));
    }

    @Test
    public void theCountdownShowsTheNextAlarm() throws Exception {
        HomeActivity home = startHome().get();
        // With no alarm on, the header shows the empty text.
        assertEquals(home.getString(R.string.home_clock_next_alarm_empty), restTime(home));

        // Turned on in the middle of a second, where a count that took in the milliseconds of
        // the current time would show one second too many.
        while (System.currentTimeMillis() % 1000 < 400 || System.currentTimeMillis() % 1000 > 600) {
            // Sleeps in 5 ms steps until the clock is 400 to 600 ms into a second.
            Thread.sleep(5);
        }
        // before and after bracket the click, so the expected count is bounded on both sides
        // however long the click takes.
        long before = System.currentTimeMillis();
        row(home, "Exercise").findViewById(R.id.btn_home_item_switch).performClick();
        long after = System.currentTimeMillis();
        advance(500);
        // Every day at 20:00: under a day away, so it counts down as HH:mm:ss.
        long next = alarm("Exercise").mNextAlarmTime;
        long shown = seconds(restTime(home));
        // The shown seconds times 1000 must lie in the one-second window ending 200 ms past the
        // exact time remaining. For example, with next minus before at 3,600,450 ms and after
        // equal to before, the bounds are (3,599,650, 3,600,650], so only 3600 passes.
        assertTrue(restTime(home), shown * 1000 <= next - before + 200 && shown * 1000 > next - after + 200 - 1000);
        advance(3000);
        // Three seconds later the count has dropped by 3, give or take 1.
        assertEquals(shown - 3, seconds(restTime(home)), 1);

        row(home, "Exercise").findViewById(R.id.btn_home_item_switch).performClick();
        advance(500);
        assertEquals(home.getString(R.string.home_clock_next_alarm_empty), restTime(home));
    }

    /** A slow drag up the list, let go with no fling, brings the add button back. */
    @Test
    public void theAddButtonComesBackAfterASlowDrag() throws Exception {
        HomeActivity home = startHome().get();
        RecyclerView list = home.findViewById(R.id.ly_home_clock_recyclerview);
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        // Drags straight up from 10 px above the bottom to y 0 in 20 moves, 50 ms apart, at y -
        // i*y/20. For example, with y at 990 the moves fall at 940.5, 891 and so on down to 0.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * y / 20, 0));
        }
        // Held still before letting go, so nothing is left to fling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_MOVE, x, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, 0, 0));
        advance(1000);
        // Alpha 1 means the add button is fully shown again.
        assertEquals(1f, home.findViewById(R.id.btn_home_clock_add).getAlpha(), 0f);
    }

    @Test
    public void theClockShowsTheHourAfterMidnightAsTwelveInTwelveHourMode() throws Exception {
        // Minutes since UTC midnight right now.
        long utcMinutes = System.currentTimeMillis() / 60_000 % (24 * 60);
        // An offset of (31 - utcMinutes) minutes makes local time 00:31. For example, at 14:05 UTC
        // (845 minutes) the offset is -814 minutes, and 845 - 814 = 31.
        TimeZone.setDefault(new SimpleTimeZone((int) ((31 - utcMinutes) * 60_000), "half past midnight"));
        // Turns the 24-hour setting off before the start reads it.
        AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("key_is_24_hour_fotmat", false);
        HomeActivity home = startHome().get();
        List<String> drawn = new ArrayList<>();
        // The Canvas records each string passed to drawText instead of drawing it, so the clock's
        // text can be read in draw order: the hour first, and AM as the fourth string.
        home.findViewById(R.id.clockview).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(drawn.toString(), "12", drawn.get(0));
        assertEquals("AM", drawn.get(3));
    }

    /**
     * Returns the first alarm in RingManager's list with exactly this name, or fails the test with
     * an AssertionError.
     */
    private static AlarmDataBean alarm(String name) {
        for (AlarmDataBean alarm : RingManager.getInstance().getAlarmDataList()) {
            if (name.equals(alarm.mStrClockName)) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm " + name);
    }

    /** The shown row of the alarm list whose name is name. */
    private static View row(HomeActivity home, String name) {
        // Only children currently laid out are searched, so a row scrolled off screen is reported
        // as missing.
        RecyclerView list = home.findViewById(R.id.ly_home_clock_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.tv_home_item_clock_name);
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String restTime(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.ly_home_clock_recyclerview);
        // Position 1 of the list holds the countdown header; it must be laid out, since
        // findViewHolderForAdapterPosition gives no holder otherwise.
        View header = list.findViewHolderForAdapterPosition(1).itemView;
        return ((TextView) header.findViewById(R.id.tv_item_home_clock_rest_time)).getText().toString();
    }

    /**
     * Parses "HH:mm:ss" into seconds; for example, "01:02:03" gives 3600 + 120 + 3 = 3723.
     */
    private static long seconds(String hhmmss) {
        String[] parts = hhmmss.split(":");
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
    }
}
