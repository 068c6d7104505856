/*
 * Shows the time between now and a set instant as days, hours, minutes and seconds, refreshed
 * about once a second. setCountdownTime stores the target and startCountdown writes the first
 * text. After that, each draw schedules the next update on the main thread, aligned to the next
 * whole second.
 */
package com.lorvirio.smartclock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.util.DensityUtils;
import com.lorvirio.smartclock.util.SpanUtils;
import com.lorvirio.smartclock.util.TimeUtils;

import solid.ren.skinlibrary.c.h;

public class CalendarEventCountdownTextView extends AppCompatTextView {

    private Context context;
    private Handler handler;
    private long countdownTime;

    public CalendarEventCountdownTextView(Context context) {
        super(context);
        init(context);
    }

    public CalendarEventCountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarEventCountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Bound to the main looper so the posted setText calls run on the UI thread.
        handler = new Handler(context.getMainLooper());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: if the clock ends in 1234 ms, millisIntoSecond is 234 and the update runs 766
        // ms later, on the next whole second; the text change redraws the view, which schedules
        // the following tick.
        long millisIntoSecond = System.currentTimeMillis() % secondMillis;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setText(getTimeText());
            }
        }, secondMillis - millisIntoSecond);
    }

    final long secondMillis = 1000;
    final long minuteMillis = 60 * secondMillis;
    final long hourMillis = 60 * minuteMillis;
    final long dayMillis = 24 * hourMillis;

    /**
     * Epoch milliseconds compared with System.currentTimeMillis; this does not refresh the text,
     * so startCountdown must follow.
     */
    public void setCountdownTime(long time) {
        countdownTime = time;
    }

    public void startCountdown() {
        setText(getTimeText());
    }

    private SpannableStringBuilder getTimeText() {
        long currentTime = System.currentTimeMillis();
        // Absolute difference, so once the target has passed the display counts up instead of
        // going negative.
        long intervalMillis = countdownTime > currentTime ? countdownTime - currentTime : currentTime - countdownTime;
        // Example: 90061000 ms splits into 1 day, 1 hour, 1 minute and 1 second, each unit taken
        // from what the larger units leave.
        int day = (int) (intervalMillis / dayMillis);
        int hour = (int) ((intervalMillis - day * dayMillis) / hourMillis);
        int min = (int) ((intervalMillis - day * dayMillis - hour * hourMillis) / minuteMillis);
        int sec = (int) ((intervalMillis - day * dayMillis - hour * hourMillis - min * minuteMillis) / secondMillis);

        // The day part appears only when nonzero, and the hour part only when day or hour is
        // nonzero; minutes and seconds always show.
        String days = day > 0 ? TimeUtils.formatTime(day) + "DAY " : "";
        String hours = day > 0 || hour > 0 ? TimeUtils.formatTime(hour) + "H " : "";
        String mins = TimeUtils.formatTime(min) + "M ";
        String seconds = TimeUtils.formatTime(sec) + "S ";
        int textColor = h.getColor(R.color.home_item_clock_text_color);
        int textSize = DensityUtils.sp2px(getContext(), 12);
        String text = days + hours + mins + seconds;
        String[] keys = new String[] {"DAY", "H", "M", "S"};
        return SpanUtils.getTextSpan(getContext(), textColor, textSize, text, keys);
    }

}
