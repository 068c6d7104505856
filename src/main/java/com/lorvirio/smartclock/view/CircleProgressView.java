/*
 * Draws an animated circular progress ring on a text view. A linear ValueAnimator moves a value
 * toward maxValue. Each update turns that value into an arc start and sweep, redraws, and reports
 * the progress in degrees to a listener. Timer mode draws an arc growing clockwise from 12 o'clock
 * whose tail catches up during the final second. Stopwatch mode draws a 90-degree segment that
 * chases the progress angle and starts a new lap when the value reaches maxValue.
 */
package com.lorvirio.smartclock.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.util.DensityUtils;

import solid.ren.skinlibrary.c.h;

public class CircleProgressView extends AppCompatTextView implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Taken from the measure specs in onMeasure and used for every radius and shader coordinate in
     * onDraw.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Progress is currentValue / maxValue, so 24 only sets the scale; a value of 6 is a quarter
     * turn.
     */
    private float maxValue = 24.0F;
    private float currentValue = 0.0F;
    private long durationMillis;
    private ValueAnimator animator;
    private LinearGradient progressShader;
    private LinearGradient reverseShader;
    private ProgressListener listener;
    /**
     * Set by restartCountdown after a stopwatch lap, so the next lap keeps a 90-degree segment
     * from its start instead of growing it from zero.
     */
    private boolean restarting = false;
    private boolean isTimer = true;
    private float arcStart = 0;
    private float sweepAngle = 0;
    private Typeface typeface;

    public CircleProgressView(Context context) {
        super(context);
        loadTypeface();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTypeface();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadTypeface();
    }

    private void loadTypeface() {
        typeface = Typeface.createFromAsset(getContext().getAssets(), "font/BebasNeue.otf");
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int colorGray = h.getColor(R.color.white_33);
        int colorWhite = h.getColor(R.color.white);
        int colorYellow = h.getColor(R.color.color_FCEF5C);
        float dotSize = DensityUtils.dip2px(getContext(), 10);
        float roundOffset = DensityUtils.dip2px(getContext(), 12);
        float ringSize = DensityUtils.dip2px(getContext(), 5);
        float lineSize = DensityUtils.dip2px(getContext(), 2);
        float shadowSize = DensityUtils.dip2px(getContext(), 18);

        progressShader = new LinearGradient(
                viewWidth / 2, 0, viewWidth / 2, viewHeight,
                colorWhite, colorWhite, Shader.TileMode.CLAMP);
        reverseShader = new LinearGradient(
                0, 0, viewWidth / 2, 0,
                Color.TRANSPARENT, colorYellow, Shader.TileMode.CLAMP);

        Paint ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(colorGray);
        ringPaint.setStrokeWidth(ringSize);
        // The ring's radius uses viewWidth only, while the arc rectangle below is inset from both
        // width and height, so the arc lies on the ring only when the view is square.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - roundOffset - ringSize, ringPaint);

        ringPaint.setStrokeWidth(lineSize);
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(colorYellow);
        linePaint.setStrokeWidth(lineSize);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        float progressWidth = roundOffset + ringSize;
        float topX = progressWidth;
        float topY = progressWidth;
        float bottomX = viewWidth - progressWidth;
        float bottomY = viewHeight - progressWidth;

        // update animator paint property
        linePaint.setStrokeWidth(ringSize);
        float progressAngle = (currentValue / maxValue) * 360.0f;
        RectF arcRect = new RectF(topX, topY, bottomX, bottomY); // 绘制的区域
        if (isTimer) {
            Matrix matrix = new Matrix();
            matrix.setRotate(progressAngle, viewWidth / 2, viewHeight / 2);
            progressShader.setLocalMatrix(matrix);
            linePaint.setShader(progressShader);
            // Canvas angles start at 3 o'clock and run clockwise, so 270 puts the arc's start at
            // 12 o'clock, moved forward by arcStart.
            canvas.drawArc(arcRect, 270 + arcStart, sweepAngle, false, linePaint);
        } else {
            Matrix matrix = new Matrix();
            matrix.setRotate(progressAngle, viewWidth / 2, viewHeight / 2);
            // Rotates the shader about the centre by the progress angle so the gradient turns with
            // the arc.
            reverseShader.setLocalMatrix(matrix);
            linePaint.setShader(reverseShader);
            // On the first lap the arc grows from 12 o'clock until it is 90 degrees long. After
            // that, or once restarting is set, a fixed 90-degree arc ends at the progress angle;
            // at 200 degrees it starts at 270 + 110.
            if (progressAngle < 90 && !restarting) {
                canvas.drawArc(arcRect, 270, progressAngle, false, linePaint);
            } else {
                canvas.drawArc(arcRect, 270 + progressAngle - 90, 90, false, linePaint);
            }
        }

        // center shadow
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(h.getColor(R.color.color_FCEF5C_20));
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setStrokeWidth(shadowSize);
        // center dot
        Paint dotPaint = new Paint();
        dotPaint.setColor(colorYellow);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(lineSize);
    }

    private void startAnimator(float progressAngle, long duration) {
        float totalAngle = 360;
        // Example: angle 90 with duration 60000 gives progress 0.25, currentValue 6, elapsed 15000
        // and a 45000 ms animation from 6 to 24; an angle of 360 wraps to 0 and runs the full
        // duration.
        float baseAngle = progressAngle % totalAngle;
        float progress = baseAngle / totalAngle;
        currentValue = maxValue * progress;

        int elapsedTime = (int) (progress * duration); // 计算动画已经执行的时间
        long remainDuration = duration - elapsedTime; // 计算动画剩余的时长

        // The previous animator is cancelled first so it stops sending updates to this listener.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofFloat(currentValue, maxValue).setDuration(remainDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);
        animator.start();
    }
    private void restartCountdown() {
        restarting = true;
        // Called from onAnimationUpdate, so the finished lap's animator is cancelled and replaced
        // with one running from 0 to maxValue over the full duration.
        startAnimator(0, durationMillis);
    }

    /**
     * Sets the value from an angle as startAnimator does, but without animating; arcStart and
     * sweepAngle stay as they were, so only the stopwatch arc reflects it.
     */
    public void setScaleRange(float progressAngle) {
        float totalAngle = 360;
        float baseAngle = progressAngle % totalAngle;
        float progress = baseAngle / totalAngle;
        currentValue = maxValue * progress;
        invalidate();
    }
    public void startTimerAnimator(float progressAngle, long duration) {
        // Stored for onAnimationUpdate, which divides by it to get the per-second rate.
        durationMillis = duration;
        isTimer = true;
        startAnimator(progressAngle, duration);
    }

    public void startStopwatchAnimator(float progressAngle, long duration) {
        durationMillis = duration;
        isTimer = false;
        startAnimator(progressAngle, duration);
    }

    // 停止动画并保留当前进度
    public void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    // 重置动画进度到初始状态
    public void resetAnimator() {
        stopAnimator();
        restarting = false;
        currentValue = 0;
        arcStart = 0;
        sweepAngle = 0;
        invalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // Value units per second: maxValue 24 over 24000 ms gives 1, so the branch below covers
        // the last second of the run.
        float velocity = maxValue * 1000 / durationMillis;
        currentValue = value;
        float remainValue = maxValue - currentValue;
        if (remainValue <= velocity) {
            // Example with velocity 1: at currentValue 23.5 the rate is 0.5, arcStart is 180 and
            // sweepAngle is 352.5 - 180 = 172.5, so the tail advances while the head holds the
            // progress angle, until both meet at 360.
            float rate = (velocity - remainValue) / velocity;
            arcStart = 360 * rate;
            sweepAngle = 360 * (currentValue / maxValue) - arcStart;
        } else {
            arcStart = 0;
            sweepAngle = 360 * (currentValue / maxValue);
        }
        invalidate();
        // Only stopwatch mode loops; a finished timer run stays at maxValue.
        if (currentValue == maxValue && !isTimer) {
            restartCountdown();
        }
        if (listener != null) {
            // Listeners receive the progress in degrees, which reaches 360 at maxValue.
            listener.onAnimatorUpdate(360 * (currentValue / maxValue));
        }
    }

    public void setAnimatorUpdateListener(ProgressListener listener) {
        this.listener = listener;
    }

    public interface ProgressListener {
        void onAnimatorUpdate(float progressAngle);
    }
}
