/*
 * Image view that spins as a loading indicator until a timeout, driving its rotation from a
 * repeating value animator.
 */
package com.lorvirio.smartclock.ad;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class AdLoadingView extends android.support.v7.widget.AppCompatImageView {

    public AdLoadingView(Context context) {
        super(context);
    }

    public AdLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Main-looper handler, so the timeout cancels the animator on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 开始转动
     *
     * @param timeOut  超时时间
     * @param listener 动画监听
     */
    public void startLoading(long timeOut, Animator.AnimatorListener listener) {
        // Values 0..12 times 30 degrees give 0 to 360 degrees, one full turn every 500 ms; integer
        // values make the rotation jump in 30-degree steps, and 360 looks the same as 0, so
        // repeats join without a visible jump.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 12);// 每步旋转30度
        valueAnimator.setDuration(500);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> setRotation((int) animation.getAnimatedValue() * 30));
        valueAnimator.addListener(listener);
        valueAnimator.start();
        // The infinite animation stops only here: after timeOut ms, cancel() makes the listener
        // receive onAnimationCancel and then onAnimationEnd.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                valueAnimator.cancel();
            }
        }, timeOut);
    }
}
