/*
 * Skin handler for WheelView targets, ignoring other views. When b() is true, it copies the
 * current style with selectedTextColor taken from h.getColor(b), reapplies it and sets the wheel
 * size to 3.
 */
package com.lorvirio.smartclock.base.skin.attr;

import android.view.View;

import com.lorvirio.smartclock.view.wheel.WheelView;

import solid.ren.skinlibrary.c.h;

/**
 * skin attr of wheelView selected text color
 */

public class SelectedTextColorAttr extends SkinAttr {

    @Override
    protected void a(View view) {

        if (view instanceof WheelView) {

            WheelView wv = (WheelView) view;

            if (b()) {

                WheelView.WheelStyle style = wv.getStyle();
                style.selectedTextColor = h.getColor(b);
                wv.setStyle(style);

                wv.setWheelSize(3);
            }
        }
    }
}
