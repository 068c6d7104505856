/*
 * Carries one int position, set only by the constructor.
 */
package com.lorvirio.smartclock.function.clock.model;

public class ClockPositionEvent {
    public int position;

    public ClockPositionEvent(int position) {
        this.position = position;
    }
}
