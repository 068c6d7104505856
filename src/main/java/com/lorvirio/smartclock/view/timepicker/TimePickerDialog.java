/*
 * Shows a CalendarTimePickerView in a full-screen dialog; showWithSetTime presets the wheels
 * before showing, and getPickTime reads them back. A click on the OK view sets confirmed, notifies
 * actionCallback and, with autoDismiss on, dismisses. A click on the window view dismisses
 * unconfirmed when outside-touch cancelling is enabled. Every dismissal reports the confirmed flag
 * to the OnConfirmListener and then clears it.
 */
package com.lorvirio.smartclock.view.timepicker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.dialog.BaseDialog;

/**
 * 时间选择的Dialog
 */
public class TimePickerDialog extends BaseDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private Context context;
    private View windowView;
    protected TextView okButton;
    private CalendarTimePickerView timePicker;

    protected PickerCallback actionCallback;
    protected OnConfirmListener confirmListener;
    protected boolean confirmed = false; //是否确认了
    protected boolean autoDismiss = true;
    private boolean cancelOnOutsideTouch = false;   //点击对话框外部时,对话框自动关闭

    public TimePickerDialog(Activity activity) {
        super(activity);
        initDialog(activity);
    }

    public TimePickerDialog(Activity activity,
                            boolean cancel) {
        super(activity, cancel);
        // Set before initDialog, which reads it to decide whether the window view gets a click
        // listener; the one-argument constructor leaves it false.
        this.cancelOnOutsideTouch = cancel;
        initDialog(activity);
    }

    private void initDialog(Activity activity) {
        this.context = activity;
        setContentView(R.layout.dialog_calendar_time_picker);
        windowView = findViewById(R.id.ly_dialog_window);
        okButton = findViewById(R.id.btn_dialog_ok);
        timePicker = findViewById(R.id.ly_dialog_timepick);
        // The dialog listens for its own dismissal, whichever path triggers it.
        setOnDismissListener(this);

        okButton.setOnClickListener(this);
        if (cancelOnOutsideTouch) {
            windowView.setOnClickListener(this);
        }
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public long getPickTime() {
        return timePicker.getPickTime();
    }

    public void showWithSetTime(long time) {
        timePicker.setTime(time);
        show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (confirmListener != null) {
            confirmListener.onConfirm(confirmed);
        }
        // Cleared after reporting so the next showing starts unconfirmed.
        confirmed = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (actionCallback != null) {
            actionCallback.onBackPress();
        }
    }

    @Override
    public void show() {
        // Shows only while the host activity exists and is not destroyed.
        if (activity != null && !activity.isDestroyed()) {
            super.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(okButton)) {
            // Set before dismiss so onDismiss reports true.
            confirmed = true;
            if (actionCallback != null) {
                actionCallback.onConfirm();
            }
            if (autoDismiss) {
                dismiss();
            }
        } else if (v.equals(windowView)) {
            if (cancelOnOutsideTouch) {
                // Cleared explicitly so an outside tap reports false.
                confirmed = false;
                dismiss();
            }
        }
    }

    public interface PickerCallback {

        void onConfirm();

        void onCancel();

        void onBackPress();
    }

    public interface OnConfirmListener {
        void onConfirm(boolean confirmed);
    }


    public void setOkText(String text) {
        okButton.setText(text);
    }

    public String getOkText() {
        return okButton.getText().toString();
    }

    public void setOkText(int resId) {
        if (okButton != null) {
            okButton.setText(getString(resId));
        }
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
