package com.lorvirio.smartclock.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimationUtil {

    /**
     * Pulse: the view grows to twice its size while fading out. Returns the started animators so
     * the caller can cancel them; repeatCount -1 repeats until cancelled. The listener, if any,
     * is added to the first animator.
     */
    public static List<ValueAnimator> scaleDisappearAnim(View view, long duration, long startDelay,
                                                         int repeatCount, Animator.AnimatorListener listener) {
        ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 2f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 2f));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        List<ValueAnimator> animators = new ArrayList<>();
        animators.add(scale);
        animators.add(alpha);
        for (ValueAnimator animator : animators) {
            animator.setDuration(duration);
            animator.setStartDelay(startDelay);
            animator.setRepeatCount(repeatCount);
        }
        if (listener != null) {
            scale.addListener(listener);
        }
        for (ValueAnimator animator : animators) {
            animator.start();
        }
        return animators;
    }

    public static void cancelAnimator(ValueAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Moves the view down by distance pixels while fading it out.
     */
    public static void fadeMoveOut(View view, int distance, long duration, long startDelay,
                                   Animator.AnimatorListener listener) {
        move(view, 0f, distance, 1f, 0f, duration, startDelay, listener);
    }

    /**
     * The reverse of fadeMoveOut: from distance pixels down back to place while fading in.
     */
    public static void fadeMoveIn(View view, int distance, long duration, long startDelay,
                                  Animator.AnimatorListener listener) {
        move(view, distance, 0f, 0f, 1f, duration, startDelay, listener);
    }

    private static void move(View view, float fromY, float toY, float fromAlpha, float toAlpha,
                             long duration, long startDelay, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, fromY, toY),
                PropertyValuesHolder.ofFloat(View.ALPHA, fromAlpha, toAlpha));
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
