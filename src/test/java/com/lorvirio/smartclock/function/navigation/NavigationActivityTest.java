/*
 * Opens NavigationActivity, the menu, and checks its four entries. The bedside clock and settings
 * entries start BedsideClockActivity and SetUpActivity. The skin entry starts ChangeSkinActivity,
 * hides the red point, posts RedPointHideEvent and clears a saved flag. The guide entry posts
 * ClockResetEvent and finishes. Events is registered on the app's event bus to catch what the menu
 * posts, and open builds the activity and lets the main looper run before each test clicks.
 */
package com.lorvirio.smartclock.function.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.TypedArray;
import android.os.Looper;
import android.view.View;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.bedsideclock.BedsideClockActivity;
import com.lorvirio.smartclock.function.clock.activity.ChangeSkinActivity;
import com.lorvirio.smartclock.function.clock.model.ClockResetEvent;
import com.lorvirio.smartclock.function.clock.model.RedPointHideEvent;
import com.lorvirio.smartclock.function.setup.SetUpActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class NavigationActivityTest extends AppTestCase {

    /**
     * Collects ClockResetEvent and RedPointHideEvent in arrival order, so got.get(0) is the first
     * one posted after registering.
     */
    public static class Events {
        public final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(ClockResetEvent event) {
            got.add(event);
        }

        @Subscribe
        public void on(RedPointHideEvent event) {
            got.add(event);
        }
    }

    private NavigationActivity open() {
        NavigationActivity menu = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Runs the main looper 700 ms past setup so that work the menu posts within that time has
        // run before clicks or visibility checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        return menu;
    }

    private String clickAndGetTarget(int id) {
        NavigationActivity menu = open();
        menu.findViewById(id).performClick();
        // Throws a NullPointerException if the click started no activity, which fails the test.
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuOpensWithItsFourEntries() {
        NavigationActivity menu = open();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.root_layout).getVisibility());
        List<String> texts = texts(menu);
        // Exactly four texts must be on screen.
        assertEquals(4, texts.size());
        // Before any click, the skin entry's red point is shown.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.v_red_skin).getVisibility());
    }

    @Test
    public void bedsideClockEntryOpensTheBedsideClock() {
        assertEquals(BedsideClockActivity.class.getName(), clickAndGetTarget(R.id.bedside_clock_layout));
    }

    @Test
    public void settingsEntryOpensTheSettings() {
        assertEquals(SetUpActivity.class.getName(), clickAndGetTarget(R.id.set_up_layout));
    }

    @Test
    public void skinEntryOpensTheGalleryAndClearsTheRedPoint() throws Exception {
        Events events = new Events();
        EventBusHelper.register(events);
        NavigationActivity menu = open();
        menu.findViewById(R.id.set_theme_layout).performClick();
        assertEquals(ChangeSkinActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, menu.findViewById(R.id.v_red_skin).getVisibility());
        assertTrue(events.got.get(0) instanceof RedPointHideEvent);
        // The flag may be written after the click returns, so this polls up to 50 times at 100 ms;
        // reading with default true means a missing key still counts as not cleared.
        for (int i = 0; i < 50 && AppInstance.getInstance().getSharedPreferencesManager()
                .getBoolean("KEY_SHOW_SKIN_CHANGE_RED_IN", true); i++) {
            Thread.sleep(100);
        }
        assertFalse(AppInstance.getInstance().getSharedPreferencesManager()
                .getBoolean("KEY_SHOW_SKIN_CHANGE_RED_IN", true));
    }

    /**
     * The guide entry posts ClockResetEvent and closes. Home's clock page answers the event with a
     * fragment transaction, which the support library refuses once Home is stopped, so the menu's
     * window must be translucent: Home below then stays started.
     */
    @Test
    public void guideEntryPostsClockResetOverAStillStartedHome() {
        Events events = new Events();
        EventBusHelper.register(events);
        NavigationActivity menu = open();
        menu.findViewById(R.id.user_guide_layout).performClick();
        assertTrue(events.got.get(0) instanceof ClockResetEvent);
        assertTrue(menu.isFinishing());
        // Reads windowIsTranslucent from the menu's theme with false as the default, so only a
        // theme that sets it true passes; the array is recycled afterwards, as TypedArray
        // requires.
        TypedArray a = menu.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        assertTrue(a.getBoolean(0, false));
        a.recycle();
    }
}
