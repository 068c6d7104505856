package com.lorvirio.smartclock.function.home;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.function.launch.LauncherActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * Starts the app as a user does, on a phone-sized screen: LauncherActivity from the launcher
 * intent, then the HomeActivity it hands on to once the alarms are loaded. The servers the home
 * screen asks are settings that point at this machine (pom.xml).
 */
@Config(qualifiers = "w360dp-h780dp")
public abstract class HomeTestCase extends AppTestCase {

    protected ActivityController<LauncherActivity> launcher;

    /**
     * From now on the clock moves only when the test moves it, not with each frame a running
     * animation asks for (the timer's and the stopwatch's ring would run it to their end).
     */
    protected static void holdTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /** The launcher intent, as the home screen's icon sends it. */
    protected static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Opens LauncherActivity and waits (up to 5 s) for the intent it starts HomeActivity with. */
    protected Intent launch(Intent intent) throws InterruptedException {
        launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = shadowOf(launcher.get()).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("LauncherActivity never went on to HomeActivity", next);
        return next;
    }

    /** Starts the app from the launcher and shows HomeActivity, laid out. */
    protected ActivityController<HomeActivity> startHome() throws InterruptedException {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launch(launchIntent())).setup();
        advance(100);
        return home;
    }

    /** Runs the main looper while its clock moves on by ms (posts, timers, layout). */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Moves the clock on by ms and draws the screen, as a frame does: scrolls in flight (a
     * ViewPager's page change) move on only when drawn.
     */
    protected static void frame(Activity activity, long ms) {
        advance(ms);
        for (int i = 0; i < 2; i++) {
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            idle();
        }
    }
}
