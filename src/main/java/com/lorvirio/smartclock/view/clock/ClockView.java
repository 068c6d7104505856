/*
 * Draws a digital clock over a face bitmap, with a small dot that circles the face once a minute
 * to mark the seconds. onMeasure builds the paints and decodes both bitmaps, and it stretches the
 * face to the measured spec size. onSizeChanged then works out a shrink-to-fit scale from that
 * face. resume() takes the current time and starts a one-second repeating animator: each repeat
 * moves the stored time on, and the running fraction places the dot between whole seconds. onDraw
 * asks for another frame every 16 ms, so the view keeps redrawing whether or not the animator is
 * running.
 */
package com.lorvirio.smartclock.view.clock;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.aimar.gl.util.DensityManager;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.util.DensityUtils;

import java.util.Calendar;

public class ClockView extends AppCompatTextView {

    private int viewWidth;
    private int viewHeight;

    private int faceWidth;
    private int faceHeight;

    /**
     * Shrink factors applied about the view centre; 1 when the view is larger than the face on
     * that axis.
     */
    private float scaleX;
    private float scaleY;

    private BitmapDrawable faceDrawable;
    private BitmapDrawable secondHandDrawable;

    /**
     * Kept by this view and moved on only by the animator's repeat callback, not read again from
     * the system clock.
     */
    private int hours;
    private int minutes;
    private int seconds;

    private Paint hourPaint;
    private Paint minutePaint;
    private Paint amPmPaint;

    private ValueAnimator animator;

    //是否是24小时制度
    private boolean use24HourFormat = true;

    private float extraAngle = 0f;

    public ClockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The face bounds below come from the raw spec sizes, not from the measured size that
        // super sets here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Runs before the dip and sp conversions below.
        DensityManager.resetDensity(getContext());
        Resources resources = getContext().getResources();

        // All paints and bitmaps are rebuilt on every measure pass.
        hourPaint = new Paint();
        hourPaint.setAntiAlias(true);
        hourPaint.setColor(Color.parseColor("#ffffff"));
        float textSize = DensityUtils.dip2px(getContext(),70);
        hourPaint.setTextSize(textSize);

        minutePaint = new Paint();
        minutePaint.setAntiAlias(true);
        minutePaint.setColor(Color.parseColor("#ffffff"));
        minutePaint.setTextSize(textSize);

        //上午、下午标识
        float amPmTextSize = DensityUtils.sp2px(getContext(),18);

        amPmPaint = new Paint();
        amPmPaint.setAntiAlias(true);
        amPmPaint.setColor(Color.parseColor("#ffffff"));
        amPmPaint.setTextSize(amPmTextSize);

        // Unscaled, as the raw stream gave them; decodeResource also closes its stream.
        BitmapFactory.Options unscaled = new BitmapFactory.Options();
        unscaled.inScaled = false;
        //钟面
        faceDrawable = new BitmapDrawable(resources,BitmapFactory.decodeResource(resources, R.mipmap.s_bg, unscaled));
        // The face is stretched to the spec size, so the faceWidth and faceHeight read in
        // onSizeChanged equal these values.
        faceDrawable.setBounds(0,0,width,height );

        //秒表
        secondHandDrawable = new BitmapDrawable(resources,BitmapFactory.decodeResource(resources, R.mipmap.s, unscaled));
        // The dot is drawn at the pixel size it was decoded at and is never scaled to the face.
        secondHandDrawable.setBounds(0,0,secondHandDrawable.getBitmap().getWidth(),secondHandDrawable.getBitmap().getHeight());
    }

    /**
     * Each second is 6 degrees, plus the animator's fraction of the current second; for example 10
     * s at fraction 0.25 gives 61.5 degrees. It reads animator directly, so resume() must have run
     * first.
     */
    public float caculateSecondDotAngle(){
        float rate = animator.getAnimatedFraction();
        return seconds * 6 + rate * 6;
    }

    public void resume(){
        Calendar calendar = Calendar.getInstance();
        hours = calendar.get(Calendar.HOUR_OF_DAY);
        minutes = calendar.get(Calendar.MINUTE);
        seconds = calendar.get(Calendar.SECOND);

        // One cycle lasts one second, and with the linear interpolator the fraction rises evenly
        // from 0 to 1 inside it.
        animator = ValueAnimator.ofFloat(0f,1f).setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // The carries are worked out before the resets; for example 23:59:59 gives seconds
                // 60, then minutes 60, then hours 24, and all three fall back to 0.
                seconds += 1;
                minutes += (seconds / 60);
                hours += (minutes / 60);

                if(seconds == 60){
                    seconds = 0;
                }
                if(minutes == 60){
                    minutes = 0;
                }

                if(hours == 24){
                    hours = 0;
                }
            }
        });

        animator.start();
    }

    /**
     * Once animator is null, drawSecondHand stops interpolating and the stored time is frozen
     * until resume().
     */
    public void pause(){
        if(animator != null){
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Depends on faceDrawable from onMeasure, which the framework runs before the size change
        // is reported.
        Log.i("GLClock", "onSizeChanged");
        this.viewWidth = w;
        this.viewHeight = h;

        this.faceWidth = faceDrawable.getBounds().width();
        this.faceHeight = faceDrawable.getBounds().height();

        // The scale only ever shrinks the face; for example a 540 px wide view with a 1080 px face
        // gives 0.5.
        this.scaleX = viewWidth > faceWidth ? 1f : viewWidth / (float) faceWidth;
        this.scaleY = viewHeight > faceHeight ? 1f : viewHeight / (float) faceHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scaleX, scaleY, viewWidth * 0.5f, viewHeight * 0.5f);
        drawFace(canvas);
        canvas.restore();

        // Asks for the next frame in about 16 ms, which gives a continuous redraw loop of roughly
        // 60 fps.
        postInvalidateDelayed(16);
    }

    //画钟而表盘
    private void drawFace(Canvas canvas){
        canvas.save();
        // Centres the face in the view; the dot and text below are placed relative to the face's
        // top-left corner.
        canvas.translate((viewWidth - faceWidth) * 0.5f, (viewHeight - faceHeight) * 0.5f);
        faceDrawable.draw(canvas);
        drawSecondHand(canvas);
        drawTime(canvas);
        canvas.restore();
    }

    /**
     * 绘制秒表亮点走动
     * @param canvas
     */
    private void drawSecondHand(Canvas canvas) {
        int secondHandWidth = secondHandDrawable.getBounds().width();
        int secondHandHeight = secondHandDrawable.getBounds().height();
        // Keeps the dot's centre on 95% of the face radius; for example a 1000 px face and a 40 px
        // dot give 475 - 20 = 455.
        float radius = (faceWidth * 0.95f) * 0.5f - secondHandWidth * 0.5f;
        // With no animator the rate is 1, which the next line treats as 0, so the dot sits exactly
        // on the whole second.
        float rate = animator != null ? animator.getAnimatedFraction() : 1f;
        float angle = 6 * (seconds + (rate < 1 ? rate : 0f));
        // The quarter turn is subtracted so that 0 s points straight up; for example 15.5 s gives
        // 93 degrees, which lands just below the 3 o'clock position.
        double angleRadian = angle * Math.PI / 180 - Math.PI * 0.5;
        // Subtracting half the dot size centres the dot on the circle rather than putting its
        // corner there.
        float secondHandX = (faceWidth - secondHandWidth) * 0.5f + radius * (float) Math.cos(angleRadian);
        float secondHandY = (faceHeight - secondHandHeight) * 0.5f + radius * (float) Math.sin(angleRadian);

        canvas.save();
        canvas.translate(secondHandX, secondHandY);
        secondHandDrawable.draw(canvas);
        canvas.restore();
    }


    /**
     * 绘制当前时间
     *
     * @param canvas
     */
    private void drawTime(Canvas canvas) {
        //时
        int hour = toDisplayHour(hours);
        // Pads a single digit with a zero, so 7 becomes "07".
        String hourText = (hour >= 10 ? hour : ("0" + hour)) + "";
        canvas.drawText(hourText, faceWidth * 0.15f, faceHeight * 0.6f, hourPaint);

        //分隔符
        canvas.drawText(":", faceWidth * 0.47f, faceHeight * 0.58f, hourPaint);

        //分
        String minuteText = (minutes >= 10 ? minutes : ("0" + minutes)) + "";
        canvas.drawText(minuteText, faceWidth * 0.55f, faceHeight * 0.60f, minutePaint);

        //如果是12小时制，需要绘制上下午
        String amPm = "";
        // The marker comes from the 24-hour value, so 12 to 23 gives PM even though the hour is
        // shown as 12 or 1 to 11.
        if (!use24HourFormat && hours < 12) {
            amPm = "AM";
        } else if (!use24HourFormat) {
            amPm = "PM";
        }

        // In 24-hour mode amPm is empty and measures 0, so nothing is drawn.
        float width = amPmPaint.measureText(amPm);
        canvas.drawText(amPm, (faceWidth - width)/2, faceHeight * 0.75f, amPmPaint);
    }

    /**
     * 设置是24小时制度，还是12小时制度
     *
     * @param use24HourFormat
     */
    public void set24HoursFormat(boolean use24HourFormat) {
        // Takes effect on the next frame, because the draw loop keeps running.
        this.use24HourFormat = use24HourFormat;
    }

    /**
     * 24小时制度的时间转显示时间
     *
     * @param hours 单位是小时
     * @return
     */
    private int toDisplayHour(int hours) {
        // In 12-hour mode, 13–23 map to 1–11, 12 stays 12 and 0 is shown as 12.
        return use24HourFormat ? hours : (hours > 12 ? (hours - 12) : (hours == 0 ? 12 : hours));
    }

}
