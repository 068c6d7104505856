/*
 * Draws a circular dial of maxValue ticks, highlights the ticks already passed, and draws an arc
 * plus a dot at the current progress angle, which a linear ValueAnimator moves up to maxValue.
 * startTimerAnimator and startStopwatchAnimator store the duration and the countdown flag, then
 * call startAnimation. Each animation frame goes to onAnimationUpdate, which recomputes progress,
 * headAngle and sweepAngle, redraws, and reports the angle to the ProgressListener. In stopwatch
 * mode, reaching maxValue restarts the loop from zero with finished set. resetAnimator cancels the
 * animator and zeroes the shared state.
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

public class CircleTimerView extends AppCompatTextView implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Tick count and the end value of every animation; progress / maxValue * 360 converts progress
     * to degrees throughout.
     */
    private float maxValue = 24;
    private float progress = 0;
    private boolean finished = false;
    /**
     * Start of the countdown arc in degrees past the top; it stays 0 except in the final stretch
     * computed in onAnimationUpdate.
     */
    private float headAngle = 0;
    private float sweepAngle = 0;
    /**
     * True draws the arc from headAngle with sweepAngle and the flat fill shader; false draws the
     * stopwatch tail with the fading stroke shader.
     */
    private boolean countdown = true;
    private int viewWidth;
    private int viewHeight;
    private LinearGradient fillShader;
    private LinearGradient strokeShader;
    private ProgressListener listener;
    private Typeface typeface;
    private ValueAnimator animator;
    /**
     * Length of a full 0-to-maxValue cycle in ms, kept for the velocity in onAnimationUpdate and
     * for restartLoop.
     */
    private long duration;

    public CircleTimerView(Context context) {
        super(context);
        initTypeface();
    }

    public CircleTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public CircleTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface();
    }

    private void initTypeface() {
        typeface = Typeface.createFromAsset(getContext().getAssets(), "font/BebasNeue.otf");
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Spec sizes, not the measured size, define the drawing box; the center is (viewWidth / 2,
        // viewHeight / 2).
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float pointRadius = DensityUtils.dip2px(getContext(), 10);
        float space = DensityUtils.dip2px(getContext(), 12);
        float tickLength = DensityUtils.dip2px(getContext(), 5);
        float strokeWidth = DensityUtils.dip2px(getContext(), 2);
        float alphaStroke = DensityUtils.dip2px(getContext(), 18);

        // Both ends of fillShader use the same color, so the countdown arc is flat; strokeShader
        // fades from transparent at x 0 to full color at the center, so rotating it makes the
        // stopwatch tail fade.
        fillShader = new LinearGradient(viewWidth / 2, 0, viewWidth / 2, viewHeight,
                h.getColor(R.color.color_FCEF5C), h.getColor(R.color.color_FCEF5C), Shader.TileMode.CLAMP);
        strokeShader = new LinearGradient(0, 0, viewWidth / 2, 0, Color.TRANSPARENT,
                h.getColor(R.color.color_FCEF5C), Shader.TileMode.CLAMP);

        /*刻度盘*/
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(h.getColor(R.color.circle_outside_color));
        paint.setStrokeWidth(tickLength);
        // The radius uses viewWidth only, so the track is centered correctly only when the view is
        // square.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - space - tickLength, paint);
        // The same paint is then reused with the thinner stroke for the grey ticks.
        paint.setStrokeWidth(strokeWidth);

        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(h.getColor(R.color.color_FCEF5C));
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        //绘制刻度
        for (int i = 0; i < maxValue; i++) {
            canvas.save();
            // Each tick is drawn once at the top and rotated into place; with 24 ticks they sit 15
            // degrees apart.
            canvas.rotate(i / maxValue * 360.0f, viewWidth / 2, viewHeight / 2);
            //画刻度
            canvas.drawLine(viewWidth / 2, 1.5f * space + tickLength, viewWidth / 2, 1.5f * space + tickLength * 2, paint);
            canvas.restore();
        }

        //绘制已经过刻度
        for (int i = (int) (headAngle / 360 * maxValue); i < progress; i++) {
            canvas.save();
            canvas.rotate(i / maxValue * 360.0f, viewWidth / 2, viewHeight / 2);
            canvas.drawLine(viewWidth / 2, 1.5f * space + tickLength, viewWidth / 2, 1.5f * space + tickLength * 2, linePaint);
            canvas.restore();
        }

        float offset = space + tickLength;
        // The arc uses the wider tick length as its stroke, set only after all ticks are drawn.
        linePaint.setStrokeWidth(tickLength);

        // 渐变圆弧绘制
        float rotateAngle = (progress / maxValue * 360);
        // The oval is inset by offset on every side, so the dot drawn at y = offset below lies on
        // the arc.
        RectF oval = new RectF(offset, offset, viewWidth - offset, viewHeight - offset);
        if (countdown) {
            Matrix fillMatrix = new Matrix();
            fillMatrix.setRotate(rotateAngle, viewWidth / 2, viewHeight / 2);
            fillShader.setLocalMatrix(fillMatrix);
            linePaint.setShader(fillShader);
            // Android measures angles clockwise from 3 o'clock, so 270 puts the arc's start at 12
            // o'clock.
            canvas.drawArc(oval, 270 + headAngle, sweepAngle, false, linePaint);
        } else {
            Matrix strokeMatrix = new Matrix();
            strokeMatrix.setRotate(rotateAngle, viewWidth / 2, viewHeight / 2);
            strokeShader.setLocalMatrix(strokeMatrix);
            linePaint.setShader(strokeShader);

            // On the first lap, the tail grows from the top until it spans 90 degrees. After that,
            // or on any lap after restartLoop, it is a fixed 90-degree arc ending at rotateAngle.
            // For example, rotateAngle 200 gives an arc from 20 to 110 degrees in Android terms.
            if (rotateAngle < 90 && !finished) {
                canvas.drawArc(oval, 270, rotateAngle, false, linePaint);
            } else {
                canvas.drawArc(oval, 270 + rotateAngle - 90, 90, false, linePaint);
            }
        }

        // 圆点
        Paint aroundPaint = new Paint();
        aroundPaint.setColor(h.getColor(R.color.color_FCEF5C_20));
        aroundPaint.setStyle(Paint.Style.FILL);
        aroundPaint.setStrokeWidth(alphaStroke);

        Paint pointPaint = new Paint();
        pointPaint.setColor(h.getColor(R.color.color_FCEF5C));
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStrokeWidth(strokeWidth);

        canvas.save();
        // The dot is drawn at the top and rotated to rotateAngle; the halo radius is alphaStroke /
        // 2 and the core radius is pointRadius / 2.
        canvas.rotate(rotateAngle, viewWidth / 2, viewHeight / 2);
        canvas.drawCircle(viewWidth / 2, offset, alphaStroke / 2, aroundPaint);
        canvas.drawCircle(viewWidth / 2, offset, pointRadius / 2, pointPaint);
        canvas.restore();
    }

    /**
     * 开始动画
     */
    private void startAnimation(float startAngle, long dur) {
        // The animation resumes at the same rate as a full cycle. For example, startAngle 90 with
        // dur 60000 and maxValue 24 gives percent 0.25, progress 6, and a 45000 ms run from 6 to
        // 24.
        float percent = startAngle % 360 / 360.0f;
        progress = maxValue * percent;
        int playTime = (int) (dur * percent);
        long surplusTime = dur - playTime;
        // The old animator is cancelled first so that only one animator drives onAnimationUpdate.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofFloat(progress, maxValue).setDuration(surplusTime);

        //插值器
        animator.setInterpolator(new LinearInterpolator());
        //添加更新监听
        animator.addUpdateListener(this);
        //开始播放动画
        animator.start();
    }

    private void restartLoop() {
        // Setting finished keeps the stopwatch tail at a fixed 90 degrees on every later lap, even
        // below 90 degrees.
        finished = true;
        startAnimation(0, duration);
    }

    /**
     * Moves the dial without animating; headAngle and sweepAngle are left as they were.
     */
    public void setScaleRange(float angle) {
        progress = (angle % 360 / 360.0f) * maxValue;
        invalidate();
    }

    public void startTimerAnimator(float angle, long dur) {
        duration = dur;
        countdown = true;
        startAnimation(angle, dur);
    }

    public void startStopwatchAnimator(float angle, long dur) {
        duration = dur;
        countdown = false;
        startAnimation(angle, dur);
    }

    /**
     * Cancelling leaves progress and the arc angles unchanged, so the view keeps its current
     * picture.
     */
    public void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void resetAnimator() {
        stopAnimator();

        // Clearing finished lets the next stopwatch lap grow its tail from the top again.
        finished = false;
        progress = 0;
        headAngle = 0;
        sweepAngle = 0;
        invalidate();
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        //可以获得当前的value
        float newProgress = (float) animation.getAnimatedValue();
        //拖尾角度
        float velocity = maxValue * 1000 / duration;
        progress = newProgress;

        // In the final second, the head chases the end so the arc shrinks away. With velocity 1,
        // progress 23.5 of 24 gives headAngle 180 and sweepAngle 172.5; at 24, headAngle is 360
        // and sweepAngle is 0.
        if ((maxValue - progress) <= velocity) {
            //头部角度
            headAngle = (velocity - (maxValue - progress)) / velocity * 360;
            //重置圆弧角度
            sweepAngle = (progress / maxValue) * 360 - headAngle;
        } else {
            headAngle = 0;
            sweepAngle = (progress / maxValue) * 360;
        }
        invalidate();
        // This fires only on a frame whose value equals maxValue exactly, the animator's end
        // value; restartLoop then replaces the animator from inside this callback.
        if (progress == maxValue && !countdown) {
            restartLoop();
        }
        if (listener != null) {
            // The listener receives degrees. For example, progress 12 of 24 reports 180.
            listener.onAnimatorUpdate((progress / maxValue) * 360);
        }
    }

    public void setAnimatorUpdateListener(ProgressListener listener) {
        this.listener = listener;
    }

    public interface ProgressListener {
        void onAnimatorUpdate(float angle);
    }
}
