/*
 * Drives the stopwatch tab of the home screen through clicks and a held clock that the test
 * advances by hand, then reads its time fields and lap rows. One test runs the stopwatch and
 * records two laps. It then stops it and rebuilds HomeActivity from the first one's intent to
 * check that the laps and elapsed time come back. Finally it resets and checks that the stored
 * rows are gone. The other test checks that lap does nothing while stopped and reset does nothing
 * while running. Each test calls holdTheClock before startHome, and openStopwatch before any
 * helper that reads home.
 */
package com.lorvirio.smartclock.function.home.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.DaoManager;
import com.lorvirio.smartclock.function.home.HomeActivity;
import com.lorvirio.smartclock.function.home.HomeTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StopwatchFragmentTest extends HomeTestCase {

    /**
     * The activity under test; openStopwatch sets it, and click, text and laps all read it, so it
     * must be set before they run.
     */
    private HomeActivity home;

    @Test
    public void theStopwatchRunsRecordsLapsNewestFirstKeepsThemAcrossARestartAndResets() throws Exception {
        holdTheClock();
        ActivityController<HomeActivity> first = startHome();
        Intent intent = first.getIntent();
        openStopwatch(first.get());

        click(R.id.btn_stopwatch_switch);
        // With the 20 ms that follows the start click, 1520 ms have passed: the whole seconds show
        // as "00:01." and the hundredths as "52".
        advance(1500);
        assertEquals("00:01.", text(R.id.tv_stopwatch_time_1));
        assertEquals("52", text(R.id.tv_stopwatch_time_2));
        click(R.id.btn_stopwatch_lap);
        advance(2000);
        click(R.id.btn_stopwatch_lap);
        click(R.id.btn_stopwatch_switch);
        assertLaps();

        // A new home screen reads the laps and the time back.
        first.pause().stop().destroy();
        openStopwatch(Robolectric.buildActivity(HomeActivity.class, intent).setup().get());
        assertLaps();
        // Stopped at about 3.56 s (1520 + 20 + 2000 + 20 ms), the restored time still shows three
        // whole seconds.
        assertEquals("00:03.", text(R.id.tv_stopwatch_time_1));

        click(R.id.btn_stopwatch_reset);
        assertEquals(0, laps().getChildCount());
        assertEquals("00:00.", text(R.id.tv_stopwatch_time_1));
        assertEquals("00", text(R.id.tv_stopwatch_time_2));
        // Reset also deletes every saved stopwatch row, not just the rows on screen.
        assertEquals(0, DaoManager.getInstance().getDaoSession().getStopWatchDataEntityDao().count());
    }

    @Test
    public void lapCountsOnlyWhileRunningAndResetOnlyWhenStopped() throws Exception {
        holdTheClock();
        openStopwatch(startHome().get());
        click(R.id.btn_stopwatch_lap);
        // Still stopped, so the lap click adds no row.
        assertEquals(0, laps().getChildCount());

        click(R.id.btn_stopwatch_switch);
        advance(1000);
        click(R.id.btn_stopwatch_lap);
        click(R.id.btn_stopwatch_reset);
        // The reset click came while running, so the one lap stays, and the time keeps counting to
        // about 2.06 s (20 + 1000 + 20 + 20 + 1000 ms).
        assertEquals(1, laps().getChildCount());
        advance(1000);
        assertEquals("00:02.", text(R.id.tv_stopwatch_time_1));
    }

    /** Two laps, the newest (at about 3.5 s, 2 s after the first) on top. */
    private void assertLaps() {
        RecyclerView laps = laps();
        assertEquals(2, laps.getChildCount());
        assertEquals("#02", rowText(laps, 0, R.id.tv_stopwatch_item_1));
        assertTrue(rowText(laps, 0, R.id.tv_stopwatch_item_2).startsWith("+00:02."));
        assertTrue(rowText(laps, 0, R.id.tv_stopwatch_item_3).startsWith("00:03."));
        assertEquals("#01", rowText(laps, 1, R.id.tv_stopwatch_item_1));
        assertTrue(rowText(laps, 1, R.id.tv_stopwatch_item_2).startsWith("+00:01."));
        assertTrue(rowText(laps, 1, R.id.tv_stopwatch_item_3).startsWith("00:01."));
    }

    /** Opens the stopwatch tab and waits (up to 5 s) for the laps to load. */
    private void openStopwatch(HomeActivity activity) throws InterruptedException {
        home = activity;
        home.findViewById(R.id.view_home_title_tab4_area).performClick();
        frame(home, 1000);
        // Polls up to 100 times, each a 50 ms real sleep plus a 20 ms clock advance, until the lap
        // button's alpha is 0.3, which the assertion below takes to mean the laps have loaded; the
        // sleeps add up to the 5 s limit.
        for (int i = 0; i < 100 && home.findViewById(R.id.btn_stopwatch_lap).getAlpha() != 0.3f; i++) {
            Thread.sleep(50);
            advance(20);
        }
        assertEquals("the laps never loaded", 0.3f, home.findViewById(R.id.btn_stopwatch_lap).getAlpha(), 0f);
        advance(100);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // Every click moves the clock 20 ms, and the expected times in the tests include these
        // steps.
        advance(20);
    }

    private RecyclerView laps() {
        return home.findViewById(R.id.view_stopwatch_recycler);
    }

    private static String rowText(RecyclerView laps, int row, int id) {
        // Row 0 is the top child of the list, which holds the newest lap.
        return ((TextView) laps.getChildAt(row).findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
