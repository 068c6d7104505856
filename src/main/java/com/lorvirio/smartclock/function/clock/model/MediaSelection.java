package com.lorvirio.smartclock.function.clock.model;

import com.lorvirio.smartclock.function.bean.MediaInfo;

/**
 * volume starts at 1, but the constructor always replaces it.
 */
public class MediaSelection {

    public MediaInfo mediaInfo;
    public int volume = 1;

    public MediaSelection(MediaInfo mediaInfo, int volume) {
        this.mediaInfo = mediaInfo;
        this.volume = volume;
    }
}
