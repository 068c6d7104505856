/*
 * Each test starts from eventsTab(), which reinitialises CalendarDataManager and hosts the events
 * page in a bare FragmentActivity. The add and openRow helpers go through the tab's own buttons to
 * an AddCalendarEventActivity built from the captured intent. Assertions read four texts per event
 * row from texts(home): the name first, the state text third and the countdown fourth. The same
 * tests also read what CalendarDataManager has stored.
 */
package com.lorvirio.smartclock.function.home.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.function.bean.CalendarEventDataBean;
import com.lorvirio.smartclock.function.clock.CalendarDataManager;
import com.lorvirio.smartclock.function.clock.activity.AddCalendarEventActivity;
import com.lorvirio.smartclock.function.home.adapter.HomePagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The events tab, hosted as HomeActivity's pager hosts it (page 1 of HomePagerAdapter), after the
 * start's CalendarDataManager.init(); events are added, edited and deleted through its own buttons
 * and AddCalendarEventActivity.
 */
public class CalendarEventFragmentTest extends AppTestCase {

    @Test
    public void addingTwoEventsListsBothWithCountdowns() {
        // Events live in storage shared across tests of the same run only if the base class does
        // not reset it, so each test adds its own.
        FragmentActivity home = eventsTab();
        add(home, "Party", "Bring cake");
        add(home, "Exam", "Room 4");

        List<String> texts = texts(home);
        // Two events at four texts each give 8.
        assertEquals(8, texts.size());
        assertEquals("Party", texts.get(0));
        assertEquals("Will arrive in", texts.get(2));
        // An event added through the screen counts down in minutes and seconds with a trailing
        // space; the pattern accepts 03 to 05 minutes, so the exact second the test runs at does
        // not matter.
        assertTrue(texts.get(3), texts.get(3).matches("0[3-5]M \\d\\dS "));
        assertEquals("Exam", texts.get(4));
        assertEquals("Will arrive in", texts.get(6));
        assertTrue(texts.get(7), texts.get(7).matches("0[3-5]M \\d\\dS "));
    }

    @Test
    public void editingAnEventShowsTheChangeInPlace() {
        FragmentActivity home = eventsTab();
        add(home, "Party", "Bring cake");

        AddCalendarEventActivity edit = openRow(home, 0);
        // An event opened for editing shows the top-right delete button, which add() checks is
        // INVISIBLE for a new event.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_top_right).getVisibility());
        assertTrue(texts(edit).contains("Bring cake"));
        ((EditText) edit.findViewById(R.id.et_clock_add_clockname)).setText("Birthday party");
        // The vibration toggle flips the event's flag, so the stored bean ends with vibration off.
        edit.findViewById(R.id.btn_clock_add_vibration).performClick();
        edit.findViewById(R.id.btn_clock_add_save).performClick();
        idle();

        assertTrue(edit.isFinishing());
        // Saving an edit replaces the row rather than adding a second one.
        assertEquals(1, list(home).getAdapter().getItemCount());
        assertEquals("Birthday party", texts(home).get(0));
        CalendarEventDataBean stored = CalendarDataManager.getInstance().getCalendarDataList().get(0);
        assertEquals("Bring cake", stored.getmStrRemarks());
        assertFalse(stored.ismFlagVibrate());
    }

    @Test
    public void deletingAfterConfirmingRemovesTheEvent() {
        FragmentActivity home = eventsTab();
        add(home, "Party", "Bring cake");
        add(home, "Exam", "Room 4");

        AddCalendarEventActivity edit = openRow(home, 0);
        edit.findViewById(R.id.btn_top_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming deletes the first event and finishes the editor, which moves Exam up to the
        // first row.
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        idle();

        assertTrue(edit.isFinishing());
        assertEquals(1, list(home).getAdapter().getItemCount());
        assertEquals("Exam", texts(home).get(0));
    }

    @Test
    public void answeringNoToDeleteKeepsTheEvent() {
        FragmentActivity home = eventsTab();
        add(home, "Party", "Bring cake");
        // The id is kept so the stored event can still be looked up after the cancelled delete.
        long id = CalendarDataManager.getInstance().getCalendarDataList().get(0).getmId();

        AddCalendarEventActivity edit = openRow(home, 0);
        edit.findViewById(R.id.btn_top_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dialog_cancel).performClick();
        idle();

        assertFalse(confirm.isShowing());
        assertFalse(edit.isFinishing());
        assertNotNull(CalendarDataManager.getInstance().queryFromAmById(id));
        // A fresh init re-reads storage, and the tab still lists Party, so cancelling removed
        // nothing.
        CalendarDataManager.getInstance().init();
        idle();
        assertEquals("Party", texts(home).get(0));
    }

    @Test
    public void aNewTabListsStoredEventsPastAndToCome() {
        CalendarDataManager manager = CalendarDataManager.getInstance();
        // Holiday lies 2 days and 1 hour in the past and Trip 3 days and 2 hours ahead. As time
        // passes before drawing, Trip can read 03DAY 01H 59M, which is why its hour pattern
        // accepts 01 or 02.
        manager.saveEventToDB(event(1, "Holiday", System.currentTimeMillis() - 2 * 86400000L - 3600000L));
        manager.saveEventToDB(event(2, "Trip", System.currentTimeMillis() + 3 * 86400000L + 7200000L));

        FragmentActivity home = eventsTab();
        List<String> texts = texts(home);
        assertEquals("Holiday", texts.get(0));
        assertEquals("Time has passed", texts.get(2));
        assertTrue(texts.get(3), texts.get(3).matches("02DAY 01H \\d\\dM \\d\\dS "));
        assertEquals("Trip", texts.get(4));
        assertEquals("Will arrive in", texts.get(6));
        assertTrue(texts.get(7), texts.get(7).matches("03DAY 0[12]H \\d\\dM \\d\\dS "));
    }

    /** The start runs CalendarDataManager.init() (LauncherActivity), then Home builds page 1. */
    private static FragmentActivity eventsTab() {
        // init runs before the page is built, as LauncherActivity runs it at start.
        CalendarDataManager.getInstance().init();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomePagerAdapter(home.getSupportFragmentManager()).getItem(1))
                .commitNow();
        idle();
        return home;
    }

    /**
     * Taps the add button, fills in the name and remark on the new AddCalendarEventActivity, saves
     * it and checks that the screen finished.
     */
    private static void add(FragmentActivity home, String name, String remark) {
        home.findViewById(R.id.calendarEventAddBtn).performClick();
        AddCalendarEventActivity add = next(home);
        assertEquals(View.INVISIBLE, add.findViewById(R.id.btn_top_right).getVisibility());
        ((EditText) add.findViewById(R.id.et_clock_add_clockname)).setText(name);
        ((EditText) add.findViewById(R.id.et_clock_add_remark)).setText(remark);
        add.findViewById(R.id.btn_clock_add_save).performClick();
        idle();
        assertTrue(add.isFinishing());
    }

    private static AddCalendarEventActivity openRow(FragmentActivity home, int row) {
        // Clicks the row-th child currently laid out in the list, which opens the editor on that
        // event.
        list(home).getChildAt(row).performClick();
        return next(home);
    }

    /**
     * Builds the screen that from last started, so the intent's extras reach it.
     */
    private static AddCalendarEventActivity next(Activity from) {
        return Robolectric.buildActivity(AddCalendarEventActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView list(FragmentActivity home) {
        return home.findViewById(R.id.calendarEventList);
    }

    /**
     * Only the id, name and time are set; the tests rely on nothing else.
     */
    private static CalendarEventDataBean event(long id, String name, long time) {
        CalendarEventDataBean bean = new CalendarEventDataBean();
        bean.setmId(id);
        bean.setCalendarEventName(name);
        bean.setCalendarEventTime(time);
        return bean;
    }
}
