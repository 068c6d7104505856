/*
 * Runs circular reveal animations: showing or hiding a view with a circle that grows from or
 * shrinks to a point, usually another view's center. It also runs a full-window image overlay that
 * expands from a source view before an activity is launched and then contracts away. The short
 * overloads fill in defaults such as radius 0, 500 ms and INVISIBLE, then funnel into the full
 * methods. Below Lollipop no animation runs: visibility is set and the callback fires at once, or
 * the activity starts directly. The views must already be laid out, because their sizes and window
 * locations feed every center and radius.
 */
package com.lorvirio.smartclock.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewRevealUtils {
    /**
     * onShowEnd fires when a show animation ends, and onHideEnd fires after a hide has applied its
     * final visibility; below Lollipop either one fires synchronously, before the call returns.
     */
    public interface RevealCallback{
        void onHideEnd();
        void onShowEnd();
    }
    public static void show(View targetView,
                            float startRadius,
                            long animationDuration){
        // Passing targetView as its own fromView makes the center its midpoint, e.g. width/2 and
        // height/2 of targetView.
        showViewFromPoint(targetView, targetView, startRadius, animationDuration, null);
    }

    public static void showViewFromPoint(View targetView,
                                         View fromView,
                                         RevealCallback callback){
        // Grows from a radius of 0 over 500 ms.
        showViewFromPoint(targetView, fromView, 0,500, callback);
    }

    /**
     * 从view的中心点 显示 targetView
     */
    @SuppressLint("NewApi")
    public static void showViewFromPoint(View targetView,
                                         View fromView,
                                         float startRadius,
                                         long animationDuration,
                                         RevealCallback callback){
        // Without the reveal API the view just becomes visible and the callback runs before this
        // method returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // earlier than lollipop
            targetView.setVisibility(View.VISIBLE);
            if(callback != null){
                callback.onShowEnd();
            }
        }else {
            // fromView's midpoint relative to targetView itself, as createCircularReveal reads it;
            // fromView may be targetView, a view inside it or one beside it.
            int[] from = new int[2], target = new int[2];
            fromView.getLocationInWindow(from);
            targetView.getLocationInWindow(target);
            // Example: fromView at window (300,500) sized 100x40 and targetView at (200,400) give
            // centerX = 300-200+50 = 150 and centerY = 500-400+20 = 120.
            int centerX = from[0] - target[0] + fromView.getWidth() / 2;
            int centerY = from[1] - target[1] + fromView.getHeight() / 2;
            int width = targetView.getWidth();
            int height = targetView.getHeight();
            // The diagonal is the farthest any point inside the view can be from a corner, and +1
            // covers the truncation; a 300x400 view gives sqrt(250000) = 500, so 501.
            int finalRadius = (int) Math.sqrt(width * width + height * height) + 1;
            Animator animator = ViewAnimationUtils.createCircularReveal(
                    targetView,
                    centerX,
                    centerY,
                    startRadius,
                    finalRadius);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(callback != null){
                        callback.onShowEnd();
                    }
                }
            });
            // The reveal only clips the view's drawing and never changes its visibility, so the
            // view has to be visible for the growing circle to be seen.
            targetView.setVisibility(View.VISIBLE); //需要在animator.start()之前
            animator.setDuration(animationDuration);
            animator.start();
        }
    }

    /**
     * Takes centerX and centerY already in targetView's own coordinates, so no window-location
     * conversion is done here.
     */
    @SuppressLint("NewApi")
    public static void showViewFromPoint(View targetView,
                                         int centerX,
                                         int centerY,
                                         float startRadius,
                                         long animationDuration,
                                         RevealCallback callback){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // earlier than lollipop
            targetView.setVisibility(View.VISIBLE);
            if(callback != null){
                callback.onShowEnd();
            }
        }else {
            int width = targetView.getWidth();
            int height = targetView.getHeight();
            // Same diagonal-plus-one radius as the fromView version, enough to cover the whole
            // view from any center inside it.
            int finalRadius = (int) Math.sqrt(width * width + height* height) + 1;
            Animator animator = ViewAnimationUtils.createCircularReveal(
                    targetView,
                    centerX,
                    centerY,
                    startRadius,
                    finalRadius);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(callback != null){
                        callback.onShowEnd();
                    }
                }
            });
            targetView.setVisibility(View.VISIBLE); //需要在animator.start()之前
            animator.setDuration(animationDuration);
            animator.start();
        }
    }

    public static void hide(View targetView,
                            float endRadius,
                            long animationDuration,
                            int visibility){
        // The visibility argument, such as INVISIBLE or GONE, is what the view is left with after
        // the circle closes.
        hideViewFromPoint(targetView, targetView, endRadius, animationDuration, visibility, null);
    }

    public static void hideViewFromPoint(View targetView,
                                         View fromView,
                                         RevealCallback callback){
        // Shrinks to radius 0 over 500 ms and leaves the view INVISIBLE.
        hideViewFromPoint(targetView, fromView, 0, 500, View.INVISIBLE, callback);
    }

    /**
     * 从view的中心点 隐藏 targetView
     */
    @SuppressLint("NewApi")
    public static void hideViewFromPoint(View targetView,
                                         View fromView,
                                         float endRadius,
                                         long animationDuration,
                                         int visibility,
                                         RevealCallback callback){
        // Without the reveal API the requested visibility is applied at once and onHideEnd runs
        // synchronously.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            targetView.setVisibility(visibility);
            if(callback != null){
                callback.onHideEnd();
            }
        }else {
            int[] from = new int[2], target = new int[2];
            fromView.getLocationInWindow(from);
            targetView.getLocationInWindow(target);
            int centerX = from[0] - target[0] + fromView.getWidth() / 2;
            int centerY = from[1] - target[1] + fromView.getHeight() / 2;
            int width = targetView.getWidth();
            int height = targetView.getHeight();
            // The hide starts from the full diagonal plus one, so the first frame shows the whole
            // view before the circle closes toward fromView's center.
            int startRadius = (int) Math.sqrt(width * width + height * height) + 1;
            Animator animator = ViewAnimationUtils.createCircularReveal(
                    targetView,
                    centerX,
                    centerY,
                    startRadius,
                    endRadius);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Visibility is applied only here, because the view has to keep drawing while
                    // the clip shrinks. Setting it at the end also keeps the view hidden once the
                    // clip is gone, which matters when endRadius is above 0.
                    targetView.setVisibility(visibility);
                    if(callback != null){
                        callback.onHideEnd();
                    }
                }
            });

            animator.setDuration(animationDuration);
            animator.start();
        }
    }

    public static void show(View targetView){
        show(targetView, 0, 500);
    }
    public static void show(View targetView, int animationTime){
        show(targetView, 0, animationTime);
    }

    public static void hide(View targetView){
        // The one-argument hide leaves the view INVISIBLE.
        hide(targetView, View.INVISIBLE);
    }
    public static void hide(View targetView, int visibility){
        hide(targetView, 0, 500, visibility);
    }

    @SuppressLint("NewApi")
    public static void startActivityForResult(Activity activity,
                                              final Intent intent,
                                              final Integer requestCode,
                                              final Bundle options,
                                              final View sourceView,
                                              final int imageRes,
                                              long duration) {
        // On older platforms the launch happens at once with no overlay, following the same
        // requestCode and options choice as the animated path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if(requestCode == null){
                activity.startActivity(intent);
            }else{
                if(options == null){
                    activity.startActivityForResult(intent, requestCode);
                }else{
                    activity.startActivityForResult(intent, requestCode, options);
                }
            }
            return;
        }
        final int[] location = new int[2];
        sourceView.getLocationInWindow(location);
        // These are window coordinates; the overlay is a child of the decor view, the root of the
        // window, so they also serve as the circle's center in the overlay's own coordinates.
        final int centerX = location[0] + sourceView.getWidth() / 2;
        final int centerY = location[1] + sourceView.getHeight() / 2;
        final ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(imageRes);

        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final int screenWidth = decorView.getWidth();
        final int screenHeight = decorView.getHeight();
        // The overlay is added last, so it draws on top of the current content, sized to the decor
        // view's current width and height.
        decorView.addView(view, screenWidth, screenHeight);

        int maxDx = Math.max(centerX, screenWidth - centerX);
        int maxDy = Math.max(centerY, screenHeight - centerY);
        // maxRadius is the distance to the farthest screen corner; for a 1080x1920 window and
        // center (900,300), maxDx = 900, maxDy = 1620 and sqrt(3434400) = 1853, so 1854.
        final int maxRadius = ((int) Math.sqrt(maxDx * maxDx + maxDy * maxDy)) + 1;
        Animator reveal = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0, maxRadius);
        // The full screen diagonal, for the same window sqrt(4852800) = 2202, so 2203; it only
        // serves to scale the default duration.
        int finalRadius = ((int) Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight)) + 1;

        // the default duration is scaled by how much of the screen the reveal has to cover
        long revealDuration = duration;
        if(duration == 500){
            // Only an exact 500 is scaled: with the numbers above, 1854 / 2203 * 500 gives about
            // 420 ms, while any other duration is used unchanged.
            revealDuration = (long) (maxRadius * 1.0 / finalRadius * 500);
        }
        reveal.setDuration(revealDuration);
        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (requestCode != null) {
                    if (options == null) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        activity.startActivityForResult(intent, requestCode, options);
                    }
                } else {
                    activity.startActivity(intent);
                }
                // The fade transitions replace the default activity animation, so the new screen
                // fades in under the overlay that already fills the window.
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // The delay is posted on sourceView, so it runs on the UI thread; the launching
                // activity's overlay is still in place until then.
                sourceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animator reveal = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, maxRadius, 0);
                        // The closing reveal runs for the caller's duration as given; only the
                        // opening reveal uses the scaled value.
                        reveal.setDuration(duration);
                        reveal.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                try {
                                    // Any exception from removing the overlay is printed, not
                                    // rethrown, so the animation callback always completes.
                                    decorView.removeView(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        reveal.start();
                    }
                }, 1000);
            }
        });
        reveal.start();
    }

    public static void startActivityForResult(Activity activity,
                                              final Intent intent,
                                              final Integer requestCode,
                                              final View sourceView,
                                              final int imageRes){
        // Passing 500 takes the scaled-duration path in the full method.
        startActivityForResult(activity, intent, requestCode ,null, sourceView, imageRes, 500);
    }

    public static void startActivity(Activity activity,
                                     final Intent intent,
                                     final View sourceView,
                                     final int imageRes,
                                     long duration){
        startActivityForResult(activity, intent, null ,null, sourceView, imageRes, duration);
    }

    public static void startActivity(Activity activity,
                                     final Intent intent,
                                     final View sourceView,
                                     final int imageRes){
        startActivity(activity, intent, sourceView, imageRes, 500);
    }

    public static void startActivity(Activity activity,
                                     Class<?> cls,
                                     final View sourceView,
                                     final int imageRes){
        // Builds an explicit intent for cls from this activity and opens it with the default 500
        // ms reveal.
        final Intent intent = new Intent(activity, cls);
        startActivity(activity, intent, sourceView, imageRes, 500);
    }
}
