package com.lorvirio.smartclock.function.bedsideclock;

/**
 * Called once a minute, on each ACTION_TIME_TICK.
 */
public interface TimeTickListener {
    void onTimeTickUpdate();
}
