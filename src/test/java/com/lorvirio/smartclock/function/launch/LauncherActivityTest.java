/*
 * Checks that the app's launch intent resolves to LauncherActivity. Once started, the launcher
 * must show the app name and register itself as the current activity, then start HomeActivity and
 * finish.
 */
package com.lorvirio.smartclock.function.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.GOApplication;
import com.lorvirio.smartclock.function.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherActivityTest extends AppTestCase {

    @Test
    public void launcherIntentOpensLauncherWhichHandsOnToHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager's reading of the manifest, so this
        // checks the launcher entry itself, not just the class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        assertTrue(texts(launcher).contains(app.getString(R.string.app_name)));
        assertSame(launcher, GOApplication.getAppStateManager().getCurrentActivity());

        // Ring data loads on a worker thread; the launcher goes on once it is there.
        Intent next = null;
        // Tries up to 50 times, about 5 s in all: idle runs what has been posted to the main
        // looper, and the 100 ms sleep gives the worker thread time between tries.
        for (int i = 0; i < 50 && next == null; i++) {
            idle();
            next = shadowOf(launcher).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
