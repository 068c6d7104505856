/*
 * Holds one media item's display name, path and checked flag behind plain accessors.
 */
package com.lorvirio.smartclock.function.bean;

import java.io.Serializable;

public class MediaInfo implements Serializable {

    /**
     * Starts false and changes only through setChecked.
     */
    private boolean checked;
    private String mediaName;//名称
    private String mediaPath;//path

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }
}
