/*
 * A dialog that shows a spinning loading icon and closes itself after a timeout. show() and
 * dismiss() both do nothing when the context is null or is an Activity that is finishing or
 * destroyed. Both also catch and log exceptions from the framework call. If the framework show
 * fails, nothing more happens. A dismiss failure still stops the rotation and cancels the timeout.
 * A successful show starts the rotation and hands timeOutTask to ThreadHelper with timeOutMillis.
 * When the timeout fires, onTimeOut ends in dismiss.
 */
package com.lorvirio.smartclock.ad;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.log.Logger;
import com.lorvirio.smartclock.util.DensityUtils;
import com.dorbetor.base.b.ThreadHelper;

public class LoadInterstitialDialog extends Dialog {
    /**
     * Milliseconds handed to ThreadHelper with timeOutTask; it is read when show() schedules the
     * task, so setTimeOut only affects showings that start after it.
     */
    private long timeOutMillis = 15000;
    /**
     * The isShowing check makes a run that comes after the dialog has already closed do nothing.
     */
    private Runnable timeOutTask = () -> {
        if(isShowing()){
            onTimeOut();
        }
    };
    private Context context;
    private ImageView loadingView;
    private ValueAnimator rotateAnimator;

    public LoadInterstitialDialog(Context context) {
        super(context, R.style.UnTouchOutDialogStyle);
        this.context = context;
    }

    public void setTimeOut(long timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_load_interstitial);
        // Stretches the dialog's root layout to the full screen width reported by DensityUtils.
        findViewById(R.id.rl_dialog).getLayoutParams().width = DensityUtils.getScreenWidth(context);
        loadingView = findViewById(R.id.iv_loading);
    }

    @Override
    public void show() {
        if(context == null){
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
        }
        try {
            super.show();
        }catch (Exception e){
            Logger.e("LoadInterstitialDialog", e);
            return;
        }
        startRotation();
        scheduleTimeOut();
    }

    @Override
    public void dismiss() {
        if(context == null){
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
        }
        try {
            super.dismiss();
        }catch (Exception e){
            Logger.e("LoadInterstitialDialog", e);
        }
        stopRotation();
        ThreadHelper.cancel(timeOutTask);
    }

    private void scheduleTimeOut() {
        ThreadHelper.runOnMainThread(timeOutTask, timeOutMillis);
    }


    public void onTimeOut() {
        stopRotation();
        dismiss();
    }

    private void startRotation() {
        if (rotateAnimator == null) {
            // Each value step turns the icon 30 degrees, so 0..12 over 500 ms is one full turn in
            // twelve jumps; value 5 gives 150 degrees, and 12 gives 360, which looks the same as
            // 0.
            rotateAnimator = ValueAnimator.ofInt(0, 12);
        }
        rotateAnimator.setDuration(500);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(animation -> loadingView.setRotation((int) animation.getAnimatedValue() * 30));
        rotateAnimator.start();
    }

    private void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            // Nulling the animator makes the next startRotation build a fresh one, so the update
            // listener it adds each time does not pile up on a reused animator.
            rotateAnimator = null;
        }
    }

}
