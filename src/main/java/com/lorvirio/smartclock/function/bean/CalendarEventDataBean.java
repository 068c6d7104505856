/*
 * Holds one calendar reminder: name, time in milliseconds, remarks, vibrate flag, ring path and
 * ring name. getEntity copies every field into a new CalendarEventRecord through its setters. The
 * accessors carry m-prefixed names while the fields do not, and getEntity reads through those
 * accessors.
 */
package com.lorvirio.smartclock.function.bean;

import com.lorvirio.smartclock.greendao.entity.CalendarEventRecord;

import java.io.Serializable;

public class CalendarEventDataBean implements Serializable{
    //id
    private long id;
    //标签名称
    private String calendarEventName;
    //记录提醒事件
    private long calendarEventTime;
    //备注
    private String remarks;
    //震动
    private boolean flagVibrate = true;
    //响铃路径
    private String musicPath;
    //响铃名
    private String ringName;


    /**
     * Builds a fresh record on each call, so later changes to the bean do not reach a record
     * already returned.
     */
    public  CalendarEventRecord getEntity(){
        CalendarEventRecord calendarEventRecord = new CalendarEventRecord();
        calendarEventRecord.setId(this.getmId());
        calendarEventRecord.setCalendarEventName(this.getCalendarEventName());
        calendarEventRecord.setMStrRemarks(this.getmStrRemarks());
        calendarEventRecord.setCalendarEventTime(this.getCalendarEventTime());
        calendarEventRecord.setMFlagVibrate(this.ismFlagVibrate());
        calendarEventRecord.setMMusicPath(this.getmMusicPath());
        calendarEventRecord.setMStrRing(this.getmStrRing());
        return calendarEventRecord;
    }


    public long getmId() {
        return id;
    }

    public void setmId(long mId) {
        this.id = mId;
    }

    public String getCalendarEventName() {
        return calendarEventName;
    }

    public void setCalendarEventName(String calendarEventName) {
        this.calendarEventName = calendarEventName;
    }

    public long getCalendarEventTime() {
        return calendarEventTime;
    }

    public void setCalendarEventTime(long calendarEventTime) {
        this.calendarEventTime = calendarEventTime;
    }



    public String getmStrRemarks() {
        return remarks;
    }

    public void setmStrRemarks(String mStrRemarks) {
        this.remarks = mStrRemarks;
    }

    public boolean ismFlagVibrate() {
        return flagVibrate;
    }

    public void setmFlagVibrate(boolean mFlagVibrate) {
        this.flagVibrate = mFlagVibrate;
    }

    public String getmMusicPath() {
        return musicPath;
    }

    public void setmMusicPath(String mMusicPath) {
        this.musicPath = mMusicPath;
    }

    public String getmStrRing() {
        return ringName;
    }

    public void setmStrRing(String mStrRing) {
        this.ringName = mStrRing;
    }
}
