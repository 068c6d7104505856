/*
 * Formats numbers and timestamps as text; formatTime pads values below 10 with a zero, so 7
 * becomes "07" and 12 stays "12".
 */
package com.lorvirio.smartclock.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static String formatTime(int time) {
        return time < 10 ? "0" + time : String.valueOf(time);
    }
    /**
     * Obtain a date format of dd/MM/yyyy HH:mm.
     */
    public static String getSimpleDateByCurrentTime(long millSecond) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm") ;
        return format.format(new Date(millSecond));
    }
}
