package com.lorvirio.smartclock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.lorvirio.smartclock.function.home.HomeActivity;
import com.lorvirio.smartclock.function.launch.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * The start: launches the app as a user does, from the launcher intent, with the app's own
 * GOApplication, follows it to the home screen and prints each screen it reaches.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<LauncherActivity> launcher =
                Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        idle();
        print(launcher.get());

        Intent next = org.robolectric.Shadows.shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        idle();
        print(home.get());
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts(activity)));
    }
}
