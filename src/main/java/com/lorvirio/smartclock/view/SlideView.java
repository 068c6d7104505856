/*
 * Container that takes every touch in its area and reports a leftward swipe through
 * SlideTriggerListener. onInterceptTouchEvent returns true, so children get no touches and every
 * gesture reaches onTouchEvent. There the down point is stored, each event feeds a
 * VelocityTracker, and on up the displacement and horizontal speed decide whether to call the
 * listener. The tracker is obtained on the first event and recycled on up or cancel, so each
 * gesture starts with a fresh one.
 */
package com.lorvirio.smartclock.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.lorvirio.smartclock.base.log.Logger;

/**
 * 滑动View，向左滑动时触发回调
 */
public class SlideView extends ConstraintLayout {

    /**
     * Down position in view-local pixels; up compares against it.
     */
    private float downX;
    private float downY;

    private SlideTriggerListener triggerListener;

    /**
     * Null between gestures; created lazily and released at gesture end.
     */
    private VelocityTracker velocityTracker;

    public SlideView(Context context) {
        super(context);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSlideTriggerListener(SlideTriggerListener listener) {
        triggerListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        // Only down, up and cancel are handled; moves just feed the tracker.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                velocityTracker.addMovement(event);
                // Units of 1000 give pixels per second, which is what the 300 threshold below is
                // measured in.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                Logger.d("SlideView", xVelocity + " " + Math.abs(deltaX));
                // Fires only for a leftward move whose horizontal distance exceeds 1.5 times the
                // vertical one, and which is faster than 300 px/s or longer than 150 px. Example:
                // deltaX -100 and deltaY 50 passes the direction test but then needs the speed test.
                if (deltaX < 0 && Math.abs(deltaX) > Math.abs(deltaY * 1.5) && (Math.abs(xVelocity) > 300 || Math.abs(deltaX) > 150)) {
                    if (triggerListener != null) {
                        triggerListener.onSlideTrigger();
                    }
                }
                // Recycling returns the tracker to the shared pool; nulling it makes the next
                // gesture obtain a new one.
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
        // Returning true claims the down event, so this view keeps getting the rest of the
        // gesture.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    public interface SlideTriggerListener {

        void onSlideTrigger();

    }

}
