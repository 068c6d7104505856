/*
 * Gives the bitmap from h.getBitmap(b) to a GLClockView's axis setter when a() holds; any other
 * view type, or a() being false, leaves the view untouched.
 */
package com.lorvirio.smartclock.base.skin.glclock;

import android.graphics.Bitmap;
import android.view.View;

import com.lorvirio.smartclock.view.clock.GLClockView;

import solid.ren.skinlibrary.c.h;

/**
 * 转轴资源
 */
public class GlClockAxisAttr extends GlClockAttr {
    @Override
    protected void a(View view) {
        if (view instanceof GLClockView) {
            GLClockView glClockView = (GLClockView) view;
            if (a()) {
                Bitmap bitmap = h.getBitmap(b);
                glClockView.setClockAxisBitmap(bitmap);
            }
        }
    }
}
