/*
 * Holds hour, minute and second as public ints, all starting at 0 and never range-checked.
 */
package com.lorvirio.smartclock.function.clock.model;

public class ClockTime {

    public int hour;
    public int minute;
    public int second;
}
