/*
 * Draws a square clock face whose outer arc and highlighted ticks sweep once per cycle, with the
 * current hour and minute in the middle. onMeasure fixes the size and builds the gradients that
 * depend on it. startTimerAnimator reads the clock and starts a ValueAnimator from the current
 * second. onAnimationUpdate turns each animated value into elapsed, startAngle and sweepAngle and
 * then invalidates, and onDraw reads those three fields to paint every layer. When a cycle ends,
 * the update callback starts the next one, which also refreshes the displayed hour and minute.
 */
package com.lorvirio.smartclock.view.clock;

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
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.lorvirio.smartclock.util.DensityUtils;
import com.lorvirio.smartclock.util.TimeUtils;

import java.util.Calendar;

public class NewClockView extends AppCompatTextView implements ValueAnimator.AnimatorUpdateListener {

    //字体
    private Typeface typeface;
    //View的宽高
    private int viewWidth, viewHeight;
    //细线条的宽度
    private float thinStroke;
    //小刻度的短线高度
    private float tickLength;
    //大圆环的宽度
    private float ringStrokeWidth;
    //小刻度短线距离大圆环的高度
    private float tickOffset;
    //中间钟表文字的大小
    private float textSize;
    /**
     * Top-to-bottom gradient for the progress arc, rebuilt whenever the view is measured and
     * rotated every frame through rotateMatrix.
     */
    private LinearGradient progressGradient;
    private SweepGradient progressSweep;
    private Paint ringPaint, progressPaint, innerRingPaint,
            tickPaint, facePaint, textPaint;
    /**
     * arcBounds and rotateMatrix are refilled on every draw rather than allocated inside onDraw.
     */
    private RectF arcBounds;
    private Matrix rotateMatrix;
    //动画开始的位的角度
    private float startAngle = 0, sweepAngle;
    //动画时间跨度60秒
    private float cycleLength = 60, elapsed = 0;
    //动画时间跨度多少毫秒
    private long durationMillis = 60 * 1000;
    //总刻度数
    private float tickCount = 24;
    //动画对象
    private ValueAnimator animator;
    //时分
    private int hour, minute;

    /**
     * Every constructor ends in initViews, so paints and sizes exist before the first measure or
     * draw.
     */
    public NewClockView(Context context) {
        super(context);
        initViews();
    }

    public NewClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NewClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始化基本数据
     */
    private void initViews() {
        typeface = Typeface.createFromAsset(getContext().getAssets(), "font/BebasNeue.otf");
        thinStroke = DensityUtils.dip2px(getContext(), 1);
        tickLength = DensityUtils.dip2px(getContext(), 3);
        ringStrokeWidth = DensityUtils.dip2px(getContext(), 10);
        // The ticks run from tickOffset to tickOffset + tickLength below the top edge. The inner
        // band runs from ringStrokeWidth to ringStrokeWidth + tickOffset, so the ticks stay inside
        // it while ringStrokeWidth <= tickOffset and tickLength <= ringStrokeWidth.
        tickOffset = DensityUtils.dip2px(getContext(), 20);
        textSize = DensityUtils.dip2px(getContext(), 60);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.parseColor("#181856"));

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringStrokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        rotateMatrix = new Matrix();

        arcBounds = new RectF();

        innerRingPaint = new Paint();
        innerRingPaint.setStyle(Paint.Style.STROKE);
        innerRingPaint.setStrokeWidth(tickOffset);
        innerRingPaint.setAntiAlias(true);
        innerRingPaint.setColor(Color.parseColor("#16162d"));

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(Color.parseColor("#212146"));
        tickPaint.setStrokeWidth(thinStroke + thinStroke);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);

        facePaint = new Paint();
        facePaint.setStyle(Paint.Style.FILL);
        facePaint.setAntiAlias(true);
        facePaint.setColor(Color.parseColor("#252547"));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
    }

    /**
     * View的尺寸
     *
     * @param widthMeasureSpec 宽度参数
     * @param heightMeasureSpec 高度参数
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures first, then the height is forced to equal the width from the spec,
        // so the height spec is ignored and the face is always square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = viewWidth;
        setMeasuredDimension(viewWidth, viewHeight);
        // Built here because its endpoints depend on the measured size; it runs from the first
        // color at the top center to the second at the bottom.
        progressGradient = new LinearGradient(
                viewWidth / 2, 0,
                viewWidth / 2, viewHeight,
                Color.parseColor("#702FFE"), Color.parseColor("#25bfff"),
                Shader.TileMode.CLAMP);
        progressSweep = new SweepGradient(
                viewWidth / 2, viewHeight / 2,
                new int[]{Color.parseColor("#25bfff"), Color.parseColor("#702FFE"),
                },
                null);
        Matrix gradientMatrix = new Matrix();
        // Sweep gradients start at three o'clock, so rotating by -90 degrees about the center
        // moves the seam to twelve o'clock.
        gradientMatrix.setRotate(-90, viewWidth / 2, viewHeight / 2);
        progressSweep.setLocalMatrix(gradientMatrix);
    }

    /**
     * 绘制View
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Layers go back to front: base ring, progress arc, inner band, fixed ticks, lit ticks,
        // face, text. Radii and arc bounds are inset by half the stroke width because a stroke is
        // centered on its path, which keeps the ring inside the view.
        super.onDraw(canvas);
        //绘制圆环底色，就是最底下的整个圆
        canvas.drawCircle(
                viewWidth / 2,
                viewHeight / 2,
                (viewWidth - ringStrokeWidth) / 2,
                ringPaint);
        //绘制动画圆环
        arcBounds.left = ringStrokeWidth / 2;
        // drawArc counts degrees clockwise from three o'clock, so startAngle + 270 starts the arc
        // at twelve o'clock; rotating the gradient by sweepAngle shifts its colors as the arc
        // grows.
        arcBounds.top = ringStrokeWidth / 2;
        arcBounds.right = viewWidth - ringStrokeWidth / 2;
        arcBounds.bottom = viewHeight - ringStrokeWidth / 2;
        //渐变色动态效果
        //旋转Shader了产生一个动态的感觉
        rotateMatrix.setRotate(sweepAngle, viewWidth / 2, viewHeight / 2);
        //设置matrix到线性渐变器上
        progressGradient.setLocalMatrix(rotateMatrix);
        //设置线性渐变器到画笔
        progressPaint.setShader(progressGradient);
        //绘制动画圆环
        canvas.drawArc(arcBounds, startAngle + 270, sweepAngle, false, progressPaint);
        //绘制里面的环
        canvas.drawCircle(
                viewWidth / 2,//x坐标
                viewHeight / 2,//y坐标
                (viewWidth - tickOffset) / 2 - ringStrokeWidth,
                innerRingPaint);
        // The inner band above has its outer edge at viewWidth/2 - ringStrokeWidth, directly
        // inside the ring. The tick color is reset here because the lit-tick pass below leaves
        // tickPaint in its own color from the previous frame.
        tickPaint.setColor(Color.parseColor("#212146"));
        //绘制全局固定短线
        for (int i = 0; i < tickCount; i++) {
            // Each tick is the same vertical line at the top, drawn with the canvas turned by
            // i/tickCount of a full turn (i = 6 of 24 gives 90 degrees); save and restore keep the
            // rotations from adding up.
            canvas.save();
            //每个短线都是旋转画布,然后在顶部绘制竖线
            canvas.rotate(i / tickCount * 360, viewWidth / 2, viewHeight / 2);
            canvas.drawLine(viewWidth / 2, tickOffset, viewWidth / 2,
                    tickOffset + tickLength, tickPaint);
            canvas.restore();
        }
        //绘制动态短线
        tickPaint.setColor(Color.parseColor("#6E31FE"));
        //已走过的刻度数
        float progress = elapsed / cycleLength * tickCount;
        //动画开始的刻度是多少
        int startFrom = (int) (startAngle / 360 * tickCount);
        // Ticks from startFrom up to but not including progress are lit; elapsed 30 with
        // startAngle 0 gives progress 12, lighting ticks 0 to 11. During the end-of-cycle chase
        // startFrom rises, so lit ticks drop away from the start.
        for (int i = startFrom; i < progress; i++) {
            canvas.save();
            canvas.rotate(i / tickCount * 360, viewWidth / 2, viewHeight / 2);
            canvas.drawLine(viewWidth / 2, tickOffset, viewWidth / 2,
                    tickOffset + tickLength, tickPaint);
            canvas.restore();
        }
        // The face fills the area inside the inner band and is drawn after the ticks, yet leaves
        // them visible while tickLength < ringStrokeWidth.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2,
                viewWidth / 2 - ringStrokeWidth - tickOffset, facePaint);
        drawTime(canvas);
    }

    /**
     * 绘制文字
     */
    private void drawTime(Canvas canvas) {
        // Hour and minute come from the last startTimerAnimator call, so the text changes only
        // when a new cycle starts.
        String hourTime = TimeUtils.formatTime(hour);
        String minuteTime = TimeUtils.formatTime(minute);
        String time = hourTime + ":" + minuteTime;
        float width = textPaint.measureText(time);
        // The text is centered horizontally from its measured width; the baseline sits below the
        // center by a third of that left margin, so narrower text sits lower.
        float startx = (viewWidth - width) / 2;
        canvas.drawText(time, startx, viewHeight / 2 + startx / 3, textPaint);
    }

    /**
     * 根据百分比获取中间变化的过度颜色
     *
     * @param ratio      过度颜色的百分比
     * @param startColor 开始的颜色
     * @param endColor   结束的颜色
     * @return 中间过度色
     */
    public int getGradient(float ratio, int startColor, int endColor) {
        // Only ratios above 1 are clamped. Each channel is interpolated linearly and truncated,
        // e.g. ratio 0.5 from red 0 to 255 gives 127.
        if (ratio > 1f) {
            ratio = 1f;
        }
        int startAlpha = Color.alpha(startColor);
        int startRed = Color.red(startColor);
        int startBlue = Color.blue(startColor);
        int startGreen = Color.green(startColor);
        int endAlpha = Color.alpha(endColor);
        int endRed = Color.red(endColor);
        int endBlue = Color.blue(endColor);
        int endGreen = Color.green(endColor);
        int alpha = (int) (startAlpha + (endAlpha - startAlpha) * ratio);
        int red = (int) (startRed + (endRed - startRed) * ratio);
        int green = (int) (startGreen + (endGreen - startGreen) * ratio);
        int blue = (int) (startBlue + (endBlue - startBlue) * ratio);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Cancelling and dropping the animator stops its update callbacks, so no automatic restart
     * follows.
     */
    public void stopTimerAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * 开始动画
     */
    public void startTimerAnimator() {
        // Reuses the last duration given to the overload (60000 ms until one is given), which is
        // how the automatic restart keeps a custom cycle length.
        startTimerAnimator(durationMillis);
    }

    public void startTimerAnimator(long durationMillis) {
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        float currentSecond = calendar.get(Calendar.SECOND);
        this.durationMillis = durationMillis;
        startAnimation(currentSecond, durationMillis);
    }

    /**
     * 开始动画的执行
     *
     * @param startSeconds   一个周期内开始的秒数
     * @param durationMillis 执行一个周期所用的时间ms
     */
    private void startAnimation(float startSeconds, long durationMillis) {
        //开始的秒数
        float currentStartSeconds = startSeconds % cycleLength;
        //开始的进度
        int elapsedMillis = (int) (currentStartSeconds / cycleLength * durationMillis);
        //剩余执行时间
        long remainingMillis = durationMillis - elapsedMillis;
        // With startSeconds 45 and durationMillis 60000, elapsedMillis is 45000, and the animator
        // runs from 45 to 60 over the remaining 15000 ms; a 30000 ms duration scales that to 7500
        // ms. Any running animator is cancelled first so that only one drives the fields.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        //从当前时间开始点，执行完这个周期
        animator = ValueAnimator.ofFloat(currentStartSeconds, cycleLength)
                .setDuration(remainingMillis);
        //设置动画的插值器,类型为线性插值器
        animator.setInterpolator(new LinearInterpolator());
        //添加值变化监听器
        animator.addUpdateListener(this);
        //启动动画
        animator.start();
    }

    /**
     * threshold is the chase window in value units and always equals 1000 ms of real time: 1 at
     * 60000 ms, 2 at 30000 ms. Inside the window startAngle climbs to 360 while sweepAngle
     * shrinks. For example, elapsed 59.5 gives startAngle 180 and sweepAngle 357 - 180 = 177, so
     * the ring empties just as the next cycle begins.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        //获取当前值(0-60)
        float process = (float) animation.getAnimatedValue();
        //阈值，若到了阈值，则让进度条逗留在阈值位置，实现在某位置停留的效果
        float threshold = cycleLength * 1000 / durationMillis;
        elapsed = process;
        //剩余进度
        float remainingProgress = cycleLength - elapsed;
        //若剩余进度小于阈值
        if (remainingProgress <= threshold) {
            //让竖杠的开始位置进入阈值位置
            startAngle = (threshold - remainingProgress) / threshold * 360;
            sweepAngle = elapsed / cycleLength * 360 - startAngle;
        } else {
            //让竖杠回到起点
            startAngle = 0;
            // Before the window the arc starts at twelve o'clock and covers elapsed/cycleLength of
            // a turn, e.g. 15 gives 90 degrees.
            sweepAngle = elapsed / cycleLength * 360;
        }
        //刷新界面,引起重绘
        invalidate();

        // 当动画结束时，启动下一次动画
        if (elapsed >= cycleLength) {
            // 循环播放动画
            startTimerAnimator();
        }
    }
}
