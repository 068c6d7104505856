/*
 * Full-screen alert shown when a calendar event fires. It loads the event by the id in the launch
 * intent, then starts its ring and vibration, shows its name, remarks and the current time, posts
 * a notification, and posts ClockStopEvent on the event bus. A CountDownTimer turns sound and
 * vibration off and on over eight minutes and then closes the screen, while a handler raises the
 * screen brightness step by step. Launches that carry the notification receiver key are not
 * handled as alerts. releaseAlarm, run from the close button and from onDestroy, stops the player,
 * vibration, notification and timer.
 */
package com.lorvirio.smartclock.function.clock.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.base.log.Logger;
import com.lorvirio.smartclock.function.bean.CalendarEventDataBean;
import com.lorvirio.smartclock.function.clock.CalendarDataManager;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.function.clock.model.ClockStopEvent;
import com.lorvirio.smartclock.notification.NotificationHelper;
import com.lorvirio.smartclock.util.BrightnessUtils;
import com.lorvirio.smartclock.util.MediaUtils;
import com.lorvirio.smartclock.util.VibrateUtils;
import com.lorvirio.smartclock.view.CustomVideoView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarEventPopActivity extends BaseActivity implements View.OnClickListener {
    private TextView timeView, nameView, remarkView, ampmView;

    private MediaPlayer mediaPlayer;
    private CalendarDataManager calendarDataManager;
    private CalendarEventDataBean eventData;
    private CountDownTimer alarmTimer;

    // 闹钟响铃8分钟自动关闭
    private long alarmDuration = 8 * 60 * 1000;
    /**
     * Counts the countdown ticks seen. It is reset whenever a countdown starts and decides when
     * the alarm goes quiet or resumes.
     */
    private long tickCount;
    private CustomVideoView videoView;
    private FrameLayout closeLayout;
    private View closeButton;
    private SimpleDateFormat timeFormat;
    private View bgView;
    private ImageView shakeBg, shakeIcon;
    private TextView shakeText;
    /**
     * Lets the volume fade-in run once per screen instance; later restarts of the music skip the
     * fade.
     */
    private boolean fadeAllowed = true;
    /**
     * Video position saved in onPause and restored in onResume. Zero means there is nothing to
     * restore.
     */
    private int playbackPosition = 0;
    private boolean keepVideoPlaying = false;
    /**
     * Current brightness, which the ramp doubles on each step.
     */
    private int brightness = 0;
    private WebView webView;

    /**
     * Each ramp message doubles the brightness, treating 0 as 10 and capping at 255, then
     * schedules the next step 1.5 s later. Once 255 is reached, the next message returns without
     * rescheduling. Starting from 0, the steps are 20, 40, 80, 160 and 255.
     */
    private Handler brightnessHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 34:
                    int brightness = CalendarEventPopActivity.this.brightness;
                    Logger.d("CalendarEventPopActivity", "brightness:" + brightness);
                    if (brightness >= 255) {
                        return;
                    }
                    if (brightness == 0) {
                        brightness = 10;
                    }
                    brightness *= 2;
                    if (brightness > 255) {
                        brightness = 255;
                    }
                    Logger.d("CalendarEventPopActivity", "brightness:" + brightness);
                    CalendarEventPopActivity.this.brightness = brightness;
                    BrightnessUtils.setBrightness(CalendarEventPopActivity.this, brightness);
                    brightnessHandler.sendEmptyMessageDelayed(34, 1500);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window flags are added before the content is set up, so the screen can turn on, stay
        // on and show over the lock screen for the alert.
        setWindowFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_event_pop);
        calendarDataManager = CalendarDataManager.getInstance();
        initViews();
        setupAlarm();
    }

    private void initViews() {
        bgView = findViewById(R.id.view_bg);
        shakeBg = findViewById(R.id.shake_bg);
        shakeIcon = findViewById(R.id.shake_im);
        shakeText = findViewById(R.id.shake_tv_1);
    }

    private void setWindowFlags() {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    private void setupAlarm() {
        // 判断打开方式
        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("KEY_NOTI_RECEIVER_TYPE")) {
            Logger.i("CalendarEventPopActivity", "通过通知栏打开，关闭");
            finish();
            return;
        }

        webView = (WebView) findViewById(R.id.webview);
        videoView = (CustomVideoView) findViewById(R.id.videoview);
        timeView = (TextView) findViewById(R.id.tv_alarm_pop_time);
        ampmView = (TextView) findViewById(R.id.tv_alarm_pop_ampm);
        nameView = (TextView) findViewById(R.id.tv_alarm_pop_clock_name);
        remarkView = (TextView) findViewById(R.id.tv_alarm_pop_clock_remark);
        closeButton = findViewById(R.id.btn_alarm_pop_close);
        closeLayout = (FrameLayout) findViewById(R.id.fl_alarm_pop_close);
        // handleIntent returns early when no event is found, but the brightness ramp, the close
        // button and the web view below are still set up.
        handleIntent(getIntent());
        // 开始屏幕由暗变亮的过程
        startBrightnessRamp();

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.i("CalendarEventPopActivity", "点击关闭");
                // Stops sound, vibration, notification and timer before closing. onDestroy runs
                // releaseAlarm again, and each step there either checks for null or only cancels,
                // so the second run does no harm.
                releaseAlarm();
                finish();
            }
        });

        setupWebView();
    }

    private void setupWebView() {
        // Shows a bundled HTML page with JavaScript enabled and hides the video view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/html/shape.html");
        videoView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void handleIntent(Intent intent) {
        // parseIntent finishes the activity when no event matches, but finish does not end this
        // method, which is why eventData is checked for null here.
        parseIntent(intent);
        if (eventData == null) {
            return;
        }
        startMusic();
        startVibrate();
        showEventInfo();
        startCountdown();
        NotificationHelper.getInstance().notifyAlarm(eventData.getCalendarEventName(), getString(R.string.alarm_pop_noti_desc));

        // 通知停止时钟
        EventBusHelper.post(new ClockStopEvent());
    }

    /**
     * 用于开始屏幕由暗变亮的过程
     */
    private void startBrightnessRamp() {
        // The ramp starts from the current system brightness, so a screen already at 255 stays as
        // it is.
        brightness = BrightnessUtils.getScreenBrightness(this);
        brightnessHandler.sendEmptyMessageDelayed(34, 1500);
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // A new intent can start the countdown again, so any earlier timer is cancelled first and
        // only one keeps running.
        if (alarmTimer != null) {
            alarmTimer.cancel();
        }
        tickCount = 0;
        // Eight minutes with one tick per minute. The alarm goes quiet on the third tick, sounds
        // again on the fourth, goes quiet on the sixth and resumes on the seventh. onFinish clears
        // the notification and closes the screen.
        alarmTimer = new CountDownTimer(alarmDuration, 60 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                // 开启和关闭闹钟，循环提醒
                if (tickCount == 3 || tickCount == 6) {
                    pauseMusic();
                    stopVibrate();
                } else if (tickCount == 4 || tickCount == 7) {
                    startMusic();
                    startVibrate();
                }
            }

            @Override
            public void onFinish() {
                NotificationHelper.getInstance().cancelAlarmNoti();
                finish();
            }
        };
        alarmTimer.start();
    }

    private void pauseMusic() {
        // Uses stop rather than pause. startMusic resets and prepares the player again, so a
        // resumed ring starts from its beginning.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    private void startMusic() {
        // The player is created lazily and reused across restarts. releasePlayer sets it to null,
        // so a later call makes a new one.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            if (!TextUtils.isEmpty(eventData.getmMusicPath())) {
                mediaPlayer.reset();
                // Built-in rings are opened by path from the app assets; any other path is passed
                // to MediaUtils.
                if (RingManager.getInstance().musicIsFromInner(eventData.getmMusicPath())) {
                    // 设置预装音乐
                    AssetFileDescriptor afd = getAssets().openFd(eventData.getmMusicPath());
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                } else {
                    // 设置外部铃声
                    MediaUtils.setMediaPlayerDataSource(this, mediaPlayer, eventData.getmMusicPath());
                }
                mediaPlayer.setLooping(true);
                // prepare is synchronous, so start can follow directly, and looping keeps the ring
                // going until it is stopped.
                mediaPlayer.prepare();
                mediaPlayer.start();
                fadeInVolume();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fadeInVolume() {
        // The fade runs only when the stored boolean under this key is true and the fade has not
        // yet run on this screen.
        boolean vibrateflag = AppInstance.getInstance().getSharedPreferencesManager().getBoolean("key_is_vibration", false);
        if (mediaPlayer != null && vibrateflag && fadeAllowed) {
            fadeAllowed = false;
            new CountDownTimer(5000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Volume rises linearly over five seconds in half-second steps. For example,
                    // 4,000 ms left gives 1 - 4000/5000 = 0.2, and onFinish sets full volume.
                    float volume = (1.0f - millisUntilFinished * 1.0f / 5000);
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(volume, volume);
                    } else {
                        // If the player was released in the meantime, the fade timer cancels
                        // itself.
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(1, 1);
                    }
                }
            }.start();
        }
    }

    private void parseIntent(Intent intent) {
        Logger.i("CalendarEventPopActivity", "初始化当前闹铃");
        // A missing id reads as 0.
        long eventId = intent.getLongExtra("KEY_EXTRA_CALENDAR_ID", 0);
        eventData = calendarDataManager.queryFromAmById(eventId);
        if (eventData == null) {
            // finish only schedules the close, so callers have to check eventData themselves.
            finish();
            return;
        }
    }

    private void showEventInfo() {
        if (eventData == null) {
            return;
        }
        nameView.setText(eventData.getCalendarEventName());
        remarkView.setText(eventData.getmStrRemarks());
        // Shows the current time, not the event's scheduled time.
        updateTime(System.currentTimeMillis());
        setCloseVisible(true);
        setShakeVisible(false);
        setupWebView();
        bgView.setVisibility(View.INVISIBLE);
    }

    private void setCloseVisible(boolean visible) {
        if (visible) {
            closeLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        } else {
            closeLayout.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.INVISIBLE);
        }
    }

    private void setShakeVisible(boolean visible) {
        if (visible) {
            shakeBg.setVisibility(View.VISIBLE);
            shakeIcon.setVisibility(View.VISIBLE);
            shakeText.setVisibility(View.VISIBLE);
        } else {
            shakeBg.setVisibility(View.INVISIBLE);
            shakeIcon.setVisibility(View.INVISIBLE);
            shakeText.setVisibility(View.INVISIBLE);
        }
    }

    private void updateTime(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        // The format is chosen on the first call only and reused later. The AM/PM label follows
        // each time shown.
        if (timeFormat == null) {
            boolean is24Hour = AppInstance.getInstance().getSharedPreferencesManager().getBoolean(
                    "key_is_24_hour_fotmat", true);
            if (is24Hour) {
                timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
                ampmView.setVisibility(View.GONE);
            } else {
                timeFormat = new SimpleDateFormat("hh:mm", Locale.US);
                ampmView.setVisibility(View.VISIBLE);
            }
        }
        // AM or PM comes from the 24-hour field. For example, 13:05 gives PM and shows as 01:05 in
        // the 12-hour format.
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
            ampmView.setText(R.string.add_alarm_PM);
        } else {
            ampmView.setText(R.string.add_alarm_AM);
        }
        timeView.setText(timeFormat.format(calendar.getTime()));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 判断打开方式
        if (intent.getExtras().containsKey(
                "KEY_NOTI_RECEIVER_TYPE")) {
            Logger.i("CalendarEventPopActivity", "通过通知栏打开，不做任何处理");
            return;
        }
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the video at the position saved in onPause.
        if (playbackPosition > 0) {
            videoView.start();
            videoView.seekTo(playbackPosition);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unless keepVideoPlaying is set, the video position is saved and playback stopped while
        // the screen is paused.
        if (!keepVideoPlaying) {
            playbackPosition = videoView.getCurrentPosition();
            Logger.d("CalendarEventPopActivity", "mCurrentPosition " + playbackPosition);
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseAlarm();
        releaseWebView();
        // Drops pending ramp messages so the brightness steps stop once the activity is gone.
        if (brightnessHandler != null) {
            brightnessHandler.removeCallbacksAndMessages(null);
        }
    }

    private void releaseAlarm() {
        releasePlayer();
        stopVibrate();
        NotificationHelper.getInstance().cancelAlarmNoti();
        if (alarmTimer != null) {
            alarmTimer.cancel();
        }
    }

    /**
     * 震动提醒
     */
    public void startVibrate() {
        // Vibrates only when the event asks for it, while stopVibrate cancels in every case.
        if (eventData.ismFlagVibrate()) {
            VibrateUtils.vibrateRepeatedly();
        }
    }

    /**
     * 停止震动
     */
    public void stopVibrate() {
        VibrateUtils.vibrateCancel();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Set to null after release, so pauseMusic and later releases skip it and startMusic
            // builds a new player.
            mediaPlayer = null;
        }
    }

    private void releaseWebView() {
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onClick(View v) {

    }
}
