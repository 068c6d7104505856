package com.lorvirio.smartclock.util;

import android.os.Build;
import android.widget.EditText;

import java.lang.reflect.Method;

public class KeyboardUtils {

    /**
     * Keeps the soft keyboard from opening when the field gets focus; the field stays visible and
     * focusable.
     */
    public static void disableShowSoftInput(EditText editText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(false);
            return;
        }
        // Before API 21 the same method exists but is hidden.
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
