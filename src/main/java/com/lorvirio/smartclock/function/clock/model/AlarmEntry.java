package com.lorvirio.smartclock.function.clock.model;

/**
 * position is not set by the constructor and starts at 0.
 */
public class AlarmEntry {

    public String imageUrl;
    public String videoUrl;
    public int position;

    public AlarmEntry(String imageUrl, String videoUrl) {
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
    }
}
