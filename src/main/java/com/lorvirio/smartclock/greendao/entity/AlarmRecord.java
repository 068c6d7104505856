/*
 * A plain holder with no logic: every field is public and every setter stores its argument
 * unchanged, so writing a field and calling its setter do the same thing. Nothing is validated or
 * copied, and the sub-alarm list in particular is shared with whoever passed it in or fetched it.
 * A record built with the no-arg constructor has zero, false and null defaults, apart from an
 * empty sub-alarm list.
 */
package com.lorvirio.smartclock.greendao.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored row of one alarm (table ALARM_DATA_ENTITY). AlarmDataBean reads and writes the public
 * fields; AlarmDataEntityDao uses the constructor and the accessors, each of which reads and writes
 * the field of its short name (getMStrClockName and clockName are the same value).
 */
public class AlarmRecord {
    /**
     * Primitive, so it is never null; a record that has not been given an id holds 0.
     */
    public long id;
    public String clockName;
    public String remarks;
    public long nextAlarmTime;
    public long lastAlarmTime;
    /**
     * Starts empty so a fresh record can be appended to at once; the full constructor and the
     * setter replace it with the caller's list, which may be null.
     */
    public List<Long> subAlarmList = new ArrayList<>();
    public boolean flagIsNeedAlarmSub;
    public int alarmType;
    public String repeatWeekDay;
    public boolean flagVibrate;
    public String musicPath;
    public boolean flagTurnOn;
    public long timeInDayMills;
    public int clockStyle;
    public String theme;
    public int closeType;
    public int closeDegreeType;
    public int closeTypeTimes;

    public AlarmRecord() {
    }

    /**
     * The parameters follow the field order one for one, and their names match the accessor names
     * rather than the fields.
     */
    public AlarmRecord(long id, String mStrClockName, String mStrRemarks,
            long mNextAlarmTime, long mLastAlarmTime, List<Long> mSubAlarmList,
            boolean mFlagIsNeedAlarmSub, int mAlarmType, String mRepeatWeekDay,
            boolean mFlagVibrate, String mMusicPath, boolean mFlagTurnOn,
            long mTimeInDayMills, int mClockStyle, String mTheme,
            int mCloseType, int mCloseDegreeType, int mCloseTypeTimes) {
        this.id = id;
        this.clockName = mStrClockName;
        this.remarks = mStrRemarks;
        this.nextAlarmTime = mNextAlarmTime;
        this.lastAlarmTime = mLastAlarmTime;
        // Stored by reference, so later edits to the caller's list show up in this record.
        this.subAlarmList = mSubAlarmList;
        this.flagIsNeedAlarmSub = mFlagIsNeedAlarmSub;
        this.alarmType = mAlarmType;
        this.repeatWeekDay = mRepeatWeekDay;
        this.flagVibrate = mFlagVibrate;
        this.musicPath = mMusicPath;
        this.flagTurnOn = mFlagTurnOn;
        this.timeInDayMills = mTimeInDayMills;
        this.clockStyle = mClockStyle;
        this.theme = mTheme;
        this.closeType = mCloseType;
        this.closeDegreeType = mCloseDegreeType;
        this.closeTypeTimes = mCloseTypeTimes;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMStrClockName() {
        return clockName;
    }

    public void setMStrClockName(String clockName) {
        this.clockName = clockName;
    }

    public String getMStrRemarks() {
        return remarks;
    }

    public void setMStrRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getMNextAlarmTime() {
        return nextAlarmTime;
    }

    public void setMNextAlarmTime(long nextAlarmTime) {
        this.nextAlarmTime = nextAlarmTime;
    }

    public long getMLastAlarmTime() {
        return lastAlarmTime;
    }

    public void setMLastAlarmTime(long lastAlarmTime) {
        this.lastAlarmTime = lastAlarmTime;
    }

    /**
     * Returns the stored list itself, so adding to it changes this record without going through
     * the setter.
     */
    public List<Long> getMSubAlarmList() {
        return subAlarmList;
    }

    /**
     * Accepts null, in which case getMSubAlarmList returns null until another list is set.
     */
    public void setMSubAlarmList(List<Long> subAlarmList) {
        this.subAlarmList = subAlarmList;
    }

    /**
     * Boolean accessors use the get prefix like the others, not is.
     */
    public boolean getMFlagIsNeedAlarmSub() {
        return flagIsNeedAlarmSub;
    }

    public void setMFlagIsNeedAlarmSub(boolean flagIsNeedAlarmSub) {
        this.flagIsNeedAlarmSub = flagIsNeedAlarmSub;
    }

    public int getMAlarmType() {
        return alarmType;
    }

    public void setMAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getMRepeatWeekDay() {
        return repeatWeekDay;
    }

    public void setMRepeatWeekDay(String repeatWeekDay) {
        this.repeatWeekDay = repeatWeekDay;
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

    public boolean getMFlagTurnOn() {
        return flagTurnOn;
    }

    public void setMFlagTurnOn(boolean flagTurnOn) {
        this.flagTurnOn = flagTurnOn;
    }

    public long getMTimeInDayMills() {
        return timeInDayMills;
    }

    public void setMTimeInDayMills(long timeInDayMills) {
        this.timeInDayMills = timeInDayMills;
    }

    public int getMClockStyle() {
        return clockStyle;
    }

    public void setMClockStyle(int clockStyle) {
        this.clockStyle = clockStyle;
    }

    public String getMTheme() {
        return theme;
    }

    public void setMTheme(String theme) {
        this.theme = theme;
    }

    public int getMCloseType() {
        return closeType;
    }

    public void setMCloseType(int closeType) {
        this.closeType = closeType;
    }

    public int getMCloseDegreeType() {
        return closeDegreeType;
    }

    public void setMCloseDegreeType(int closeDegreeType) {
        this.closeDegreeType = closeDegreeType;
    }

    public int getMCloseTypeTimes() {
        return closeTypeTimes;
    }

    public void setMCloseTypeTimes(int closeTypeTimes) {
        this.closeTypeTimes = closeTypeTimes;
    }
}
