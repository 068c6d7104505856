/*
 * Gives the bitmap from h.getBitmap(b) to a GLClockView's second gear setter when a() holds; other
 * view types, or a() being false, leave the view untouched.
 */
package com.lorvirio.smartclock.base.skin.glclock;

import android.graphics.Bitmap;
import android.view.View;

import com.lorvirio.smartclock.view.clock.GLClockView;

import solid.ren.skinlibrary.c.h;

/**
 * 齿轮1资源
 */
public class GlClockGear1Attr extends GlClockAttr {
    @Override
    protected void a(View view) {
        if (view instanceof GLClockView) {
            GLClockView glClockView = (GLClockView) view;
            if (a()) {
                Bitmap bitmap = h.getBitmap(b);
                glClockView.setClockGear1Bitmap(bitmap);
            }
        }
    }
}
