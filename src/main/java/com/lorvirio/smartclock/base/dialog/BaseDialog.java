/*
 * Base for the app's dialogs: it binds each dialog to its host Activity and applies a default
 * theme and outside-touch setting through a chain of constructors. It also gives subclasses
 * helpers for window size, position and string lookup.
 */
package com.lorvirio.smartclock.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import com.lorvirio.smartclock.R;

public abstract class BaseDialog extends Dialog {

    protected Activity activity;

    public BaseDialog(Activity context) {
        this(context, false);
    }

    public BaseDialog(Activity context, int dialogTheme) {
        this(context, dialogTheme, false);
    }

    public BaseDialog(Activity context, boolean cancelable) {
        this(context, R.style.base_dialog_theme, cancelable);
    }

    /**
     * Every other constructor ends here, and the cancelable argument is applied only as the
     * outside-touch setting.
     */
    public BaseDialog(Activity context, int dialogTheme, boolean cancelable) {
        super(context, dialogTheme);
        activity = context;
        setCanceledOnTouchOutside(cancelable);
    }

    public void setSize(int width, int height) {
        getWindow().setLayout(width, height);
    }

    public void setXY(int x, int y, int gravity) {
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = x;
        params.y = y;
        win.setGravity(gravity);
    }

    protected String getString(int resId) {
        return activity.getString(resId);
    }
}
