/*
 * Runs a countdown set on three looping wheels (hours 0–23, minutes and seconds 0–59) and shown as
 * a ring plus h/m/s text. Start turns the wheel positions into milliseconds and drives the shared
 * CountdownTimer, the CircleTimerView and an ongoing notification. The timer reports back through
 * onUpdateTime and onTimerFinish, and a NotificationEvent from EventBus resets the screen.
 * resetTimerState returns everything to idle and serves reset, an empty start, finish and that
 * event; the EventBus registration in initManagers is undone in onDestroy.
 */
package com.lorvirio.smartclock.function.home.clock;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.ad.AdPresenter;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.clock.activity.RingDownActivity;
import com.lorvirio.smartclock.notification.NotificationEvent;
import com.lorvirio.smartclock.notification.NotificationHelper;
import com.lorvirio.smartclock.statistics.StatisticsBean;
import com.lorvirio.smartclock.statistics.StatisticsUploader;
import com.lorvirio.smartclock.util.CountdownTimer;
import com.lorvirio.smartclock.util.DensityUtils;
import com.lorvirio.smartclock.util.SpanUtils;
import com.lorvirio.smartclock.view.CircleTimerView;
import com.lorvirio.smartclock.view.wheel.TypefaceWheelAdapter;
import com.lorvirio.smartclock.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import solid.ren.skinlibrary.base.a_2;
import solid.ren.skinlibrary.c.h;

public class TimerFragment extends a_2 implements View.OnClickListener, CountdownTimer.TimerListener, CircleTimerView.ProgressListener, WheelView.OnWheelItemSelectedListener<String> {
    private View rootView;
    private CircleTimerView circleTimerView;
    private CheckBox startStopCheck;
    private TextView startStopText, resetText;
    private ImageView resetButton;
    private CountdownTimer timerManager;
    private WheelView<String> hoursWheel, minutesWheel, secondsWheel;
    private TextView timerText, hoursLabel, minutesLabel, secondsLabel;
    private View gradientView, backgroundView;
    /**
     * Last ring angle reported by onAnimatorUpdate; a resumed start continues the ring from it,
     * and resetTimerState sets it back to 0.
     */
    private float sweepScale = 0;
    private long remainingMillis = 0;
    private FrameLayout wheelLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_timer, container, false);
        initViews();
        initManagers();
        addSkinViews();
        return rootView;
    }

    private void addSkinViews() {
        dynamicAddView(circleTimerView, "key_customview", R.color.transparent);
        dynamicAddView(startStopCheck, "background", R.drawable.start_stop_check_selector);
        dynamicAddView(resetButton, "src", R.drawable.timer_btn_selector);
        dynamicAddView(gradientView, "background", R.mipmap.timer_gradient);
        dynamicAddView(backgroundView, "background", R.drawable.timer_bg_shape);
        dynamicAddView(timerText, "textColor", R.color.color_wheelview_text_selected);
        dynamicAddView(hoursLabel, "textColor", R.color.color_wheelview_text_selected);
        dynamicAddView(minutesLabel, "textColor", R.color.color_wheelview_text_selected);
        dynamicAddView(secondsLabel, "textColor", R.color.color_wheelview_text_selected);
        dynamicAddView(hoursWheel, "key_wheelview_textcolor", R.color.color_wheelview_text_selected);
        dynamicAddView(hoursWheel, "key_wheelview_selectedtextcolor", R.color.color_wheelview_text_selected);
        dynamicAddView(minutesWheel, "key_wheelview_textcolor", R.color.color_wheelview_text_selected);
        dynamicAddView(minutesWheel, "key_wheelview_selectedtextcolor", R.color.color_wheelview_text_selected);
        dynamicAddView(secondsWheel, "key_wheelview_textcolor", R.color.color_wheelview_text_selected);
        dynamicAddView(secondsWheel, "key_wheelview_selectedtextcolor", R.color.color_wheelview_text_selected);
        dynamicAddView(startStopText, "textColor", R.color.color_timer_start_reset);
        dynamicAddView(resetText, "textColor", R.color.color_timer_start_reset);
    }

    private void initViews() {
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/BebasNeue.otf");
        circleTimerView = rootView.findViewById(R.id.circle_timer_view);
        circleTimerView.setAnimatorUpdateListener(this);
        startStopCheck = rootView.findViewById(R.id.start_stop_timer);
        startStopText = rootView.findViewById(R.id.start_stop_text);
        resetText = rootView.findViewById(R.id.reset_text);
        startStopCheck.setOnClickListener(this);
        resetButton = rootView.findViewById(R.id.reset_timer);
        resetButton.setOnClickListener(this);
        timerText = rootView.findViewById(R.id.timer_text);
        timerText.setTypeface(myTypeface);
        wheelLayout = rootView.findViewById(R.id.wheel_layout);

        hoursWheel = rootView.findViewById(R.id.hours_wheel);
        minutesWheel = rootView.findViewById(R.id.mins_wheel);
        secondsWheel = rootView.findViewById(R.id.sec_wheel);
        hoursWheel.setOnWheelItemSelectedListener(this);
        minutesWheel.setOnWheelItemSelectedListener(this);
        secondsWheel.setOnWheelItemSelectedListener(this);
        hoursWheel.setWheelAdapter(new TypefaceWheelAdapter<>(getActivity()));
        minutesWheel.setWheelAdapter(new TypefaceWheelAdapter<>(getActivity()));
        secondsWheel.setWheelAdapter(new TypefaceWheelAdapter<>(getActivity()));

        gradientView = rootView.findViewById(R.id.timer_gradient);
        backgroundView = rootView.findViewById(R.id.color_timer_bg);
        hoursLabel = rootView.findViewById(R.id.tv_hours);
        minutesLabel = rootView.findViewById(R.id.tv_Minutes);
        secondsLabel = rootView.findViewById(R.id.tv_seconds);

        initWheelStyle();
        fillWheelData();
    }

    private void initManagers() {
        // onUpdateTime and onTimerFinish are the TimerListener methods this fragment implements
        // for it.
        timerManager = CountdownTimer.getInstance();
        timerManager.setOnTickListener(this);
        EventBusHelper.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationEvent event) {
        // Any NotificationEvent resets the timer and screen; the event's contents are not read.
        resetTimerState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running when onCreateView never built the views or manager.
        if (circleTimerView != null) {
            circleTimerView.resetAnimator();
        }
        if (timerManager != null) {
            // The CountdownTimer instance is shared, so it is reset here rather than left counting
            // after this fragment is gone, and its ongoing notification goes with it.
            timerManager.resetTimer();
            NotificationHelper.getInstance().cancelTimerNoti();
        }
        EventBusHelper.unregister(this);
        AdPresenter.getInstance().destoryAd("YOUR_TIMER_AD_ID");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_stop_timer:
                // The click has already toggled the box, so checked means start or resume and
                // unchecked means pause.
                if (((CompoundButton) v).isChecked()) {
                    AdPresenter.getInstance().loadAd("YOUR_TIMER_AD_ID", "YOUR_TIMER_AD_ID", null, 3);
                    StatisticsUploader.uploadData("timer_click_start");
                    // The label turns to pause before the duration is checked; on a zero duration
                    // resetTimerState turns it back.
                    startStopText.setText(R.string.pause);
                    // Computed in int and then widened; the largest setting, 23:59:59, gives
                    // 86,399,000 ms, well inside int, and 1 h 2 m 3 s gives 3,723,000.
                    long timeCount = (hoursWheel.getCurrentPosition() * 60 * 60 + minutesWheel.getCurrentPosition() * 60 + secondsWheel.getCurrentPosition()) * 1000;
                    if (timeCount > 0) {
                        StatisticsBean statisticsBean = new StatisticsBean("timer_click_start_time");
                        statisticsBean.statisticsObject = String.valueOf(timeCount);
                        StatisticsUploader.uploadData(statisticsBean);
                        // The ring restarts from sweepScale, so after a pause it carries on from
                        // its last angle.
                        circleTimerView.startTimerAnimator(sweepScale, timeCount);
                        // Only when nothing is left over is the count loaded from the wheels;
                        // otherwise the timer resumes from its remaining count.
                        if (timerManager.getSurplusCount() <= 0) {
                            timerManager.setTimerCount(timeCount);
                        }
                        timerManager.startTimer();
                        // The wheels stay hidden while counting and are shown again only by
                        // resetTimerState.
                        wheelLayout.setVisibility(View.INVISIBLE);
                        timerText.setVisibility(View.VISIBLE);
                        Calendar calendar = Calendar.getInstance();
                        // End clock time is now plus the remaining count: at 14:50 with 1,200,000
                        // ms left the text reads "15:10 The countdown will come to an end."; the
                        // minute is padded, the hour is not.
                        calendar.setTimeInMillis(calendar.getTimeInMillis() + timerManager.getSurplusCount());
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        String time = "" + hour + ":" + formatTwoDigits(minute) + " " + "The countdown will come to an end.";
                        NotificationHelper.getInstance().notifyTimer(time, "The countdown is ongoing", "Stop", 10001);
                    } else {
                        Toast.makeText(getContext(), "Please set the time", Toast.LENGTH_SHORT).show();
                        // Unchecks the box this click had checked and restores the start label.
                        resetTimerState();
                    }
                } else {
                    StatisticsUploader.uploadData("timer_click_stop");
                    startStopText.setText(R.string.start_);
                    circleTimerView.stopAnimator();
                    // Pausing keeps the remaining count for the next start to resume from and
                    // leaves the count text on screen.
                    timerManager.pauseTimer();
                    NotificationHelper.getInstance().cancelTimerNoti();
                }
                break;
            case R.id.reset_timer:
                StatisticsUploader.uploadData("timer_click_reset");
                resetTimerState();
                break;
        }
    }

    private void resetTimerState() {
        NotificationHelper.getInstance().cancelTimerNoti();
        startStopText.setText(R.string.start_);
        sweepScale = 0;
        // setChecked does not fire the click listener, so this cannot loop back into onClick.
        startStopCheck.setChecked(false);
        circleTimerView.resetAnimator();
        timerManager.resetTimer();
        // The wheel selections are left as they were, so the next start and the finish
        // notification still see the last set duration.
        wheelLayout.setVisibility(View.VISIBLE);
        timerText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimatorUpdate(float sweep) {
        sweepScale = sweep;
        Log.d("sacle", "onAnimatorUpdate: " + sweep);
    }

    @Override
    public void onTimerFinish() {
        // Reset comes first: it cancels the ongoing timer notification before the finish
        // notification is posted below.
        resetTimerState();
        RingDownActivity.startActivity(getActivity());
        // Total seconds of the duration still on the wheels: 0 h 1 m 30 s gives "90s".
        String noticeContent = ((hoursWheel.getCurrentPosition() * 60 * 60 + minutesWheel.getCurrentPosition() * 60 + secondsWheel.getCurrentPosition()) + "s");
        NotificationHelper.getInstance().notifyTimer(noticeContent, "Time’s up", "Know it", 20001);
    }

    @Override
    public void onUpdateTime(long timeCount) {
        remainingMillis = timeCount;
        Log.v("timeCount", String.valueOf(timeCount));
        // Without a context the text update is skipped, though remainingMillis is still stored.
        if (getContext() != null) {
            // Rounded up to whole seconds, so the display reaches 00 s only when nothing is left:
            // 3,723,400 ms becomes 3,724 s, shown as "01 h 02 m 04 s".
            long totalSeconds = (timeCount + 999) / 1000;
            int timerHours = (int) (totalSeconds / 3600);
            long secondsInHour = totalSeconds % 3600;
            int timerMins = (int) (secondsInHour / 60);
            int timerSecs = (int) (secondsInHour % 60);
            int textColor = h.getColor(R.color.color_wheelview_text_selected);
            int textSize = DensityUtils.sp2px(getContext(), 14.0F);
            String globalText = formatTwoDigits(timerHours) + " h " + formatTwoDigits(timerMins) + " m " + formatTwoDigits(timerSecs) + " s";
            // The unit letters, passed with the colour and a 14 sp size to SpanUtils.getTextSpan
            // together with the full text.
            String[] partText = {"h", "m", "s"};
            timerText.setText(SpanUtils.getTextSpan(getContext(), textColor, textSize, globalText, partText));
        }
    }

    /**
     * One style is shared by all three wheels; the selected item is drawn at size 34 against 28
     * for the rest.
     */
    private void initWheelStyle() {
        WheelView.WheelStyle style = new WheelView.WheelStyle();
        style.dividerColor = getResources().getColor(R.color.timepicker_divider_color);
        style.selectedTextColor = getResources().getColor(R.color.color_wheelview_text_selected);
        style.textColor = getResources().getColor(R.color.color_wheelview_text_selected);
        style.textSize = 28;
        style.selectedTextSize = 34;
        hoursWheel.setStyle(style);
        minutesWheel.setStyle(style);
        secondsWheel.setStyle(style);

        hoursWheel.setWheelSize(3);
        minutesWheel.setWheelSize(3);
        secondsWheel.setWheelSize(3);
        // Looping lets each wheel wrap from its last value back to its first.
        hoursWheel.setLoop(true);
        minutesWheel.setLoop(true);
        secondsWheel.setLoop(true);
    }

    private void fillWheelData() {
        List<String> hoursData = new ArrayList<>();
        // Hours stop at 23, so the longest duration is 23:59:59.
        for (int i = 0; i < 24; i++) {
            hoursData.add(formatTwoDigits(i));
        }
        List<String> minutesData = new ArrayList<>();
        List<String> secondsData = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutesData.add(formatTwoDigits(i));
            secondsData.add(formatTwoDigits(i));
        }
        hoursWheel.setWheelData(hoursData);
        minutesWheel.setWheelData(minutesData);
        secondsWheel.setWheelData(secondsData);
        // Minute index 1 selects "01", so the wheels open on a one-minute duration.
        minutesWheel.setSelection(1);
    }

    private String formatTwoDigits(int value) {
        // Pads 0–9 with a leading zero: 7 becomes "07", 12 stays "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    @Override
    public void onItemSelected(int position, String item) {
        // With all three wheels on their first item, 00:00:00, the sum is 0 and start is disabled.
        int positionSum = hoursWheel.getCurrentPosition() + minutesWheel.getCurrentPosition() + secondsWheel.getCurrentPosition();
        if (positionSum > 0) {
            startStopCheck.setEnabled(true);
        } else {
            startStopCheck.setEnabled(false);
        }
    }
}
