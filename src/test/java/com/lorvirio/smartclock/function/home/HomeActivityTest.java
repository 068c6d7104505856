/*
 * Drives HomeActivity after a full start through LauncherActivity, using startHome from
 * HomeTestCase. It covers the alarms a first start creates, page changes by tab tap and by swipe,
 * the back press that warns before it leaves, and a push whose extras come in on the launch
 * intent. Paging needs frame(), which draws the window so the pager's scroll can finish; swipe
 * builds its touch gesture event by event.
 */
package com.lorvirio.smartclock.function.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.lorvirio.smartclock.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class HomeActivityTest extends HomeTestCase {

    @Test
    public void startsFromTheLauncherToTheHomeScreenWithTheAlarms() throws Exception {
        HomeActivity home = startHome().get();

        // LauncherActivity finishes itself once it has handed on to HomeActivity.
        assertTrue(launcher.get().isFinishing());
        List<String> texts = texts(home);
        // The three alarms a first start creates, with their times, in time order.
        int wake = texts.indexOf("Wake up");
        int exercise = texts.indexOf("Exercise");
        int bed = texts.indexOf("Bedtime");
        // The list text goes in the message, so a failure shows what was actually on screen.
        assertTrue(texts.toString(), wake >= 0 && wake < exercise && exercise < bed);
        assertTrue(texts.containsAll(List.of("07:30", "20:00", "22:30")));
    }

    @Test
    public void aTabTapAndASwipeChangeThePage() throws Exception {
        HomeActivity home = startHome().get();
        ViewPager pager = home.findViewById(R.id.ly_home_viewpager);
        assertEquals(0, pager.getCurrentItem());

        // The third tab's area selects page index 2, since pages count from 0.
        home.findViewById(R.id.view_home_title_tab3_area).performClick();
        frame(home, 1000);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.btn_home_tab_3).isSelected());

        // Dragging from 80% to 20% of the width moves one page on, to index 3, and moves the tab
        // selection with it; the reverse drag goes back one page.
        swipe(pager, 0.8f, 0.2f);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.btn_home_tab_4).isSelected());
        assertFalse(home.findViewById(R.id.btn_home_tab_3).isSelected());

        swipe(pager, 0.2f, 0.8f);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void backTwiceLeavesOnceOnlyWarns() throws Exception {
        HomeActivity home = startHome().get();

        // The first back press only shows the tip toast; the second, which follows it at once,
        // finishes the screen.
        pressBack(home);
        assertEquals(home.getString(R.string.tip_back_press), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        pressBack(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aPushOpeningTheAppShowsItsDialogOnTheHomeScreen() throws Exception {
        // The push fields ride as extras on the launcher intent, as they do when a notification
        // opens the app.
        Intent push = launchIntent()
                .putExtra("type", "inappsdialog").putExtra("title", "New look").putExtra("content", "Try it");
        Intent next = launch(push);
        // LauncherActivity flags the intent it hands on with has_data true when it found a push.
        assertTrue(next.getBooleanExtra("has_data", false));
        Robolectric.buildActivity(HomeActivity.class, next).setup();
        // Lets the main looper run for 100 ms, so the dialog HomeActivity posts is shown.
        advance(100);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New look", shadowOf(dialog).getTitle().toString());
        assertEquals("Try it", shadowOf(dialog).getMessage().toString());

        // Launch extras without a type are not a push: nothing is handed on.
        assertFalse(launch(launchIntent().putExtra("title", "x")).hasExtra("has_data"));
    }

    /**
     * Sends a DOWN at fromX of the width and ten MOVEs 10 ms apart that step evenly to toX, all at
     * mid-height, then an UP 110 ms after the DOWN. For example, from 0.8 to 0.2 on a 1000 px
     * pager the moves fall at 740, 680 and so on down to 200. The frame call afterwards lets the
     * settling scroll finish.
     */
    private static void swipe(ViewPager pager, float fromX, float toX) {
        int y = pager.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = pager.getWidth() * (fromX + (toX - fromX) * i / 10);
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, pager.getWidth() * toX, y, 0));
        frame((Activity) pager.getContext(), 1000);
    }

    private static void pressBack(HomeActivity home) {
        // idle() runs what the back press posted, the toast or the finish, before the caller
        // asserts.
        home.onBackPressed();
        idle();
    }
}
