/*
 * Runs a lap stopwatch whose time comes from a 24-hour CountDownTimer ticking every 100 ms: each
 * tick adds the time counted since the last start to pausedTime and redraws the text, while the
 * ring turns one full circle per 30 s. elapsedTime and lastLapTime are saved in preferences on
 * stop, lap and reset, and laps go through the StopWatchData DAO, so a new view resumes where the
 * last one stopped. onCreateView sets up formatters and views before initData, because the
 * background lap query ends in refreshDisplay, which uses both. The loading flag holds off start,
 * lap and reset until that query returns.
 */
package com.lorvirio.smartclock.function.home.clock;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.adapter.BaseLinearLayoutManager;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.application.DaoManager;
import com.lorvirio.smartclock.util.ThreadUtils;
import com.lorvirio.smartclock.base.preferences.PreferencesManager;
import com.lorvirio.smartclock.function.home.adapter.StopwatchAdapter;
import com.lorvirio.smartclock.greendao.entity.StopWatchData;
import com.lorvirio.smartclock.greendao.gen.StopWatchDataEntityDao;
import com.lorvirio.smartclock.statistics.StatisticsUploader;
import com.lorvirio.smartclock.view.CircleTimerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import solid.ren.skinlibrary.base.a_2;

public class StopwatchFragment extends a_2 {
    private long elapsedTime = 0; // 累积的秒表时间（毫秒）
    private long lastLapTime = 0; // 上一圈的秒表时间（毫秒）
    private TextView mainTimeText; // 文字显示区域
    private CircleTimerView circleTimerView;
    private CheckBox startStopSwitch;
    private View lapButton, resetButton;
    private View rootView;
    private StopwatchAdapter adapter;
    /**
     * Handed to StopwatchAdapter at creation and only ever changed in place, each change followed
     * by notifyDataSetChanged; the newest lap sits at index 0.
     */
    private List<StopWatchData> lapList = new ArrayList<>();
    private CountDownTimer countDownTimer;
    /**
     * elapsedTime as of the last stop or restore; each tick adds it to the time counted since the
     * timer was last started.
     */
    private long pausedTime;
    private long baseTime = 0L; // 当天零点
    private SimpleDateFormat timeFormat, subSecondFormat, fullTimeFormat;
    private float scaleAngle = 0; // 圆环动画的当前角度
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private StopWatchDataEntityDao stopWatchDao;
    private PreferencesManager preferencesManager;
    private TextView subTimeText; // 子秒显示区域
    /**
     * True while laps are being reloaded in the background; start, lap and reset are ignored until
     * it clears.
     */
    private boolean loading = false;
    /**
     * Whether the stopwatch is counting; lap only acts while true and reset only while false,
     * matching the 1.0/0.3 alpha those buttons get.
     */
    private boolean running = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_stopwatch, container, false);
        initFormatters();
        initViews();
        initData();
        initTimer();
        addSkinViews();
        return rootView;
    }

    private void addSkinViews() {
        dynamicAddView(circleTimerView, "key_customview", R.color.transparent);
        dynamicAddView(startStopSwitch, "background", R.drawable.stopwatch_start_selector);
        dynamicAddView(mainTimeText, "textColor", R.color.color_wheelview_text_selected);
        dynamicAddView(subTimeText, "textColor", R.color.color_wheelview_text_selected);
        dynamicAddView(resetButton, "textColor", R.color.color_wheelview_text_selected);
        dynamicAddView(lapButton, "textColor", R.color.color_wheelview_text_selected);
        dynamicAddView(recyclerView, "listItem", R.color.transparent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer keeps ticking and calling updateTimeText until cancelled, so it is stopped
        // here along with the ring animation.
        circleTimerView.stopAnimator();
        countDownTimer.cancel();
    }

    private void initViews() {
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/BebasNeue.otf");
        lapButton = rootView.findViewById(R.id.btn_stopwatch_lap);
        resetButton = rootView.findViewById(R.id.btn_stopwatch_reset);
        startStopSwitch = rootView.findViewById(R.id.btn_stopwatch_switch);
        circleTimerView = rootView.findViewById(R.id.view_stopwatch_circle);
        mainTimeText = rootView.findViewById(R.id.tv_stopwatch_time_1);
        mainTimeText.setTypeface(myTypeface);
        subTimeText = rootView.findViewById(R.id.tv_stopwatch_time_2);
        subTimeText.setTypeface(myTypeface);
        recyclerView = rootView.findViewById(R.id.view_stopwatch_recycler);
        layoutManager = new BaseLinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter = new StopwatchAdapter(getContext(), lapList);
        recyclerView.setAdapter(adapter);

        startStopSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap has already checked the box, so it is unchecked again to stay in step
                // with running.
                if (loading) {
                    ((CheckBox) view).setChecked(false);
                    return;
                }
                if (running) {
                    running = !running;
                    circleTimerView.stopAnimator();
                    countDownTimer.cancel();
                    // cancel() does not call onFinish, so it is called by hand to fold elapsedTime
                    // into pausedTime; running is already false, so no restart follows.
                    countDownTimer.onFinish();
                    resetButton.setAlpha(1.0f);
                    lapButton.setAlpha(0.3f);
                    // Saved so that initData restores this time in a later view.
                    preferencesManager.commitLong("KEY_LEAST_STOP_WATCH_TIME",elapsedTime);
                    StatisticsUploader.uploadData("stopwatch_click_stop");
                } else {
                    running = !running;
                    // The ring resumes from the angle its listener last reported instead of from
                    // zero.
                    circleTimerView.startStopwatchAnimator(scaleAngle,30000L);
                    // start() counts down from a full 24 hours again; onTick adds pausedTime, so
                    // the display carries on from the stopped time.
                    countDownTimer.start();
                    resetButton.setAlpha(0.3f);
                    lapButton.setAlpha(1.0f);
                    StatisticsUploader.uploadData("stopwatch_click_start");
                }
            }
        });

        circleTimerView.setAnimatorUpdateListener(new CircleTimerView.ProgressListener() {
            @Override
            public void onAnimatorUpdate(float sweep) {
                scaleAngle = sweep;
            }
        });

        lapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!running || loading) {
                    return;
                }
                StopWatchData data = new StopWatchData();
                data.totalTime = fullTimeFormat.format(toHundredths(baseTime + elapsedTime));
                // lastLapTime holds a bare elapsed value, so subtracting it leaves baseTime plus
                // the lap length: elapsed 65,430 ms with lastLapTime 20,000 gives total "01:05.43"
                // and lap "+00:45.43".
                data.lapTime = "+" + fullTimeFormat.format(toHundredths((baseTime + elapsedTime) - lastLapTime));
                data.elapsedTime = elapsedTime;
                data.timestamp = System.currentTimeMillis();
                // Added at the top, matching the descending ElapsedTime order used when laps are
                // reloaded.
                lapList.add(0, data);
                adapter.notifyDataSetChanged();
                lastLapTime = elapsedTime;
                stopWatchDao.insertOrReplaceInTx(data);
                preferencesManager.commitLong("KEY_LEAST_STOP_WATCH_TIME_LAST", lastLapTime);
                preferencesManager.commitLong("KEY_LEAST_STOP_WATCH_TIME", elapsedTime);
                StatisticsUploader.uploadData("stopwatch_click_lap");
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (running || loading) {
                    return;
                }
                elapsedTime =0L;
                scaleAngle = 0f;
                pausedTime = 0;
                lastLapTime = 0L;
                lapList.clear();
                preferencesManager.commitLong("KEY_LEAST_STOP_WATCH_TIME_LAST", lastLapTime);
                preferencesManager.commitLong("KEY_LEAST_STOP_WATCH_TIME",elapsedTime);
                // Removes every stored lap so the next reload starts empty.
                stopWatchDao.deleteAll();
                // These are what timeFormat and subSecondFormat print for zero elapsed time.
                mainTimeText.setText("00:00.");
                subTimeText.setText("00");
                circleTimerView.resetAnimator();
                adapter.notifyDataSetChanged();
                StatisticsUploader.uploadData("stopwatch_click_reset");
            }
        });
    }

    private void initData() {
        preferencesManager = AppInstance.getInstance().getSharedPreferencesManager();
        stopWatchDao = DaoManager.getInstance().getDaoSession().getStopWatchDataEntityDao();
        elapsedTime = preferencesManager.getLong("KEY_LEAST_STOP_WATCH_TIME", 0L);
        // pausedTime starts at the restored time so the first start continues from it instead of
        // from zero.
        pausedTime = elapsedTime;
        lastLapTime = preferencesManager.getLong("KEY_LEAST_STOP_WATCH_TIME_LAST", 0L);
        // Ring angle for the restored time at 360 degrees per 30 s; 7,500 ms gives 90 degrees.
        scaleAngle = ((float) elapsedTime / 30000.0F) * 360.0F;
        loading = true;
        // The laps are queried off the main thread, then lapList and the views are refilled on
        // it. loading stays true until then, which blocks start, lap and reset.
        ThreadUtils.async(new Runnable() {
            @Override
            public void run() {
                List<StopWatchData> stopWatchData = stopWatchDao.queryBuilder().
                        orderDesc(StopWatchDataEntityDao.Properties.ElapsedTime).build().forCurrentThread().list();
                ThreadUtils.main(() -> {
                    // On a null result the list keeps its contents, but loading still clears and
                    // the display refreshes.
                    if (stopWatchData != null) {
                        lapList.clear();
                        lapList.addAll(stopWatchData);
                    }
                    loading = false;
                    refreshDisplay();
                });
            }
        });
    }


    private void initTimer() {
        // 24 hours in 100 ms steps, so the hundredths figure changes about ten times a second.
        countDownTimer = new CountDownTimer(24 * 60 * 60 * 1000L, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Time counted since start() plus the saved total: with pausedTime 5,000 and
                // millisUntilFinished 86,397,000, elapsedTime is 3,000 + 5,000 = 8,000 ms.
                elapsedTime = 24 * 60 * 60 * 1000L - millisUntilFinished + pausedTime;
                updateTimeText();
            }

            @Override
            public void onFinish() {
                // Reached by hand from the stop handler and after a full 24 hours of running; in
                // the latter case the total is kept in pausedTime and a fresh 24-hour count
                // starts.
                pausedTime = elapsedTime;
                if (running) {
                    countDownTimer.start();
                }
            }
        };
    }


    /**
     * Runs once the laps are loaded: shows the restored time and ring angle and puts the buttons
     * in their stopped state.
     */
    private void refreshDisplay() {
        updateTimeText();
        circleTimerView.setScaleRange(scaleAngle);
        adapter.notifyDataSetChanged();
        lapButton.setAlpha(0.3f);
        resetButton.setAlpha(1.0f);
    }

    /**
     * 更新文字显示
     */
    private void updateTimeText() {
        // Only minutes, seconds and hundredths are shown. For example, 3725150 ms displays as
        // "02:05." and "15" with no hour.
        long displayTime = baseTime + elapsedTime;
        mainTimeText.setText(timeFormat.format(displayTime));
        subTimeText.setText(subSecondFormat.format(toHundredths(displayTime)));
    }

    /**
     * "SS" prints the whole millisecond field, so it is given hundredths in its place: 150 ms then
     * prints "15" and 50 ms "05".
     */
    private static long toHundredths(long time) {
        // baseTime is a whole second, so time % 1000 is the elapsed time's own milliseconds:
        // 65,437 becomes 65,000 + 43, and the leftover 7 ms are dropped.
        return time - time % 1000 + time % 1000 / 10;
    }

    private void initFormatters() {
        // 主时间格式：分:秒.
        timeFormat = new SimpleDateFormat("mm:ss.", Locale.US);
        // 子秒格式：百分之一秒（见 toHundredths）
        subSecondFormat = new SimpleDateFormat("SS", Locale.US);
        // 完整格式（用于分圈记录）
        fullTimeFormat = new SimpleDateFormat("mm:ss.SS", Locale.US);

        // 基准时间：当天零点
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Midnight today in local time; SimpleDateFormat also works in local time, so formatting
        // baseTime + elapsedTime prints the elapsed minutes and seconds. MILLISECOND is not
        // cleared above, hence the truncation below.
        baseTime = cal.getTimeInMillis();
        // 去掉毫秒部分
        baseTime = (baseTime / 1000) * 1000;
    }
}
