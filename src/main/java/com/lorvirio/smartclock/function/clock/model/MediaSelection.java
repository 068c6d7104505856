package com.lorvirio.smartclock.function.clock.model;

import com.lorvirio.smartclock.function.bean.MediaInfo;

/**
 * tabType starts at 1, but the constructor always replaces it.
 */
public class MediaSelection {

    public MediaInfo mediaInfo;
    public int tabType = 1;

    public MediaSelection(MediaInfo mediaInfo, int tabType) {
        this.mediaInfo = mediaInfo;
        this.tabType = tabType;
    }
}
