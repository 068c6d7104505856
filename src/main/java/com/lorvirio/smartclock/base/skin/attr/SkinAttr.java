/*
 * Base type for custom-view skin attributes. createWheelViewAttr returns a new TextColorAttr or
 * SelectedTextColorAttr for the two wheel keys and null for any other name, and a null name throws
 * NullPointerException in the switch.
 */
package com.lorvirio.smartclock.base.skin.attr;

import solid.ren.skinlibrary.a.a.c;

/**
 * skin attribute for custom view
 */

public abstract class SkinAttr extends c {

    public static SkinAttr createWheelViewAttr(String attrName) {

        SkinAttr skinAttr = null;

        switch (attrName){
            case "key_wheelview_textcolor":
                skinAttr = new TextColorAttr();
                break;
            case "key_wheelview_selectedtextcolor":
                skinAttr = new SelectedTextColorAttr();
                break;
        }

        return skinAttr;
    }
}
