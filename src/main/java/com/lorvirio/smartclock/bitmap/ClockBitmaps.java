/*
 * Draws clock faces for the current local time into freshly allocated bitmaps, with sizes
 * converted from dp through DensityUtils and the application context. One face is a small white
 * dial with a centre dot and two hands. The other layers a dark disc, twelve ticks, a marker dot,
 * a grey ring and two coloured hand segments. Each call reads Calendar again, so every bitmap
 * shows the time of its own call.
 */
package com.lorvirio.smartclock.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lorvirio.smartclock.util.DensityUtils;
import com.lorvirio.smartclock.base.application.GOApplication;

import java.util.Calendar;

public class ClockBitmaps {

    /**
     * Held statically, so the three sizes below are converted from dp once, when the class loads.
     */
    private static Context mContext = GOApplication.getAppContext();

    private static int bitmapSize = DensityUtils.dip2px(mContext,65);
    private static int hourLength = DensityUtils.dip2px(mContext,14);
    private static int minuteLength = DensityUtils.dip2px(mContext,28);


    public static Bitmap getDialOneByCurrentTime() {
        Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Calendar calendar = Calendar.getInstance();
        float minute = calendar.get(Calendar.MINUTE);
        // Calendar.HOUR is the 12-hour field, 0 to 11, so noon and midnight both read 0.
        float hour = calendar.get(Calendar.HOUR);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.FILL);

        canvas.translate(bitmapSize / 2, bitmapSize / 2);// 调用draw(canvas)时，cavas锁定的画布起始位置，也就是原点(0,0),我调换到中心点



        canvas.drawCircle(0,0,7,paint);

        //hour旋转的中心点是坐标原点
        canvas.save();
        // Angle 0 points to 3 o'clock, so subtracting 90 puts 12 o'clock at zero. At 3:30 the
        // angle is 90 + 15 - 90 = 15 degrees, which is halfway between 3 and 4.
        canvas.rotate(hour * 30.0f + minute / 60.0f * 30 - 90, 0, 0);
        canvas.drawLine(0,0, hourLength, 0, paint);
        canvas.restore();

        //min旋转的中心点是坐标原点
        canvas.save();
        // Six degrees per minute, so minute 15 gives 0 and the hand points straight right.
        canvas.rotate(minute * 6.0f - 90, 0, 0);
        canvas.drawLine(0, 0, minuteLength,0, paint);
        canvas.restore();

        return bitmap;
    }

    public static Bitmap getCircleClockWidgetBitmap() {
        // This local 200 dp size shadows the 65 dp field for the whole method.
        int bitmapSize =  DensityUtils.dip2px(mContext, 200);
        Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        // step1: main circle background
        Paint paintMainBg = new Paint();
        paintMainBg.setStyle(Paint.Style.FILL);
        paintMainBg.setColor(Color.parseColor("#0A111C"));
        paintMainBg.setAntiAlias(true);
        canvas.drawCircle(bitmapSize /2, bitmapSize /2, bitmapSize /2, paintMainBg);

        // step2: tick marks
        Paint paintTick = new Paint();
        paintTick.setStrokeWidth(DensityUtils.dip2px(mContext, 0.5f));
        paintTick.setStyle(Paint.Style.FILL);
        paintTick.setColor(Color.parseColor("#8850cd"));
        paintTick.setAntiAlias(true);

        for (int i = 1;i <= 12; i++) {
            canvas.save();
            // Rotating by 30*i for i = 1..12 covers all twelve positions, and i = 12 (360 degrees)
            // is the top; each tick runs 5 dp inward from the edge.
            canvas.rotate(30 * i, bitmapSize / 2, bitmapSize / 2);
            canvas.drawLine(bitmapSize/2, 0, bitmapSize/2,  DensityUtils.dip2px(mContext, 5.0f), paintTick);
            canvas.restore();
        }

        // step3: smallest dot circle
        Paint paintDotCircle = new Paint();
        paintDotCircle.setStyle(Paint.Style.FILL);
        paintDotCircle.setColor(Color.parseColor("#00E4FF"));
        paintDotCircle.setAntiAlias(true);
        canvas.drawCircle(bitmapSize /2, DensityUtils.dip2px(mContext,7.0f), DensityUtils.dip2px(mContext, 2.0f), paintDotCircle);
        // step4: smail circles
        Paint paintEachCircle = new Paint();
        paintEachCircle.setStrokeWidth(DensityUtils.dip2px(mContext, 14));
        paintEachCircle.setStyle(Paint.Style.FILL);
        paintEachCircle.setColor(Color.parseColor("#323944"));
        paintEachCircle.setAntiAlias(true);
        // FILL style ignores the stroke width. A grey disc of radius R - 14 dp with a dark disc of
        // radius R - 28 dp over it leaves a grey ring 14 dp wide.
        canvas.drawCircle(bitmapSize /2, bitmapSize /2, bitmapSize /2 - DensityUtils.dip2px(mContext, 14.0f), paintEachCircle);
        canvas.drawCircle(bitmapSize/2, bitmapSize/2, bitmapSize/2 - DensityUtils.dip2px(mContext, 28.0f), paintMainBg);

        // step5: point
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        Paint paintHourPoint = new Paint();
        paintHourPoint.setStrokeWidth(DensityUtils.dip2px(mContext, 2.0f));
        paintHourPoint.setStyle(Paint.Style.FILL);
        paintHourPoint.setColor(Color.parseColor("#F110AF"));
        paintHourPoint.setAntiAlias(true);
        canvas.save();
        // The segment is drawn straight up, so the rotation runs clockwise from 12 o'clock; 3:30
        // gives 90 + 15 = 105 degrees.
        canvas.rotate(hour /12.0f * 360.0f + minute /60.0f *30, bitmapSize / 2, bitmapSize / 2);
        // Spans 14 to 28 dp below the top edge, which is the grey ring's band; the minute hand
        // uses the same span and differs only in colour.
        canvas.drawLine(bitmapSize/2, DensityUtils.dip2px(mContext, 14), bitmapSize/2, DensityUtils.dip2px(mContext, 28), paintHourPoint);
        canvas.restore();

        canvas.save();
        // Minute 45 gives 270 degrees, so the hand points left.
        canvas.rotate(minute / 60.0f * 360.0f, bitmapSize / 2, bitmapSize / 2);
        Paint paintMinPoint = new Paint();
        paintMinPoint.setStrokeWidth(DensityUtils.dip2px(mContext, 2.0f));
        paintMinPoint.setStyle(Paint.Style.FILL);
        paintMinPoint.setColor(Color.parseColor("#ffffff"));
        paintMinPoint.setAntiAlias(true);
        canvas.drawLine(bitmapSize/2, DensityUtils.dip2px(mContext, 14), bitmapSize/2, DensityUtils.dip2px(mContext, 28), paintMinPoint);
        canvas.restore();


        return bitmap;
    }


    /**
     * Pads values below 10 with a leading zero: 7 gives "07", while 12 stays "12".
     */
    public static String getTime(int timeValue) {
        if (timeValue < 10){
            return "0" +timeValue;
        } else {
            return String.valueOf(timeValue);
        }
    }
}
