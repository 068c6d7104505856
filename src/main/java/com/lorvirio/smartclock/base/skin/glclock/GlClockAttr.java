package com.lorvirio.smartclock.base.skin.glclock;

import solid.ren.skinlibrary.a.a.c;

public abstract class GlClockAttr extends c {
    /**
     * 作为工厂方法
     */
    public static GlClockAttr createGlClockAttr(String entryName) {
        GlClockAttr GlClockSkinAttr = null;
        switch (entryName) {
            case "key_glclockview_panel":
                GlClockSkinAttr = new GlClockPanelAttr();
                break;
            case "key_glclockview_hourpointer":
                GlClockSkinAttr = new GlClockHourAttr();
                break;
            case "key_glclockview_minutepointer":
                GlClockSkinAttr = new GlClockMinuteAttr();
                break;
            case "key_glclockview_secondpointer":
                GlClockSkinAttr = new GlClockSecondAttr();
                break;
            case "key_glclockview_gear_0":
                GlClockSkinAttr = new GlClockGear0Attr();
                break;
            case "key_glclockview_gear_1":
                GlClockSkinAttr = new GlClockGear1Attr();
                break;
            case "key_glclockview_gear_2":
                GlClockSkinAttr = new GlClockGear2Attr();
                break;
            case "key_glclockview_axis":
                GlClockSkinAttr = new GlClockAxisAttr();
                break;
            case "key_glclockview_dot":
                GlClockSkinAttr = new GlClockDotAttr();
                break;
            case "key_glclockview_cover":
                GlClockSkinAttr = new GlClockCoverAttr();
                break;
        }
        return GlClockSkinAttr;
    }

}
