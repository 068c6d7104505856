/*
 * Maps a skin entry name to a new GLClockView part attribute. Each of ten fixed keys selects one
 * subclass: panel, three hands, three gears, axis, dot or cover. A fresh object is built on every
 * call, so no attribute instance is shared.
 */
package com.lorvirio.smartclock.base.skin.glclock;

import solid.ren.skinlibrary.a.a.c;

public abstract class GlClockAttr extends c {
    /**
     * 作为工厂方法
     */
    public static GlClockAttr createGlClockAttr(String entryName) {
        GlClockAttr glClockAttr = null;
        // A switch on a String throws NullPointerException when entryName is null.
        switch (entryName) {
            case "key_glclockview_panel":
                glClockAttr = new GlClockPanelAttr();
                break;
            case "key_glclockview_hourpointer":
                glClockAttr = new GlClockHourAttr();
                break;
            case "key_glclockview_minutepointer":
                glClockAttr = new GlClockMinuteAttr();
                break;
            case "key_glclockview_secondpointer":
                glClockAttr = new GlClockSecondAttr();
                break;
            case "key_glclockview_gear_0":
                glClockAttr = new GlClockGear0Attr();
                break;
            case "key_glclockview_gear_1":
                glClockAttr = new GlClockGear1Attr();
                break;
            case "key_glclockview_gear_2":
                glClockAttr = new GlClockGear2Attr();
                break;
            case "key_glclockview_axis":
                glClockAttr = new GlClockAxisAttr();
                break;
            case "key_glclockview_dot":
                glClockAttr = new GlClockDotAttr();
                break;
            case "key_glclockview_cover":
                glClockAttr = new GlClockCoverAttr();
                break;
        }
        // Null for any name outside the ten keys, so callers must check the result before using
        // it.
        return glClockAttr;
    }

}
