/*
 * Carries one int count, set only by the constructor.
 */
package com.lorvirio.smartclock.function.clock.model;

public class ClockCountEvent {
    public int count;

    public ClockCountEvent(int count) {
        this.count = count;
    }
}
