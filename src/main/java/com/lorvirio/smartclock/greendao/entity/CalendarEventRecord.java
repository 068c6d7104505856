/*
 * A plain holder of one event's values. Unlike AlarmRecord, its fields are private, so the
 * accessors are the only way in. Each accessor stores or returns its value unchanged, with no
 * checks.
 */
package com.lorvirio.smartclock.greendao.entity;

/**
 * Stored row of one calendar event (table CALENDAR_EVENT_DATA_ENTITY). Each accessor reads and
 * writes the field of its short name (getMStrRing reads ringName).
 */
public class CalendarEventRecord {
    /**
     * Primitive long, so it is never null; it holds 0 until the constructor or setId sets it.
     */
    private long id;
    private String calendarEventName;
    private String remarks;
    private long calendarEventTime;
    private boolean flagVibrate;
    private String musicPath;
    private String ringName;

    /**
     * Leaves every field at zero, false or null.
     */
    public CalendarEventRecord() {
    }

    /**
     * Arguments are stored in field order exactly as given, so null strings stay null.
     */
    public CalendarEventRecord(long id, String calendarEventName, String mStrRemarks,
            long calendarEventTime, boolean mFlagVibrate, String mMusicPath, String mStrRing) {
        this.id = id;
        this.calendarEventName = calendarEventName;
        this.remarks = mStrRemarks;
        this.calendarEventTime = calendarEventTime;
        this.flagVibrate = mFlagVibrate;
        this.musicPath = mMusicPath;
        this.ringName = mStrRing;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCalendarEventName() {
        return calendarEventName;
    }

    public void setCalendarEventName(String calendarEventName) {
        this.calendarEventName = calendarEventName;
    }

    public String getMStrRemarks() {
        return remarks;
    }

    public void setMStrRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getCalendarEventTime() {
        return calendarEventTime;
    }

    public void setCalendarEventTime(long calendarEventTime) {
        this.calendarEventTime = calendarEventTime;
    }

    public boolean getMFlagVibrate() {
        return flagVibrate;
    }

    public void setMFlagVibrate(boolean flagVibrate) {
        this.flagVibrate = flagVibrate;
    }

    public String getMMusicPath() {
        return musicPath;
    }

    public void setMMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getMStrRing() {
        return ringName;
    }

    public void setMStrRing(String ringName) {
        this.ringName = ringName;
    }
}
