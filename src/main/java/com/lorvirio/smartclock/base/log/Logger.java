package com.lorvirio.smartclock.base.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * The app's one logger: static shortcuts to android.util.Log.
 */
public class Logger {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, Exception e) {
        Log.d(tag, String.valueOf(e), e);
    }

    /**
     * Several messages are logged as one line, separated by spaces.
     */
    public static void i(String tag, String... msgs) {
        Log.i(tag, TextUtils.join(" ", msgs));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
