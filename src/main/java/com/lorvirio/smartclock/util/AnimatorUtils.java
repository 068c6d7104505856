/*
 * Reads and writes the private static duration scale of ValueAnimator through reflection, so
 * animations can run again after the scale has been set to zero; resetDurationScaleIfDisable
 * writes 1.0 only when the value read is exactly zero.
 */
package com.lorvirio.smartclock.util;

import android.animation.ValueAnimator;
import android.support.annotation.NonNull;

import java.lang.reflect.Field;

/**
 * Animator utils
 */
public class AnimatorUtils {

    public static void resetDurationScaleIfDisable() {
        if (getDurationScale() == 0.0F)
            resetDurationScale();
    }

    public static void resetDurationScale() {
        try {
            getDurationScaleField().setFloat(null, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when the field cannot be found or read, so resetDurationScaleIfDisable then
     * writes nothing.
     */
    private static float getDurationScale() {
        float value = -1.0F;
        try {
            Field field = getDurationScaleField();
            value = field.getFloat(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @NonNull
    private static Field getDurationScaleField() throws NoSuchFieldException {
        Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
        field.setAccessible(true);
        return field;
    }
}
