/*
 * Shows the clock face that matches the current skin and hides the other, by walking the
 * container's children and asking SkinManager whether the skin is the simple one.
 */
package com.lorvirio.smartclock.base.skin;

import android.view.View;
import android.widget.RelativeLayout;

import com.lorvirio.smartclock.util.SkinManager;
import com.lorvirio.smartclock.view.clock.ClockView;
import com.lorvirio.smartclock.view.clock.GLClockView;

import solid.ren.skinlibrary.a.a.c;

/**
 * 设置主页闹钟容器里面的数字表和复古表的可见性
 */
public class ClockVisibilitySkin extends c {

    @Override
    protected void a(View view) {
        // Only direct children of a RelativeLayout are checked. ClockView shows for the simple
        // skin and GLClockView for any other skin. Other children are left alone.
        if (view instanceof RelativeLayout) {
            // Read once per call, so every child in a pass is judged against the same skin.
            boolean currentSkinSimple = SkinManager.getInstance().isCurrentSkinSimple();
            RelativeLayout layout = (RelativeLayout) view;
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child instanceof ClockView) {
                    if (currentSkinSimple) {
                        child.setVisibility(View.VISIBLE);
                    } else {
                        // GONE rather than INVISIBLE, so the hidden face takes no room in the
                        // RelativeLayout.
                        child.setVisibility(View.GONE);
                    }
                } else if (child instanceof GLClockView) {
                    if (!currentSkinSimple) {
                        child.setVisibility(View.VISIBLE);
                    } else {
                        child.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
