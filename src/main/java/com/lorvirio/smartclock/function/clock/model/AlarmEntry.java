package com.lorvirio.smartclock.function.clock.model;

/**
 * repeatCount is not set by the constructor and starts at 0.
 */
public class AlarmEntry {

    public String title;
    public String content;
    public int repeatCount;

    public AlarmEntry(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
