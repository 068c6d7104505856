/*
 * Shows a full-screen two-button confirmation dialog whose title and button texts callers set
 * after construction. A button click sets a confirmed flag, notifies an optional ButtonListener
 * and dismisses. The dismiss callback then passes that flag to an optional ConfirmResultListener
 * and resets it, so that listener sees true only when OK led to the close.
 */
package com.lorvirio.smartclock.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lorvirio.smartclock.R;

public class ConfirmDialog extends BaseDialog implements
        DialogInterface.OnDismissListener, View.OnClickListener {

    protected ConfirmResultListener confirmListener;
    protected ButtonListener buttonListener;

    /**
     * Holds the outcome until onDismiss reports it; it starts false, so a back press or any other
     * close reports a cancel.
     */
    protected boolean confirmed = false;
    /**
     * When true, OK and cancel close the dialog after notifying the ButtonListener.
     */
    protected boolean dismissOnClick = true;

    protected TextView titleView, okButton, constantView, cancelButton;
    private Context context;
    private View windowView;
    private boolean cancelableByWindow = false;

    public ConfirmDialog(Activity context) {
        super(context);
        initView(context);
    }

    public ConfirmDialog(Activity context, boolean cancelableOnTouchOut) {
        super(context, cancelableOnTouchOut);
        initView(context);
    }

    private void initView(Activity context) {
        this.context = context;
        setContentView(R.layout.dialog_confirm);
        windowView = findViewById(R.id.ly_dialog_window);

        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        okButton = (TextView) findViewById(R.id.btn_dialog_ok);
        constantView = (TextView) findViewById(R.id.tv_dialog_constant);
        cancelButton = (TextView) findViewById(R.id.btn_dialog_cancel);

        // The dialog listens to its own dismissal so that every close path reaches the result
        // listener; a caller that installs its own dismiss listener replaces this one and silences
        // ConfirmResultListener.
        setOnDismissListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        if (cancelableByWindow) {
            windowView.setOnClickListener(this);
        }
        setSize(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        if (confirmListener != null) {
            confirmListener.onConfirm(confirmed);
        }
        // Reset after reporting so a reused dialog starts each showing as unconfirmed.
        confirmed = false;
    }

    @Override
    public void onBackPressed() {
        // super runs the platform back behaviour first, and the ButtonListener is told afterwards.
        super.onBackPressed();
        if (buttonListener != null) {
            buttonListener.onBackPress();
        }
    }

    @Override
    public void show() {
        // Showing a dialog on a destroyed Activity makes the window manager throw, so the call is
        // skipped in that case.
        if (activity != null && !activity.isDestroyed()) {
            super.show();
        }
    }

    @Override
    public void onClick(View v) {
        // The flag is set before notifying and dismissing so that onDismiss reports true.
        if (v.equals(okButton)) {//confirm
            confirmed = true;

            if (buttonListener != null) {
                buttonListener.onConfirm();
            }
            if (dismissOnClick) {
                dismiss();
            }

        } else if (v.equals(cancelButton)) {
            confirmed = false;

            if (buttonListener != null) {
                buttonListener.onCancel();
            }
            if (dismissOnClick) {
                dismiss();
            }
        } else if (v.equals(windowView)) {
            if (cancelableByWindow) {
                confirmed = false;

                dismiss();
            }
        }

    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setTitleText(int titleId) {
        titleView.setText(getString(titleId));
    }

    public void setOkText(String okText) {
        okButton.setText(okText);
    }

    public String getOkText() {
        return okButton.getText().toString();
    }


    /**
     * Unlike the String overload, this tolerates a missing button view.
     */
    public void setOkText(int okTextId) {
        if (okButton != null)
            okButton.setText(getString(okTextId));
    }


    public void setCancelText(String cancelText) {
        cancelButton.setText(cancelText);
    }

    public String getCancelText() {
        return cancelButton.getText().toString();
    }

    public void setCancelText(int cancelTextId) {
        if (cancelButton != null)
            cancelButton.setText(getString(cancelTextId));
    }


    public void setOnConfirmListener(ConfirmResultListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Receives the outcome once per dismissal: true only if OK was the last button pressed before
     * closing.
     */
    public interface ConfirmResultListener {
        public void onConfirm(boolean isConfirm);
    }

    public interface ButtonListener {

        void onConfirm();

        void onCancel();

        void onBackPress();
    }
}
