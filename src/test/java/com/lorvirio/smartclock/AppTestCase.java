package com.lorvirio.smartclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Base of the app's Robolectric tests: each test runs with the manifest's GOApplication. Robolectric
 * keeps static fields between the tests of one class, so the app's process-wide singletons are
 * dropped after each test, as a new process would start without them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final String[][] SINGLETONS = {
            {"com.lorvirio.smartclock.function.clock.RingManager", "instance"},
            {"com.lorvirio.smartclock.function.clock.CalendarDataManager", "instance"},
            {"com.lorvirio.smartclock.notification.NotificationHelper", "instance"},
            {"com.lorvirio.smartclock.util.SkinManager", "instance"},
            {"com.lorvirio.smartclock.util.DownloadManager", "instance"},
            {"com.lorvirio.smartclock.util.CountdownTimer", "instance"},
            {"com.lorvirio.smartclock.util.PermissionChecker", "instance"},
            {"com.lorvirio.smartclock.base.application.DaoManager", "instance"},
            {"com.lorvirio.smartclock.base.application.AppInstance", "instance"},
            {"com.lorvirio.smartclock.ad.AdCache", "instance"},
            {"com.dorbetor.sdk.StrategyManager", "instance"},
            {"solid.ren.skinlibrary.b.b_2", "instance"},
            {"ads.sdk.core.AdSdkManager", "instance"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
    };

    private final TimeZone savedZone = TimeZone.getDefault();

    /** A test that moves the default time zone gets it back after it. */
    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @After
    public void dropSingletons() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
