/*
 * Runs a full-screen bedside clock shown over the lock screen. It displays the time, date and next
 * alarm, plus quick controls for Wi-Fi, a network toggle, the flashlight and brightness. A
 * once-a-minute time-tick broadcast and ClockDismissEvent both redraw the labels through
 * updateDateTime. A TimeoutHandler drives idle behaviour with four codes: 100 hides controls, 101
 * toggles them, 102 lets the screen turn off and 103 keeps it on. onResume and touch-up schedule
 * 100 and 102; touch-down cancels them. PermissionChecker results gate the Wi-Fi and flashlight
 * toggles through cameraPermitted and wifiPermitted.
 */
package com.lorvirio.smartclock.function.bedsideclock;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.permission.PermissionCallback;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.base.log.Logger;
import com.lorvirio.smartclock.function.bean.AlarmDataBean;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.function.clock.model.ClockDismissEvent;
import com.lorvirio.smartclock.function.clock.model.ClockPositionEvent;
import com.lorvirio.smartclock.statistics.StatisticsUploader;
import com.lorvirio.smartclock.util.BrightnessUtils;
import com.lorvirio.smartclock.util.FlashlightHelper;
import com.lorvirio.smartclock.util.PermissionChecker;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 床头闹钟
 */
public class BedsideClockActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, PermissionCallback, TimeTickListener, WifiChangeListener {

    private ImageView closeButton, changeScreenButton;
    private CheckBox wifiCheck, flowCheck, torchCheck;
    private SeekBar brightnessSeekBar;
    private TextView nextClockView, dateView, timeView, ampmView;
    private LinearLayout titleLayout;
    private TextView nightTipView;

    /**
     * Indexed by Calendar.MONTH, which runs 0 to 11, so index 0 is January.
     */
    private String[] monthNames = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    /**
     * Indexed by DAY_OF_WEEK minus 1, which gives 0 for Sunday through 6 for Saturday.
     */
    private String[] weekdayNames = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday"};
    /**
     * While true, setControlsVisibility leaves nightTipView untouched, so a dismissed tip stays
     * gone when the controls reappear.
     */
    private boolean nightTipHidden = true;
    private FlashlightHelper flashlightController;
    /**
     * cameraPermitted starts true and wifiPermitted false. The flashlight is therefore tried
     * before any permission result arrives, while Wi-Fi toggling waits for one.
     */
    private boolean cameraPermitted = true, wifiPermitted = false, pendingFlag = false,
            wakeLockPermitted = false;

    /**
     * 持有 Activity 弱引用的 Handler
     */
    public static class TimeoutHandler extends Handler {
        private WeakReference<BedsideClockActivity> activityRef;

        public TimeoutHandler(BedsideClockActivity activity) {
            activityRef = new WeakReference<BedsideClockActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BedsideClockActivity activity = activityRef.get();
            // 100 comes from the idle delay after resume or touch-up, 101 from each touch-down,
            // 102 after timeoutValue, and 103 on resume and touch-down.
            if (msg.what == 100) {
                activity.hideControls();
            } else if (msg.what == 101) {
                activity.toggleControls();
            } else if (msg.what == 102) {
                activity.setScreenAlwaysOn(false);
            } else if (msg.what == 103) {
                activity.setScreenAlwaysOn(true);
            }
        }
    }

    private TimeTickBroadcastReceiver timeTickReceiver;
    private NetWordBroadcastReceiver netWorkReceiver;

    private PermissionChecker permissionManager;
    private WifiManager wifiManager;

    private TimeoutHandler timeoutHandler;
    /**
     * Eleven seconds without touch before message 100 hides the controls.
     */
    private int idleDelayMillis = 11000;
    /**
     * Maps each localized timeout label to milliseconds; it is filled in initData.
     */
    private Map<String, Integer> timeoutOptions = new HashMap<>();
    /**
     * 0 means the screen is kept on indefinitely, because both scheduling sites send 102 only when
     * this is above 0.
     */
    private int timeoutValue = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setKeepScreenFlags();
        setContentView(R.layout.activity_bedside_clock);

        // Order matters: initData reads wifiCheck, brightnessSeekBar and the text views that
        // initViews binds, and its EventBus registration must come after them.
        initPermissions();
        initViews();
        initData();
    }

    /**
     * 锁屏时显示并全屏
     */
    private void setKeepScreenFlags() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideSystemUi() {
        // IMMERSIVE_STICKY lets a swipe reveal the navigation bar briefly before it hides again;
        // onResume reapplies this every time the screen returns.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUploader.uploadData("Bedside_show");
        hideSystemUi();
        if (timeoutHandler != null) {
            // Restarts the idle cycle on each resume. Controls hide after idleDelayMillis, and
            // keep-screen-on is dropped after timeoutValue unless that is 0. Message 103 turns
            // keep-screen-on back on right away.
            timeoutHandler.sendEmptyMessageDelayed(100, idleDelayMillis);
            if (timeoutValue > 0) {
                timeoutHandler.sendEmptyMessageDelayed(102, timeoutValue);
            }
            timeoutHandler.sendEmptyMessage(103);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timeoutHandler != null) {
            // Only the delayed 100 and 102 are cancelled; onResume schedules them again.
            timeoutHandler.removeMessages(100);
            timeoutHandler.removeMessages(102);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flashlightController != null) {
            flashlightController.closeFlashlight();
        }
        if (timeoutHandler != null) {
            // A null token removes every pending message and callback, so no delayed 100 to 103
            // reaches the activity after destruction.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
        }
        if (netWorkReceiver != null) {
            unregisterReceiver(netWorkReceiver);
        }
        if (null != permissionManager) {
            // Detaches this activity from the shared PermissionChecker instance it joined in
            // initPermissions.
            permissionManager.removeCheckPermissionStateListener();
        }
        StatisticsUploader.uploadData("Bedside_click_close");
        //取消EventBus注册
        EventBusHelper.unregister(this);
    }

    private void initPermissions() {
        permissionManager = PermissionChecker.getInstance();
        permissionManager.addCheckPermissionStateListener(this);
        // The callbacks below set wifiPermitted and cameraPermitted from the permission lists they
        // receive.
        permissionManager.checkWifiPermission();
        permissionManager.checkCameraPermission();
    }

    private void initViews() {
        nightTipView = (TextView) findViewById(R.id.night_tip);
        // Tapping the tip dismisses it and sets nightTipHidden, so later control toggles leave it
        // hidden.
        nightTipView.setOnClickListener(v -> {
            nightTipView.setVisibility(View.GONE);
            nightTipHidden = true;
        });

        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        dateView = (TextView) findViewById(R.id.top_date);
        closeButton = (ImageView) findViewById(R.id.top_close);
        closeButton.setOnClickListener(this);

        timeView = (TextView) findViewById(R.id.time);
        ampmView = (TextView) findViewById(R.id.ampm);

        changeScreenButton = (ImageView) findViewById(R.id.change_screen);
        changeScreenButton.setOnClickListener(this);
        nextClockView = (TextView) findViewById(R.id.next_clock);

        wifiCheck = (CheckBox) findViewById(R.id.wifi_check);
        flowCheck = (CheckBox) findViewById(R.id.flow_check);
        flowCheck.setOnCheckedChangeListener(this);
        torchCheck = (CheckBox) findViewById(R.id.electric_torch_check);
        torchCheck.setOnCheckedChangeListener(this);
        brightnessSeekBar = (SeekBar) findViewById(R.id.lighteness_seekbar);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        // A CheckBox has already flipped its checked state when onClick runs, so isChecked is the
        // state the user asked for.
        wifiCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission, the click only requests it and resets the box to the real
                // Wi-Fi state, undoing the flip.
                if (!wifiPermitted && permissionManager != null) {
                    permissionManager.checkWifiPermission();
                    wifiCheck.setChecked(wifiManager != null && wifiManager.isWifiEnabled());
                    return;
                }

                if (!wifiPermitted) return;
                if (!wifiCheck.isChecked()) {
                    // setWifiEnabled returns false when the change is refused; the box is then
                    // flipped back to match the radio.
                    if (wifiManager.setWifiEnabled(false)) {// 关
                        StatisticsUploader.uploadData("Bedside_wifi_close");
                    } else {
                        wifiCheck.setChecked(true);
                    }
                } else {// 开
                    if (wifiManager.setWifiEnabled(true)) {
                        StatisticsUploader.uploadData("Bedside_wifi_open");
                    } else {
                        wifiCheck.setChecked(false);
                    }
                }
            }
        });
    }

    private void initData() {
        //  初始化基础数据
        flashlightController = new FlashlightHelper();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        /* WIFI设置状态 */
        boolean wifiEnabled = wifiManager != null && wifiManager.isWifiEnabled();
        wifiCheck.setChecked(wifiEnabled);

        // Created before any message is sent; onResume runs after onCreate, finds it non-null and
        // starts the timers.
        timeoutHandler = new TimeoutHandler(this);
        registerTimeTickReceiver();
        registerNetworkReceiver();
        /* 初始化日期时间 */
        updateDateTime();
        //调节亮度
        int brightness = AppInstance.getInstance().getSharedPreferencesManager().getInt("key_brightness", 0);
        // A stored 0 is treated as unset and falls back to the current screen brightness. Setting
        // the progress then applies it through onProgressChanged when the value changes.
        if (brightness == 0) {
            brightness = BrightnessUtils.getScreenBrightness(this);
        }
        brightnessSeekBar.setProgress(brightness);

        // Values are in milliseconds, e.g. 5 * 60 * 1000 = 300000. Keys are the displayed labels; a
        // saved "key_time_out" that matches none of them (another language's label) counts as the
        // default 10 minutes.
        timeoutOptions.put(getString(R.string.dialog_5_minutes), 5 * 60 * 1000);
        timeoutOptions.put(getString(R.string.dialog_10_minutes), 10 * 60 * 1000);
        timeoutOptions.put(getString(R.string.dialog_30_minutes), 30 * 60 * 1000);
        timeoutOptions.put(getString(R.string.dialog_1_hour), 60 * 60 * 1000);
        timeoutOptions.put(getString(R.string.dialog_continue), 0);
        String key = AppInstance.getInstance().getSharedPreferencesManager().getString("key_time_out", getString(R.string.dialog_10_minutes));
        Integer timeout = timeoutOptions.get(key);
        timeoutValue = timeout != null ? timeout : 10 * 60 * 1000;
        // Registered last, after all views and fields above are set, because the subscriber
        // methods use nightTipView and the time labels.
        EventBusHelper.register(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.flow_check:
                // The network box never stays checked: every change shows a notice and resets it
                // to unchecked.
                Toast.makeText(this, "Alarm Clock:Cannot control the device Network.", Toast.LENGTH_SHORT).show();
                buttonView.setChecked(false);
                StatisticsUploader.uploadData("Bedside_net");
                break;
            case R.id.electric_torch_check:
                // Any torch change also dismisses the night tip.
                nightTipHidden = true;
                nightTipView.setVisibility(View.GONE);
                // Without camera permission this asks for it and forces the box off; the branch
                // below then closes the flashlight because cameraPermitted is false.
                if (!cameraPermitted && permissionManager != null) {
                    permissionManager.checkCameraPermission();
                    buttonView.setChecked(false);
                }

                // The flashlight opens only when the box is checked and camera permission is held;
                // every other case closes it.
                if (isChecked && cameraPermitted) {
                    flashlightController.openFlashlight();
                    StatisticsUploader.uploadData("Bedside_light_open");
                } else {
                    flashlightController.closeFlashlight();
                    StatisticsUploader.uploadData("Bedside_light_close");
                }
                break;
        }
    }

    /**********************************************权限请求********************************************************/
    @Override
    public void onCheckPermissionStateSuccess(List<String> permissions) {
        for (String permission : permissions) {
            if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                cameraPermitted = true;
            } else if (permission.contains(Manifest.permission.ACCESS_WIFI_STATE)) {
                wifiPermitted = true;
            } else if (TextUtils.equals(permission, Manifest.permission.WAKE_LOCK)) {
                wakeLockPermitted = true;
            }
            Logger.v("permissionSuccess:", permission);
        }
    }

    @Override
    public void onCheckPermissionStateFail(List<String> permissions) {
        // Mirror of the success handler: each listed permission clears its flag, so the next Wi-Fi
        // or torch click asks again.
        for (String permission : permissions) {
            if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                cameraPermitted = false;
            } else if (permission.contains(Manifest.permission.ACCESS_WIFI_STATE)) {
                wifiPermitted = false;
            } else if (TextUtils.equals(permission, Manifest.permission.WAKE_LOCK)) {
                wakeLockPermitted = false;
            }
            Logger.v("permissionFail:", permission);
        }
    }

    @Override
    public void onAlwaysDeniedPermission(List<String> permissions) {
        // Permanently denied permissions are only logged; the flags keep their last value.
        for (String permission : permissions) {
            //总是拒绝的权限
            Logger.v("permissionAlwaysDenied:", permission);
        }
    }
    /**********************************************权限请求********************************************************/

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress changes made in code are applied and saved just
        // like drags.
        BrightnessUtils.setBrightness(this, progress);
        AppInstance.getInstance().getSharedPreferencesManager().commitInt("key_brightness", progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Tracks the state toggled by message 101; message 100 forces it to true.
     */
    private boolean controlsHidden = false;

    private void hideControls() {
        controlsHidden = true;
        setControlsVisibility(View.INVISIBLE);
    }

    private void toggleControls() {
        // Example: with the controls shown, a touch-down sends 101 and hides them; the next
        // touch-down shows them again, and 100 hides them idleDelayMillis after the touch-up.
        controlsHidden = !controlsHidden;
        int visibility = controlsHidden ? View.INVISIBLE : View.VISIBLE;
        setControlsVisibility(visibility);
    }

    private void setControlsVisibility(int visibility) {
        wifiCheck.setVisibility(visibility);
        flowCheck.setVisibility(visibility);
        torchCheck.setVisibility(visibility);
        // A dismissed night tip is left alone, so showing the controls does not bring it back.
        if (!nightTipHidden) nightTipView.setVisibility(visibility);
        brightnessSeekBar.setVisibility(visibility);
        titleLayout.setVisibility(visibility);
        // An empty next-alarm label stays invisible even when the other controls are shown.
        if (TextUtils.isEmpty(nextClockView.getText().toString().trim())) {
            nextClockView.setVisibility(View.INVISIBLE);
        } else {
            nextClockView.setVisibility(visibility);
        }
    }

    private void setScreenAlwaysOn(boolean screenAlwaysOn) {
        // Keep-screen-on is tied to timeView, so it holds while that view is attached and visible.
        timeView.setKeepScreenOn(screenAlwaysOn);
    }

    private void registerTimeTickReceiver() {
        timeTickReceiver = new TimeTickBroadcastReceiver(this);
        //注册接收时间广播
        IntentFilter timeTickIntentFilter = new IntentFilter();
        // ACTION_TIME_TICK is broadcast every minute and is delivered only to receivers registered
        // in code; the receiver gets this activity as its listener.
        timeTickIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, timeTickIntentFilter);
    }

    private void registerNetworkReceiver() {
        netWorkReceiver = new NetWordBroadcastReceiver(this);
        //注册接收网络状态广播
        IntentFilter networkIntentFilter = new IntentFilter();
        // CONNECTIVITY_ACTION fires on network changes; the receiver gets this activity as its
        // WifiChangeListener.
        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkReceiver, networkIntentFilter);
    }

    private void updateDateTime() {
        // The same Calendar is reused for the next alarm below, so all current fields must be read
        // before setTimeInMillis overwrites them.
        Calendar calendar = Calendar.getInstance();
        /* 年,月,日,小时,分,星期 */
        int year = calendar.get(Calendar.YEAR);
        /* 月 的下标为0 */
        int month = calendar.get(Calendar.MONTH);
        /* 当前为今月几号 */
        int day = calendar.get(Calendar.DATE);
        /* 12小时制时间 */
        int hour = calendar.get(Calendar.HOUR);
        /* 24小时制时间 */
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        /* 分钟 */
        int minute = calendar.get(Calendar.MINUTE);
        /* 周几(周日为第一天) */
        int currentWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        /* 日期 */
        String datePrefix = weekdayNames[currentWeek];
        // Example: DAY_OF_WEEK 4 gives index 3, "Wednesday", and day 5 gives "05", so the label
        // starts "Wednesday，05" before the month name and year are appended.
        datePrefix = datePrefix + "，" + formatTwoDigits(day);
        /* 月份 */
        String englishMonth = monthNames[month];
        String dateStr = datePrefix + " " + englishMonth + " " + year;
        dateView.setText(dateStr);

        String am_pm = "", time = formatTwoDigits(hourOfDay) + ":" + formatTwoDigits(minute);
        // Defaults to 24-hour display when the preference is unset; the key is read exactly as
        // spelled.
        boolean is24 = AppInstance.getInstance().getSharedPreferencesManager().getBoolean("key_is_24_hour_fotmat", true);
        if (!is24) {
            // Calendar.HOUR runs 0 to 11, so 0 is shown as 12. Thus 00:30 becomes "12:30" AM and
            // 13:05 becomes "01:05" PM. ampmView is set only in 12-hour mode.
            time = formatTwoDigits(hour == 0 ? 12 : hour) + ":" + formatTwoDigits(minute);
            am_pm = hourOfDay >= 12 ? "PM" : "AM";
            ampmView.setText(am_pm);
        }
        timeView.setText(time);

        long nextAlarmTime = 0;
        AlarmDataBean nextAlarmBean = RingManager.getInstance().getNextAlarmBean();
        if (nextAlarmBean != null) {
            nextAlarmTime = nextAlarmBean.mNextAlarmTime;
        }
        // A missing next alarm, or a time of 0, clears the label and hides it.
        if (nextAlarmTime > 0) {
            calendar.setTimeInMillis(nextAlarmTime);

            int alarmHour = calendar.get(Calendar.HOUR);
            int alarmHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            int alarmMinute = calendar.get(Calendar.MINUTE);
            int alarmWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            time = formatTwoDigits(alarmHourOfDay) + ":" + formatTwoDigits(alarmMinute);
            if (!is24) {
                time = formatTwoDigits(alarmHour == 0 ? 12 : alarmHour) + ":" + formatTwoDigits(alarmMinute);
                time = alarmHourOfDay >= 12 ? time + " PM" : time + " AM";
            }
            // Example: an alarm at 07:00 on a Monday reads "07:00 , Monday" in 24-hour mode, or
            // "07:00 AM , Monday" in 12-hour mode.
            time = time + " , " + weekdayNames[alarmWeek];
            nextClockView.setText(time);
        } else {
            nextClockView.setText("");
            nextClockView.setVisibility(View.INVISIBLE);
        }
        Logger.v("dateFormat:", year + "年" + (month + 1) + "月" + day + "日 " + hour + "小时" + minute
                + "分");
        Logger.v("dateFormat:", "星期" + currentWeek + " " + hourOfDay + "小时");
    }

    private String formatTwoDigits(int num) {
        // Pads one-digit values with a leading zero: 7 becomes "07", 12 stays "12".
        return num < 10 ? "0" + num : String.valueOf(num);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch-down cancels the pending hide and screen-off, toggles the controls and
                // keeps the screen on.
                timeoutHandler.removeMessages(100);
                timeoutHandler.removeMessages(102);
                timeoutHandler.sendEmptyMessage(101);
                timeoutHandler.sendEmptyMessage(103);
                break;
            case MotionEvent.ACTION_UP:
                // Touch-up restarts both timers, so they count from the end of the last touch.
                timeoutHandler.sendEmptyMessageDelayed(100, idleDelayMillis);
                if (timeoutValue > 0) {
                    timeoutHandler.sendEmptyMessageDelayed(102, timeoutValue);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 夜间提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ClockPositionEvent clockPositionEvent) {
        // The event's position is used directly as a View visibility constant. The sticky event is
        // then removed so it is handled once rather than again on a later registration.
        nightTipHidden = false;
        nightTipView.setVisibility(clockPositionEvent.position);
        EventBusHelper.removeStickyEvent(clockPositionEvent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_close:
                finish();
                break;
        }
    }

    @Override
    public void onTimeTickUpdate() {
        updateDateTime();
    }


    /**
     * 更新时间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClockDismissEvent clockDismissEvent) {
        // A dismissed alarm changes which alarm is next, so every label is redrawn.
        updateDateTime();
    }

    @Override
    public void onWifiChange(boolean isChecked) {
        // Brings the box in line with the reported Wi-Fi state; setChecked does not fire the
        // onClick handler, so no Wi-Fi change is triggered.
        wifiCheck.setChecked(isChecked);
    }
}
