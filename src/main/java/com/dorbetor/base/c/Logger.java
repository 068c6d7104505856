/*
 * Turns Android debug and info logging on or off with one static switch that every caller shares.
 * No other log levels are offered.
 */
package com.dorbetor.base.c;

import android.util.Log;

/**
 * The SDK's log; silent unless debug is switched on (StrategyManager.setDebugMode).
 */
public class Logger {

    /**
     * Starts false, so nothing is logged until setDebug(true) runs.
     */
    private static boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void devD(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}
