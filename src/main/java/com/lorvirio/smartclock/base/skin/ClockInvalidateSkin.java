package com.lorvirio.smartclock.base.skin;

import android.view.View;

import solid.ren.skinlibrary.a.a.c;

/**
 * invalidate the view when change skin
 *
 */
public class ClockInvalidateSkin extends c {

    @Override
    protected void a(View view) {
        // This makes the view draw again with the current skin.
        view.invalidate();
    }

}
