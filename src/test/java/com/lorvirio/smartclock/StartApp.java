package com.lorvirio.smartclock;

import android.app.Activity;

import com.lorvirio.smartclock.function.home.HomeActivity;
import com.lorvirio.smartclock.function.home.HomeTestCase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;


/**
 * The start: launches the app as a user does, from the launcher intent, with the app's own
 * GOApplication, follows it to the home screen (once the alarms are loaded) and prints each
 * screen it reaches.
 */
public class StartApp extends HomeTestCase {

    @Test
    public void start() throws InterruptedException {
        ActivityController<HomeActivity> home = startHome();
        print(launcher.get());
        print(home.get());
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts(activity)));
    }
}
