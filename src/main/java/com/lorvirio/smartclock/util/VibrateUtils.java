package com.lorvirio.smartclock.util;

import android.content.Context;
import android.os.Vibrator;

import com.lorvirio.smartclock.base.application.GOApplication;

/**
 * Vibrate util
 *
 */
public class VibrateUtils {

    /**
     * Vibration for a period of time
     */
    public static void vibrate(long milliseconds) {
        // Uses the application context, so no Activity is held.
        Vibrator vibrator = (Vibrator) GOApplication.getAppContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * Follow the vibration of the given cycle mode
     */
    public static void vibrate(long[] pattern, int repeat) {
        // repeat is the index in pattern where the loop restarts; -1 plays the pattern once.
        Vibrator vibrator = (Vibrator) GOApplication.getAppContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, repeat);
    }

    /**
     * According to the vibrator mode, loop vibration
     */
    public static void vibrateRepeatedly() {
        // Waits 400 ms and then vibrates for 200 ms. Repeat index 0 loops from the start until
        // vibrateCancel is called.
        long[] pattern = { 400, 200 };
        VibrateUtils.vibrate(pattern, 0);
    }

    /**
     * Cancel vibration
     */
    public static void vibrateCancel() {
        Vibrator vibrator = (Vibrator) GOApplication.getAppContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }
}
