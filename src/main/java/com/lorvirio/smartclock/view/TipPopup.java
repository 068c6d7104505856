/*
 * Wraps a PopupWindow that shows a tip layout inflated from a resource id. The window wraps its
 * content, is focusable, has a transparent background and is dismissed by touches outside it.
 * showDown measures the content and the target, then 500 ms later shows the popup below the target
 * with a horizontal shift based on both widths.
 */
package com.lorvirio.smartclock.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TipPopup {

    private PopupWindow popupWindow;

    private Context context;

    private View contentView;

    public TipPopup(Context context, int resId) {
        this.context = context;

        // Inflated with no parent, so the layout root's XML layout params are not applied.
        contentView = LayoutInflater.from(context).inflate(resId, null, false);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    /**
     * The inflated root must be a TextView, or this cast throws ClassCastException.
     */
    public void setText(String text) {
        ((TextView) contentView).setText(text);
    }

    public void showDown(final View targetView, int xOff, int yOff) {
        if (popupWindow != null) {
            // A spec of 0 is UNSPECIFIED, so this yields the natural content size before the popup
            // is shown.
            contentView.measure(0, 0);
            int popupHeight = contentView.getMeasuredHeight();
            int popupWidth = contentView.getMeasuredWidth();
            int[] location = new int[2];
            targetView.getLocationOnScreen(location);
            targetView.measure(0, 0);
            int targetWidth = targetView.getMeasuredWidth();
            int targetHeight = targetView.getMeasuredHeight();

            // E.g. popup 120 and target 80 give x = 40 - 60 = -20 plus xOff; popup 60 and target
            // 80 give 40 + 30 = 70 plus xOff.
            int offsetWidth = popupWidth > targetWidth ? popupWidth * -1 : popupWidth;
            // Runs on the UI thread through the target's queue after 500 ms, using the widths
            // measured now.
            targetView.postDelayed(() -> popupWindow.showAsDropDown(targetView, targetWidth / 2 + offsetWidth / 2 + xOff, yOff), 500);
        }
    }
}
