/*
 * Applies a skin colour or drawable to the first two children of the home clock container. The
 * view passed to a is kept, and a deferred run puts the new background on the second child. It
 * then either animates that child in through ViewRevealUtils.showViewFromPoint or, when
 * HomeClockFragment.skinChanged is set, goes straight to onShowEnd. onShowEnd gives the first
 * child the same background.
 */
package com.lorvirio.smartclock.base.skin;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvirio.smartclock.util.ViewRevealUtils;
import com.lorvirio.smartclock.function.home.clock.HomeClockFragment;

import solid.ren.skinlibrary.a.a.c;
import solid.ren.skinlibrary.c.h;

/**
 * 设置主页闹钟的背景
 */
public class ClockBackgroundSkin extends c implements ViewRevealUtils.RevealCallback, Runnable {
    private View hostView;
    private View firstChild;
    private View secondChild;

    @Override
    protected void a(View view) {
        hostView = view;
        // Deferred with post so that run can read the host's size, since getWidth and getHeight
        // return 0 before layout.
        hostView.post(this);
    }

    @Override
    public void run() {
        if (hostView instanceof RelativeLayout) {
            RelativeLayout layout = (RelativeLayout) hostView;
            if (layout.getChildCount() >= 2) {
                firstChild = layout.getChildAt(0);
                secondChild = layout.getChildAt(1);
                //动画先做在第二个表的背景，最后会设置第一个表的背景
                if (b()) {
                    int color = h.getColor(b);
                    secondChild.setBackgroundColor(color);
                } else if (a()) {
                    Drawable drawable = h.getDrawable(b);
                    secondChild.setBackgroundDrawable(drawable);
                }
                //获取动画起点位置
                int cx = hostView.getWidth() / 2;
                // A 1080x1920 host gives a start point of (540, 640): centred across and a third
                // of the way down.
                int cy = hostView.getHeight() / 3;
                if (HomeClockFragment.skinChanged) {
                    onShowEnd();
                } else {
                    ViewRevealUtils.showViewFromPoint(secondChild, cx, cy, 0F, 1000L, this);
                }
            }
        }
    }

    @Override
    public void onHideEnd() {
    }

    @Override
    public void onShowEnd() {
        // This stays null until run has found a RelativeLayout with at least two children.
        if (firstChild != null) {
            if (b()) {
                int color = h.getColor(b);
                firstChild.setBackgroundColor(color);
            } else if (a()) {
                Drawable drawable = h.getDrawable(b);
                firstChild.setBackgroundDrawable(drawable);
            }
        }
    }
}
