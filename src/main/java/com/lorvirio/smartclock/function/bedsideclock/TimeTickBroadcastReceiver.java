/*
 * ACTION_TIME_TICK reaches only receivers registered at runtime, so this receiver is built in code
 * and forwards each minute tick.
 */
package com.lorvirio.smartclock.function.bedsideclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes ACTION_TIME_TICK on to the listener; registered in code.
 */
public class TimeTickBroadcastReceiver extends BroadcastReceiver {
    private TimeTickListener listener;

    public TimeTickBroadcastReceiver(TimeTickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            // No null check, so a listener must be given at construction.
            listener.onTimeTickUpdate();
        }
    }
}
