/*
 * Carries the vertical scroll extent and range into ClockAdapter.adaptHeight.
 */
package com.lorvirio.smartclock.function.home.adapter;

public class ScrollInfo {
    public int extent = 0;
    public int range = 0;

    public ScrollInfo() {
    }
}
