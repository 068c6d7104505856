package com.lorvirio.smartclock.greendao.entity;

/**
 * One stopwatch lap (table STOP_WATCH_DATA_ENTITY). The id stays null until the row is inserted;
 * the database then assigns it.
 */
public class StopWatchData {
    public Long id;
    /** Total time at the lap, as shown in the list. */
    public String totalTime;
    /** Time since the previous lap, as shown in the list. */
    public String lapTime;
    /** Stopwatch time of the lap in milliseconds; the laps are loaded ordered by it. */
    public long elapsedTime;
    /** Wall-clock time when the lap was taken. */
    public long timestamp;
}
