/*
 * These tests cover the calendar reminder from start to finish. save creates an event through
 * AddCalendarEventActivity and returns the single alarm scheduled to open
 * CalendarEventPopActivity. fire sends that alarm and opens the screen with the intent it started.
 * Setup gives every media source a 30-second duration and initialises CalendarDataManager before
 * any event is saved or looked up. The tests check text, looping playback, vibration and the
 * notification, and that dismissal or an unknown event id leaves none of them behind.
 */
package com.lorvirio.smartclock.function.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.function.clock.CalendarDataManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The reminder: an event saved in AddCalendarEventActivity falls due when its scheduled alarm's
 * PendingIntent fires, which opens CalendarEventPopActivity.
 */
public class CalendarEventPopActivityTest extends AppTestCase {

    /**
     * Set in setUp and used both to read system services and to catch the activities the alarm
     * starts.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Must run before save, and before fire, which looks the event up by id through this
        // manager.
        CalendarDataManager.getInstance().init();
    }

    @Test
    public void aDueEventRingsShowsItselfAndClosesWithItsButton() throws Exception {
        // With vibration left on, the screen is expected to vibrate as well as ring.
        CalendarEventPopActivity pop = fire(save("Party", "Bring cake", false));

        assertTrue(texts(pop).contains("Party"));
        assertTrue(texts(pop).contains("Bring cake"));
        MediaPlayer player = player(pop);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertTrue(shadowOf(vibrator()).isVibrating());
        assertNotNull(shadowOf(notifications()).getNotification(22222));

        pop.findViewById(R.id.btn_alarm_pop_close).performClick();
        assertTrue(pop.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertNull(shadowOf(notifications()).getNotification(22222));
    }

    @Test
    public void theReminderFollowsTheVibrateFlagAndTheTwelveHourSetting() throws Exception {
        // A false value for this key selects the 12-hour display that the assertions below expect.
        AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("key_is_24_hour_fotmat", false);
        CalendarEventPopActivity pop = fire(save("Exam", "", true));

        assertFalse(shadowOf(vibrator()).isVibrating());
        View ampm = pop.findViewById(R.id.tv_alarm_pop_ampm);
        assertEquals(View.VISIBLE, ampm.getVisibility());
        // The first text on the screen is the time; the regex accepts hours 01 to 12 only, so a
        // 24-hour value such as 13 fails.
        String time = texts(pop).get(0);
        assertTrue(time, time.matches("(0[1-9]|1[0-2]):[0-5]\\d"));
    }

    @Test
    public void anAlarmForAnUnknownEventClosesTheScreenSilently() {
        // No event with id 42 is saved in this test, so the lookup finds nothing.
        Intent unknown = new Intent(app, CalendarEventPopActivity.class).putExtra("KEY_EXTRA_CALENDAR_ID", 42L);
        CalendarEventPopActivity pop = Robolectric.buildActivity(CalendarEventPopActivity.class, unknown).setup().get();
        assertTrue(pop.isFinishing());
        // A null field means the screen never created a player.
        assertNull(player(pop));
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertNull(shadowOf(notifications()).getNotification(22222));
    }

    /**
     * Saves a new event through its screen, opened with the intent the events tab's add button
     * builds (AddCalendarEventActivity.newInstance with no event), and returns its alarm.
     */
    private ShadowAlarmManager.ScheduledAlarm save(String name, String remark, boolean vibrateOff) {
        // An intent with no event extra opens the screen for a new event.
        AddCalendarEventActivity add = Robolectric.buildActivity(AddCalendarEventActivity.class,
                new Intent(app, AddCalendarEventActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.et_clock_add_clockname)).setText(name);
        ((EditText) add.findViewById(R.id.et_clock_add_remark)).setText(remark);
        if (vibrateOff) {
            // Vibration starts on, so one click turns it off.
            add.findViewById(R.id.btn_clock_add_vibration).performClick();
        }
        add.findViewById(R.id.btn_clock_add_save).performClick();
        // Every scheduled alarm is scanned; the assertNull inside fails if a second one targets
        // the reminder screen, so exactly one must match.
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (CalendarEventPopActivity.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                assertNull(found);
                found = alarm;
            }
        }
        assertNotNull(found);
        return found;
    }

    /** The alarm falls due: its PendingIntent starts the reminder screen. */
    private CalendarEventPopActivity fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sending the alarm stands for it falling due; the intent it starts is read back from the
        // application.
        alarm.operation.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The stored event's time must equal the alarm's trigger time; a missing id extra falls
        // back to 0.
        assertEquals(alarm.getTriggerAtMs(), CalendarDataManager.getInstance()
                .queryFromAmById(started.getLongExtra("KEY_EXTRA_CALENDAR_ID", 0)).getCalendarEventTime());
        CalendarEventPopActivity pop = Robolectric.buildActivity(CalendarEventPopActivity.class, started).setup().get();
        idle();
        return pop;
    }

    private static MediaPlayer player(CalendarEventPopActivity pop) {
        // Reads the screen's private mediaPlayer field by name, so renaming that field breaks this
        // helper.
        return ReflectionHelpers.getField(pop, "mediaPlayer");
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
