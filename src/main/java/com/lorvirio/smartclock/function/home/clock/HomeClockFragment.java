/*
 * Drives the home clock page: it shows the clock views above a RecyclerView of alarms, counts down
 * to the next alarm, and reacts to app events. The fragment registers with the event bus in
 * onCreate and unregisters in onDestroy. Between those, bus events refresh the countdown, switch
 * skins, show a one-time rate dialog and open a guide that chains into SlideTipFragment. Scrolling
 * the list fades and shrinks the clock area and slides the add button away, while a timer pushes
 * the remaining-time text into the adapter every second. One-time hints are gated by boolean
 * shared preferences that are committed false once used.
 */
package com.lorvirio.smartclock.function.home.clock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.ad.AdPresenter;
import com.lorvirio.smartclock.util.AnimationUtil;
import com.lorvirio.smartclock.util.SkinManager;
import com.lorvirio.smartclock.statistics.StatisticsUploader;
import com.lorvirio.smartclock.base.adapter.BaseLinearLayoutManager;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.base.application.GOApplication;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.dialog.RateDialog;
import com.lorvirio.smartclock.base.log.Logger;
import com.lorvirio.smartclock.function.bean.AlarmDataBean;
import com.lorvirio.smartclock.function.bedsideclock.BedsideClockActivity;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.function.clock.activity.AddAlarmActivity;
import com.lorvirio.smartclock.function.clock.activity.ChangeSkinActivity;
import com.lorvirio.smartclock.function.clock.model.ClockCountEvent;
import com.lorvirio.smartclock.function.clock.model.ClockDismissEvent;
import com.lorvirio.smartclock.function.clock.model.ClockPositionEvent;
import com.lorvirio.smartclock.function.clock.model.ClockSignal;
import com.lorvirio.smartclock.function.clock.model.RedPointHideEvent;
import com.lorvirio.smartclock.function.clock.model.ClockResetEvent;
import com.lorvirio.smartclock.function.clock.model.SkinAppliedEvent;
import com.lorvirio.smartclock.function.clock.model.ToolbarVisibilityEvent;
import com.lorvirio.smartclock.function.home.ClockDoubleTapEvent;
import com.lorvirio.smartclock.function.home.adapter.ClockAdapter;
import com.lorvirio.smartclock.view.clock.ClockView;
import com.lorvirio.smartclock.view.clock.GLClockView;

import common.thread.handler.MainThreadExecutor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import solid.ren.skinlibrary.base.SkinBaseFragment;

public class HomeClockFragment extends SkinBaseFragment {
    /**
     * Static, so every instance shares it; the skin handlers below set it false before switching,
     * and onDestroy resets it to true.
     */
    public static boolean skinChanged = true;
    private View rootView;
    private View addButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ClockAdapter adapter;
    private RelativeLayout clockArea;
    private ClockView clockView;
    private GLClockView glClockView;
    private View doubleClickTip;
    private View outPointView;
    private Context context;
    /**
     * Replaced on each updateNextAlarm call, with the old timer cancelled first, so only one
     * countdown writes to the adapter at a time.
     */
    private CountDownTimer countDownTimer;
    private SimpleDateFormat timeFormat;
    /**
     * Local midnight of a fixed day. Adding a millisecond span to it and formatting the result as
     * HH:mm:ss turns the span into hours, minutes and seconds.
     */
    private long baseTime;
    private Date nextAlarmDate;
    private String singularDayText;
    private String pluralDayText;
    private Fragment guideFragment;
    /**
     * Starts as an empty list rather than null, so the cancel loops in hideDoubleClickTip and
     * onDestroy can run before any tip animation has been created.
     */
    private List<ValueAnimator> animators = new ArrayList<>();
    /**
     * Half the first list item's height in pixels, using integer division. It is the snap boundary
     * when scrolling stops and the span over which the clock fades. Example: an item height of 401
     * gives 200.
     */
    private int scrollThreshold = ClockAdapter.clockItem0Height / 2;
    private boolean buttonFaded = false;
    /**
     * Slide distance used until the measurement posted in initViews replaces it with the button's
     * real height.
     */
    private int addButtonHeight = 100;
    /**
     * Set by the add button and consumed by the next onResume, so each tap leads to at most one
     * interstitial.
     */
    private boolean adPending = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Paired with the unregister in onDestroy, so the handlers below stay subscribed for the
        // fragment's whole life.
        EventBusHelper.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater, @Nullable ViewGroup container,
        Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_clock, container, false);
        initViews();
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClockDismissEvent event) {
        // Dismissing an alarm can change which alarm is next, so the list spacing is flagged, the
        // rows are redrawn and the countdown is rebuilt.
        adapter.setFlagNeedUpdateSpace(true);
        adapter.notifyDataSetChanged();
        updateNextAlarm();
        updateTimeFormat();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClockSignal event) {
        // The preference defaults to true, so the dialog appears on the first ClockSignal only.
        // Committing false afterwards suppresses it for all later signals.
        if (AppInstance.getInstance().getSharedPreferencesManager().getBoolean("KEY_RATE_POP_HOME", true)) {
            new RateDialog(getActivity()).show();
            AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("KEY_RATE_POP_HOME", false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClockDoubleTapEvent event) {
        Logger.i("HomeClockFragment", "接收到表盘双击");
        // Cleared before the switch, as in the SkinAppliedEvent handler. The tip is then hidden
        // because a double tap has now been made.
        skinChanged = false;
        SkinManager.getInstance().switchBySort();
        hideDoubleClickTip();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinAppliedEvent event) {
        Logger.i("HomeClockFragment", "重新设置皮肤：" + event.skinName);
        // The skin is applied 300 ms later on the main thread, not at once. The runnable captures
        // the event to read its skin name.
        MainThreadExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                skinChanged = false;
                SkinManager.getInstance().setSkinByKey(event.skinName);
                hideDoubleClickTip();
            }
        }, 300L);
    }

    /**
     * Views must be found before initRecyclerView, because registerDynamicViews reads addButton,
     * clockArea and glClockView. The adapter must also exist before updateNextAlarm writes to it.
     */
    private void initViews() {
        addButton = rootView.findViewById(R.id.btn_home_clock_add);
        clockArea = (RelativeLayout) rootView.findViewById(R.id.ly_home_clock_area);
        clockView = (ClockView) rootView.findViewById(R.id.clockview);
        glClockView = (GLClockView) rootView.findViewById(R.id.glclockview);
        doubleClickTip = rootView.findViewById(R.id.ly_home_clock_tip_tap);
        outPointView = rootView.findViewById(R.id.iv_home_outpoint);
        initRecyclerView();
        singularDayText = getString(R.string.home_clock_next_alarm_day);
        pluralDayText = getString(R.string.home_clock_next_alarm_days);
        updateNextAlarm();
        updateTimeFormat();
        showDoubleClickTip();
        // Posted so the height is read after layout; before layout getHeight returns 0.
        addButton.post(new Runnable() {
            @Override
            public void run() {
                addButtonHeight = addButton.getHeight();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //广告
                AdPresenter.getInstance().loadAd("YOUR_AD_POSITION_ID", "YOUR_AD_POSITION_ID", null, 3);
                // Set before leaving for the add screen, so the onResume that follows shows the
                // interstitial.
                adPending = true;
                AddAlarmActivity.startActivity(context, 10001, AlarmDataBean.CLOCK_STYLE.CUSTOM.asInt(), -1);
                StatisticsUploader.uploadData("clock_click_add");
            }
        });
    }

    /**
     * 显示双击引导
     */
    private void showDoubleClickTip() {
        // With the default of true, the tip shows until hideDoubleClickTip commits false. The
        // returned animators are kept so they can be cancelled later.
        if (AppInstance.getInstance().getSharedPreferencesManager().getBoolean("KEY_NEED_SHOW_DOUBLE_CLICK_TIPS", true)) {
            doubleClickTip.setVisibility(View.VISIBLE);
            animators = AnimationUtil.scaleDisappearAnim(outPointView, 1000, 0, -1, null);
        }
    }

    /**
     * 隐藏双击引导, 设置为不再显示
     */
    private void hideDoubleClickTip() {
        // Acts only the first time: once the flag is false, later double taps or skin events skip
        // the cancel and the hide.
        if (AppInstance.getInstance().getSharedPreferencesManager().getBoolean("KEY_NEED_SHOW_DOUBLE_CLICK_TIPS", true)) {
            AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("KEY_NEED_SHOW_DOUBLE_CLICK_TIPS", false);

            for (ValueAnimator animator : animators) {
                AnimationUtil.cancelAnimator(animator);
            }
            doubleClickTip.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initUserGuide(ClockResetEvent event) {
        // This local shadows the guideFragment field; the field only ever holds the
        // SlideTipFragment created in onClose.
        GuideDialogFragment guideFragment = new GuideDialogFragment(new GuideDialogFragment.GuideListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.guide_clock_item: {
                        StatisticsUploader.uploadData("clock_click_reminder");
                        int count = adapter.getItemCount();
                        int firstPosition = adapter.getFirstClockItemPosition();
                        View viewFirstClock = null;
                        // findViewByPosition returns null when that row is not laid out. A missing
                        // view falls back to opening the add screen without extras.
                        if (count > firstPosition) {
                            viewFirstClock = layoutManager.findViewByPosition(firstPosition);
                        }
                        if (viewFirstClock != null) {
                            viewFirstClock.performClick();
                        } else {
                            Intent intent = new Intent(context, AddAlarmActivity.class);
                            startActivity(intent);
                        }
                        EventBusHelper.postStickyEvent(new ClockCountEvent(0));
                        break;
                    }
                    case R.id.guide_night_item: {
                        StatisticsUploader.uploadData("clock_click_Nightstand");
                        Intent intent = new Intent(context, BedsideClockActivity.class);
                        startActivity(intent);
                        EventBusHelper.postStickyEvent(new ClockPositionEvent(0));
                        break;
                    }
                    case R.id.guide_theme_item: {
                        StatisticsUploader.uploadData("clock_click_Set_theme");
                        Intent intent = new Intent(context, ChangeSkinActivity.class);
                        startActivity(intent);
                        // 发送事件隐藏小红点
                        EventBusHelper.post(new RedPointHideEvent());
                        break;
                    }
                }
            }

            @Override
            public void onClose() {
                // Closing the guide chains to the slide tip. Closing the slide tip posts
                // ToolbarVisibilityEvent(View.VISIBLE).
                HomeClockFragment.this.guideFragment = new SlideTipFragment();
                ((SlideTipFragment) HomeClockFragment.this.guideFragment).setOnCloseListener(() -> {
                    EventBusHelper.post(new ToolbarVisibilityEvent(View.VISIBLE));
                });

                // A null manager means the fragment is no longer attached; the slide tip is then
                // dropped and its close listener never fires.
                FragmentManager manager = getFragmentManager();
                if (manager == null) {
                    return;
                }

                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(android.R.id.content, HomeClockFragment.this.guideFragment);
                transaction.commit();
            }
        });
        // Same detach check as in onClose; when it fails, no guide is shown for this reset event.
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }

        FragmentTransaction transaction = manager.beginTransaction();
        // Adding to android.R.id.content places the guide over the activity's whole content, not
        // inside this fragment's layout.
        transaction.add(android.R.id.content, guideFragment);
        transaction.commit();
    }

    private void updateNextAlarm() {
        // Each call rebuilds baseTime, timeFormat and the timer. The remaining time is measured
        // once here, and the timer counts down from it.
        final Calendar cal = Calendar.getInstance();
        cal.set(2018, 1, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        baseTime = cal.getTimeInMillis();
        Logger.i("HomeClockFragment", "计算下一个闹钟剩余时间");
        AlarmDataBean dataBean = RingManager.getInstance().getNextAlarmBean();
        // With no upcoming alarm, the empty text is pushed only when an earlier timer exists; on a
        // first call with no alarm the adapter keeps its initial text.
        if (dataBean == null) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                adapter.updateNextAlarmTime(GOApplication.getAppContext().getString(R.string.home_clock_next_alarm_empty));
            }
            return;
        }

        // Example: an alarm 1 h 2 min 3 s away gives remainTime 3,723,000 ms, so nextAlarmDate
        // formats as 01:02:03.
        long remainTime = dataBean.mNextAlarmTime - System.currentTimeMillis();
        nextAlarmDate = new Date(baseTime + remainTime);
        timeFormat = new SimpleDateFormat("HH:mm:ss");
        Logger.i("HomeClockFragment", "下一闹钟剩余时间" + timeFormat.format(nextAlarmDate));
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs for the remaining time plus 200 ms and ticks each second. onTick receives the time
        // left, so the text follows the timer rather than re-reading the clock.
        countDownTimer = new CountDownTimer(remainTime + 200, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String updateTime;
                // Under a day the HH:mm:ss form is used; at a day or more only whole days are
                // shown, truncated. Example: 60 hours gives day = 2 and the plural text, while 36
                // hours gives day = 1 and the singular text.
                if (millisUntilFinished < DateUtils.DAY_IN_MILLIS) {
                    nextAlarmDate.setTime(baseTime + millisUntilFinished);
                    updateTime = timeFormat.format(nextAlarmDate);
                } else {
                    int day = (int) (millisUntilFinished / DateUtils.DAY_IN_MILLIS);
                    if (day > 1) {
                        updateTime = day + " " + pluralDayText;
                    } else {
                        updateTime = day + " " + singularDayText;
                    }
                }
                adapter.updateNextAlarmTime(updateTime);
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.ly_home_clock_recyclerview);
        // Vertical and not reversed. Position 0 is the item whose bottom the scroll listener below
        // compares with clockItem0Height.
        layoutManager = new BaseLinearLayoutManager(getContext(), BaseLinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter = new ClockAdapter(context);
        recyclerView.setAdapter(adapter);
        // Called here because it needs recyclerView assigned; the other views it registers were
        // found earlier in initViews.
        registerDynamicViews();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // buttonFaded keeps a drag from starting the fade-out again while the button
                    // is already out. Settling, or idle after a drag with no fling, brings it back.
                    if (!buttonFaded) {
                        buttonFaded = true;
                        AnimationUtil.fadeMoveOut(addButton,
                            addButtonHeight, 200, 0, null);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断当前第一个可见的view是否是第一项
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    // Snapping only happens while item 0 is still visible; once it has scrolled
                    // off, the list rests where it stopped.
                    if (firstPosition == 0) {
                        View view = layoutManager.findViewByPosition(0);
                        // Example with clockItem0Height 400 and threshold 200: a bottom of 150
                        // scrolls up 150 to hide the item fully and sets alpha 0, while a bottom
                        // of 300 scrolls by -100 to reveal it fully.
                        int bottom = view.getBottom();
                        // bottom 取值从 clockItem0Height ~ 0
                        if (bottom < scrollThreshold) {
                            // 滚动到图表隐藏状态
                            recyclerView.smoothScrollBy(0, bottom);
                            applyClockAlpha(0);
                        } else {
                            // 滚动到ui正常状态
                            recyclerView.smoothScrollBy(0, bottom - ClockAdapter.clockItem0Height);
                        }
                    }
                }
                // Any state other than dragging brings the button back after a 100 ms delay, and
                // only once per fade.
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (buttonFaded) {
                        buttonFaded = false;
                        AnimationUtil.fadeMoveIn(addButton,
                            addButtonHeight, 200, 100, null);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 只有在第一个可见的view是第一项的情况下，才控制UI显示
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstPosition == 0) {
                    View view = layoutManager.findViewByPosition(0);
                    float bottom = view.getBottom();
                    float alpha = 0f;
                    // bottom 阈值从 clockItem0Height ~ 0
                    if (bottom > scrollThreshold) {
                        // Linear fade over the item's upper half. With height 400 and threshold
                        // 200, a bottom of 400 gives 1, 300 gives 0.5, and 200 or less stays 0.
                        // Values above 1 are clamped on the next line.
                        alpha = 1 - (ClockAdapter.clockItem0Height - bottom) / scrollThreshold;
                    }
                    alpha = alpha > 1 ? 1 : alpha;
                    applyClockAlpha(alpha);
                }
            }
        });
    }

    private void applyClockAlpha(float alpha) {
        // 表盘区域透明度
        clockArea.setAlpha(alpha);
        // 表盘区域缩放
        float scaleAlpha = (alpha + 1) * 0.5f;
        clockArea.setScaleX(scaleAlpha);
        clockArea.setScaleY(scaleAlpha);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each clock view is resumed here and paused in onPause, and is skipped if findViewById
        // found none.
        if (clockView != null) {
            clockView.resume();
        }
        if (glClockView != null) {
            glClockView.resume();
        }
        // Shows the interstitial once after an add tap and clears the flag, so later resumes do
        // not repeat it.
        if (adPending) {
            adPending = false;
            AdPresenter.getInstance().showInterstitalAd("YOUR_AD_POSITION_ID", null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (clockView != null) {
            clockView.pause();
        }
        if (glClockView != null) {
            glClockView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and tip animators stops their callbacks into the adapter and views
        // after destruction. skinChanged then returns to true for the next instance.
        EventBusHelper.unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                AnimationUtil.cancelAnimator(animator);
            }
        }
        skinChanged = true;
    }

    private void registerDynamicViews() {
        // Each call registers a view with the skin library under an attribute name and a default
        // resource. The glClockView entries cover each of its drawn parts.
        dynamicAddView(addButton, "background", R.drawable.home_clock_add_selector);
        dynamicAddView(recyclerView, "listItem", android.R.color.transparent);
        dynamicAddView(clockArea, "key_change_clock", android.R.color.transparent);
        dynamicAddView(glClockView, "key_glclockview_panel", R.mipmap.clock_panel);
        dynamicAddView(glClockView, "key_glclockview_hourpointer", R.mipmap.clock_hour_pointer);
        dynamicAddView(glClockView, "key_glclockview_minutepointer", R.mipmap.clock_minute_pointer);
        dynamicAddView(glClockView, "key_glclockview_secondpointer", R.mipmap.clock_second_pointer);
        dynamicAddView(glClockView, "key_glclockview_gear_0", R.mipmap.clock_gear_0);
        dynamicAddView(glClockView, "key_glclockview_gear_1", R.mipmap.clock_gear_1);
        dynamicAddView(glClockView, "key_glclockview_gear_2", R.mipmap.clock_gear_2);
        dynamicAddView(glClockView, "key_glclockview_axis", R.mipmap.clock_axis);
        dynamicAddView(glClockView, "key_glclockview_dot", R.mipmap.clock_dot);
        dynamicAddView(glClockView, "key_glclockview_cover", R.mipmap.clock_cover);
    }

    private void updateTimeFormat() {
        // When the setting has never been stored, the clock defaults to 24-hour format.
        boolean is24Format = AppInstance.getInstance().getSharedPreferencesManager().getBoolean("key_is_24_hour_fotmat", true);
        clockView.set24HoursFormat(is24Format);
    }

}
