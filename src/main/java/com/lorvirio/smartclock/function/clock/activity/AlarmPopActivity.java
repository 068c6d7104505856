/*
 * Shows the ringing alarm over the lock screen, plays its sound and vibration, and lets the user
 * dismiss it in one of three ways. handleIntent loads the alarm, either from nap extras or from
 * RingManager by id, and checks that it is due; it then starts sound and vibration and builds the
 * screen. The screen has a close and nap pair over an HTML or video theme, a shake counter, or a
 * run of arithmetic problems. The mute button silences the alarm until the progress view reports a
 * value above 355, which posts message 51 to restore sound. A separate message 34 loop raises
 * screen brightness step by step. stopAlarm releases the player, vibration, notification and
 * timers, and every exit path calls it.
 */
package com.lorvirio.smartclock.function.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.statistics.StatisticsBean;
import com.lorvirio.smartclock.statistics.StatisticsUploader;
import com.lorvirio.smartclock.util.ArithUtils;
import com.lorvirio.smartclock.util.KeyboardUtils;
import com.lorvirio.smartclock.util.MediaUtils;
import com.lorvirio.smartclock.util.BrightnessUtils;
import com.lorvirio.smartclock.util.VibrateUtils;
import com.lorvirio.smartclock.notification.NotificationHelper;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.dialog.RateDialog;
import com.lorvirio.smartclock.base.log.Logger;
import com.lorvirio.smartclock.function.bean.AlarmDataBean;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.function.clock.ShakeDetector;
import com.lorvirio.smartclock.view.CircleProgressView;
import com.lorvirio.smartclock.view.CustomVideoView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * 弹窗
 */

public class AlarmPopActivity extends BaseActivity implements View.OnClickListener, CircleProgressView.ProgressListener {

    private static final String TAG = "AlarmPopActivity";

    private TextView timeText, clockNameText, remarkText, amPmText;
    private View napButton, closeButton;
    private FrameLayout closeLayout;
    /**
     * Alarm being rung, replaced on each handled intent; playMusic, startVibrate, updateUI and
     * checkResult all read it, so it must be set before they run.
     */
    private AlarmDataBean alarmData;
    private RingManager ringManager;
    private SimpleDateFormat timeFormat;
    /**
     * Countdown for the normal close type only; startRingTimer replaces it, and stopAlarm or a
     * later alarm of another close type cancels it.
     */
    private CountDownTimer ringTimer;
    /**
     * Created lazily by playMusic and nulled by releaseMusic, so the next playMusic call builds a
     * fresh player.
     */
    private MediaPlayer mediaPlayer;
    /**
     * 30 * 1000 * 16 = 480000 ms, eight minutes, the lifetime of the ring timer before the
     * activity finishes itself.
     */
    private long ringDuration = 30 * 1000 * 16L;
    /**
     * isAborted stops handleIntent after initAlarmData rejects an intent; needFadeIn lets
     * fadeInVolume run once per handled alarm.
     */
    private boolean isNap = false, isAborted = false, needFadeIn = true;
    private WebView webView;
    private CustomVideoView videoView;
    /**
     * Video position restored in onResume; zero means there is nothing to restore.
     */
    private int videoPosition = 0;
    /**
     * Once true, onPause no longer reads the position, so the near-end value stored on completion
     * survives.
     */
    private boolean videoCompleted = false;
    /**
     * Ring timer ticks since the last startRingTimer call; it selects when sound pauses and
     * resumes.
     */
    private long tickCount;

    /**
     * Brightness last applied by the ramp, seeded from the current screen setting in
     * startBrightnessIncrease.
     */
    private int screenBrightness = 0;

    private View backgroundView;// 内容覆盖视图
    private ImageView shakeBg, shakeImage;
    private TextView shakeText;
    private CircleProgressView progressView;
    private ImageButton noSoundButton;
    private RelativeLayout noSoundLayout;
    private boolean isMuted;
    private ShakeDetector shakeDetector;
    private LinearLayout calLayout;
    private TextView taskNumText;
    private EditText resultEdit;
    /**
     * Typed answer: empty, up to five digits, or the marker "Error" after a wrong answer, which
     * the next key press clears.
     */
    private String inputText = "";
    private TextView calTaskText;
    /**
     * Operands of the current problem; thirdOperand is used only at the hardest degree.
     */
    private int firstOperand, secondOperand, thirdOperand;
    /**
     * 1-based index of the problem being shown, out of mCloseTypeTimes.
     */
    private int taskIndex = 1;
    /**
     * Shakes still needed; it starts at mCloseTypeTimes and the alarm closes when it reaches zero.
     */
    private int remainingShakes;

    /**
     * Runs on the main looper, so both messages can touch views and the media player directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each message 34 doubles the brightness, starting from 10 if it was 0, caps it at 255
            // and posts itself again after 1500 ms. From 0 the steps are 20, 40, 80, 160, 255.
            // Once the value is 255 or more, the handler returns without reposting, which ends the
            // loop.
            if (msg.what == 34) {
                int brightness = screenBrightness;
                Logger.d(TAG, "brightness:" + brightness);
                if (brightness >= 255) {
                    return;
                } else {
                    if (brightness == 0) {
                        brightness = 10;
                    }
                    brightness *= 2;
                    if (brightness > 255) {
                        brightness = 255;
                    }
                }
                Logger.d(TAG, "brightness:" + brightness);
                screenBrightness = brightness;
                BrightnessUtils.setBrightness(AlarmPopActivity.this, brightness);
                handler.sendEmptyMessageDelayed(34, 1500);
            }

            // End of a mute period: restores the sound icon, sound and vibration, and re-arms the
            // progress view for the next mute.
            if (msg.what == 51) {
                noSoundButton.setImageResource(R.drawable.icon_sound);
                playMusic();
                startVibrate();
                noSoundButton.setClickable(true);
                progressView.resetAnimator();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Lock screen, keyguard and screen-on flags are added before the content view is set, so
        // the popup can appear on a locked, dark device.
        setupWindowFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_pop);
        ringManager = RingManager.getInstance();

        initViews();

        initData();
    }

    /**
     * cal close type init 选项
     */
    private void initViews() {
        backgroundView = findViewById(R.id.view_bg);
        shakeBg = (ImageView) findViewById(R.id.shake_bg);
        shakeImage = (ImageView) findViewById(R.id.shake_im);
        shakeText = (TextView) findViewById(R.id.shake_tv_1);
        progressView = (CircleProgressView) findViewById(R.id.pb_alarm_pop);
        progressView.setAnimatorUpdateListener(this);
        noSoundButton = (ImageButton) findViewById(R.id.no_sound);
        noSoundLayout = (RelativeLayout) findViewById(R.id.rl_no_sound);
        // Mute silences sound and vibration but leaves the alarm active; the progress animation it
        // starts leads back to message 51 through onAnimatorUpdate.
        noSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noSoundButton.setImageResource(R.drawable.icon_no_sound);
                stopMusic();
                stopVibrate();
                isMuted = true;
                progressView.startTimerAnimator(0, 20000);
            }
        });
        calLayout = (LinearLayout) findViewById(R.id.cal_layout_ll);
        taskNumText = (TextView) findViewById(R.id.tv_task_num);
        // Every view id in R.array.num_buttons is cast to LinearLayout and routed to onClick; the
        // array is recycled once the ids are read.
        TypedArray numbuttons = getResources().obtainTypedArray(R.array.num_buttons);
        for (int i = 0; i < numbuttons.length(); i++) {
            ((LinearLayout) findViewById(numbuttons.getResourceId(i, 0))).setOnClickListener(this);
        }
        numbuttons.recycle();
        ImageButton del = (ImageButton) findViewById(R.id.digit_clear);
        ImageButton yes = (ImageButton) findViewById(R.id.num_yes);
        del.setOnClickListener(this);
        yes.setOnClickListener(this);
        calTaskText = (TextView) findViewById(R.id.tv_cal_layout_task);
        resultEdit = (EditText) findViewById(R.id.num_result);
        // Keeps the system keyboard away, so only the on-screen digit pad edits the answer.
        KeyboardUtils.disableShowSoftInput(resultEdit);

    }

    private void setupWindowFlags() {
        Window window = getWindow();
        window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
    }

    private void initData() {
        // Opened from the notification: the alarm is already handled elsewhere, so this instance
        // closes at once.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("KEY_NOTI_RECEIVER_TYPE")) {
                Logger.i(TAG, "通过通知栏打开，关闭");
                finish();
                return;
            }
        }

        webView = (WebView) findViewById(R.id.webview);
        videoView = (CustomVideoView) findViewById(R.id.videoview);
        timeText = (TextView) findViewById(R.id.tv_alarm_pop_time);
        amPmText = (TextView) findViewById(R.id.tv_alarm_pop_ampm);
        clockNameText = (TextView) findViewById(R.id.tv_alarm_pop_clock_name);
        remarkText = (TextView) findViewById(R.id.tv_alarm_pop_clock_remark);
        napButton = findViewById(R.id.btn_alarm_pop_nap);
        closeButton = findViewById(R.id.btn_alarm_pop_close);
        closeLayout = (FrameLayout) findViewById(R.id.fl_alarm_pop_close);
        // Loads and starts the alarm first, so alarmData is set before the click listeners below
        // can use it.
        handleIntent(getIntent());
        startBrightnessIncrease();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.i(TAG, "点击关闭");
                stopAlarm();

                // The rate dialog is shown at most once: the flag is cleared right after it is
                // shown, and the activity finishes only when the dialog is dismissed.
                if (AppInstance.getInstance().getSharedPreferencesManager().getBoolean("KEY_RATE_POP_ALARM", true)) {
                    RateDialog dialog = new RateDialog(AlarmPopActivity.this);
                    dialog.setOnDialogDismissListener(new RateDialog.DismissListener() {
                        @Override
                        public void onDismiss() {
                            finish();
                        }
                    });
                    dialog.show();
                    AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("KEY_RATE_POP_ALARM", false);
                } else {
                    finish();
                }
            }
        });

        napButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snooze is fixed at five minutes: 5 * 60 * 1000 = 300000 ms after now, with the
                // current sound and vibrate setting passed to the nap alarm.
                long nextTime = System.currentTimeMillis() + 5 * 60 * 1000;
                ringManager.addNapAlarmToAM(nextTime, alarmData.mMusicPath, alarmData.mFlagVibrate);
                Logger.i(TAG, "点击小睡，下次响铃时间：" + ringManager.getTimeString(nextTime));

                Toast.makeText(AlarmPopActivity.this, getString(R.string.alarm_pop_tips_nap), Toast.LENGTH_SHORT).show();

                stopAlarm();
                finish();
            }
        });

        // alarm data may be missing when the activity is already finishing
        if (alarmData == null || alarmData.mCloseType != 0) {
            return;
        }
        // Only the normal close type shows a theme; shake and math alarms cover it with their own
        // views.
        initTheme();
    }

    private void initTheme() {
        // Bundled HTML page is the default theme; only a theme path ending in .mp4 replaces it.
        String filePath = "file:///android_asset/html/shape.html";
        if (alarmData != null) {
            if (!TextUtils.isEmpty(alarmData.mTheme)) {
                if (alarmData.mTheme.endsWith(".mp4")) {
                    filePath = alarmData.mTheme;
                }
            }
        }
        // The HTML theme needs JavaScript, and only one of the web and video views stays visible.
        if (filePath.endsWith(".html")) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(filePath);
            videoView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

        } else if (filePath.endsWith(".mp4")) {
            videoView.setVideoPath(filePath);
            // Scaling and size are set once the video is prepared, because its dimensions are
            // known only then.
            videoView.setOnPreparedListener(mp -> {
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                Logger.i(TAG, "init: " + mp.getVideoWidth() + "-" + mp.getVideoHeight());
                videoView.setVideoWidthAndHeight(mp.getVideoWidth(), mp.getVideoHeight());
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion the position is stored 10 ms before the end and marked
                        // completed, so onResume seeks close to the final frame.
                        videoPosition = mp.getDuration() - 10;
                        videoCompleted = true;
                        Logger.d(TAG, "mCurrentPosition " + videoPosition);
                    }
                });
            });
            videoView.start();
            videoView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    private void handleIntent(Intent intent) {
        initAlarmData(intent);
        // initAlarmData sets isAborted when the alarm is missing, out of time or not wanted;
        // sound, UI and timers are then never started.
        if (isAborted) {
            return;
        }
        // Reset for every handled alarm, so each new alarm may fade in once.
        needFadeIn = true;
        playMusic();

        startVibrate();

        updateUI();

        // Only the normal close type has the 8 minute timer. Shake and math alarms keep ringing
        // until solved, apart from muting, so a timer left from an earlier alarm is cancelled.
        if (alarmData.mCloseType == 0) {// 小游戏
            startRingTimer();
        } else if (ringTimer != null) {
            ringTimer.cancel();
        }
        // The alarm notification uses the clock name, which is why it follows initAlarmData.
        NotificationHelper.getInstance().notifyAlarm(alarmData.mStrClockName, getString(R.string.alarm_pop_noti_desc));
    }

    private void startBrightnessIncrease() {
        // The ramp starts from the device's current brightness, with the first step 1500 ms later.
        screenBrightness = BrightnessUtils.getScreenBrightness(this);
        handler.sendEmptyMessageDelayed(34, 1500);
    }

    private void startRingTimer() {
        if (ringTimer != null) {
            ringTimer.cancel();
        }

        tickCount = 0;
        // Ticks once a minute for eight minutes. Ticks 3 and 6 stop sound and vibration, and ticks
        // 4 and 7 restart them, so the alarm pauses for about a minute twice. When the timer
        // finishes, the notification is cancelled and the activity finishes.
        ringTimer = new CountDownTimer(ringDuration, 60 * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                if (tickCount == 3 || tickCount == 6) {
                    stopMusic();
                    stopVibrate();
                } else if (tickCount == 4 || tickCount == 7) {
                    playMusic();
                    startVibrate();
                }
            }

            @Override
            public void onFinish() {
                NotificationHelper.getInstance().cancelAlarmNoti();
                finish();
            }
        };
        ringTimer.start();
    }

    private void stopMusic() {
        // Stops the player without releasing it, so playMusic can reset and reuse it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    private void playMusic() {
        // Reuses the existing player when there is one; after releaseMusic it is null and a new
        // one is built.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {
            // A playing player is stopped before reset, and it is reset before each new data
            // source is set.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // With an empty music path no source is set, so no sound plays, though vibration may
            // still run.
            if (!TextUtils.isEmpty(alarmData.mMusicPath)) {
                mediaPlayer.reset();
                // Bundled ringtones are read from assets through a file descriptor with offset and
                // length; any other path goes through MediaUtils.
                if (RingManager.getInstance().musicIsFromInner(alarmData.mMusicPath)) {
                    AssetFileDescriptor fileDescriptor = getAssets().openFd(alarmData.mMusicPath);
                    mediaPlayer.setDataSource(
                            fileDescriptor.getFileDescriptor(),
                            fileDescriptor.getStartOffset(),
                            fileDescriptor.getLength());
                    // The descriptor is closed once the player has taken the source.
                    fileDescriptor.close();
                } else {
                    MediaUtils.setMediaPlayerDataSource(this, mediaPlayer, alarmData.mMusicPath);
                }

                // Looping keeps the tone going until stopMusic or releaseMusic; prepare runs
                // synchronously before start.
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
                fadeInVolume();
            }
        } catch (IOException e) {
            // Any failure to load or play is only logged, so the screen still shows and vibration
            // still runs.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fadeInVolume() {
        // The fade runs only when the "key_is_vibration" preference is true and needFadeIn has not
        // yet been used.
        boolean isVibration = AppInstance.getInstance().getSharedPreferencesManager().getBoolean("key_is_vibration", false);
        if (mediaPlayer != null && isVibration) {
            if (needFadeIn) {
                needFadeIn = false;
                int fadeDuration = 5000;
                new CountDownTimer(fadeDuration, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Volume rises linearly over 5000 ms in 500 ms ticks; for example, with
                        // 4500 ms left, vol = 1 - 4500 / 5000 = 0.1.
                        float vol = 1 - millisUntilFinished * 1.0f / fadeDuration;
                        if (mediaPlayer != null) {
                            mediaPlayer.setVolume(vol, vol);
                        } else {
                            // The player was released mid-fade, so the fade stops itself.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ends at full volume, since the last tick may land below 1.0.
                        if (mediaPlayer != null)
                            mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                }.start();
            }
        }
    }

    private void initAlarmData(Intent intent) {
        Logger.i(TAG, "初始化当前闹铃");
        // A missing id reads as 0 and is looked up like any other id.
        long alarmId = intent.getLongExtra("KEY_EXTRA_ALARM_ID", 0);
        isNap = intent.getBooleanExtra("KEY_POP_TAKE_NAP", false);

        // Nap intents carry their own time, music and vibrate flag, so a stand-alone bean is built
        // without looking up RingManager.
        if (isNap) {
            Logger.i(TAG, "是小睡闹铃");
            alarmData = new AlarmDataBean();
            alarmData.mNextAlarmTime = intent.getLongExtra("KEY_POP_NAP_NEXT_ALARM_TIME", 0);
            alarmData.mFlagVibrate = intent.getBooleanExtra("KEY_POP_NAP_VIBRATE", false);
            alarmData.mStrClockName = getResources().getString(R.string.alarm_pop_btn_nap);
            alarmData.mMusicPath = intent.getStringExtra("KEY_POP_NAP_MUSIC");

            checkAlarmTime();
        } else if (ringManager.isRecounting()) {
            isAborted = true;
            stopAlarm();
            finish();
            return;
        } else {
            alarmData = ringManager.getDataBeanById(alarmId);

            // A missing alarm is reported with its id, the nap flag and whether RingManager
            // finished loading, then the activity closes.
            if (alarmData == null) {
                Logger.i(TAG, "出错了，获取到的闹钟数据为空");
                isAborted = true;
                StatisticsBean bean = new StatisticsBean("key_alarm_pop_data_null");
                bean.statisticsObject = alarmId + "";
                bean.entrance = isNap + "";
                bean.tab = ringManager.isDataLoadingDone() + "";
                StatisticsUploader.uploadData(bean);
                finish();
                return;
            }

            checkAlarmTime();

            // Type 1001 with no sub alarm is switched off after it rings once.
            if (alarmData.mAlarmType == 1001) {
                if (!alarmData.hasSubAlarm()) {
                    alarmData.mFlagTurnOn = false;
                }
            }

            // Records this ring time and saves the alarm back through RingManager before the
            // screen is built.
            alarmData.mLastAlarmTime = alarmData.mNextAlarmTime;
            ringManager.updateAlarmFromList(alarmData, true);

            Logger.i(TAG, "下个闹铃时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(alarmData.mNextAlarmTime));
        }
    }

    private void checkAlarmTime() {
        // 避免设置的时间与当前时间差一分钟，所以忍受一分钟的差距
        long currentTime = System.currentTimeMillis();
        // Allows up to one minute either side. For an alarm set for 07:00:00, a system time of
        // 07:00:45 gives diff 45000 and rings; 07:01:30 gives 90000, above 60000, so the alarm is
        // aborted.
        long diff = currentTime - alarmData.mNextAlarmTime;
        Logger.i(TAG, "当前系统时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime));
        Logger.i(TAG, "当前闹铃时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(alarmData.mNextAlarmTime));
        if (diff > 60 * 1000 || diff < -60 * 1000 || ringManager.isRecounting()) {
            Logger.i(TAG, "闹钟设置时间与当前时刻不符，关闭闹钟");
            isAborted = true;
            stopAlarm();
            finish();
        }
    }

    private void updateUI() {
        // No alarm means the views keep their layout defaults.
        if (alarmData == null) {
            return;
        }
        clockNameText.setText(alarmData.mStrClockName);
        remarkText.setText(alarmData.mStrRemarks);
        updateTime(System.currentTimeMillis());

        // Shake close type: only the shake views, the mute button and the cover view are shown.
        if (alarmData.mCloseType == 2) {///// speed
            Log.d(TAG, "updateUI: 强制闹钟类型");
            showNormalCloseViews(false);
            showShakeViews(true);
            showCalViews(false);
            noSoundLayout.setVisibility(View.VISIBLE);
            resetNoSoundButton();
            backgroundView.setVisibility(View.VISIBLE);
            String closeTimesFormat = getResources().getString(R.string.shake_close_type_times);
            shakeText.setText(String.format(closeTimesFormat, String.valueOf(alarmData.mCloseTypeTimes)));
            // Any detector left from an earlier alarm is stopped first, so only one listener
            // counts shakes.
            if (shakeDetector != null) {
                shakeDetector.stop();
            }
            shakeDetector = new ShakeDetector(AlarmPopActivity.this);
            // Degree 0, 1 and any other value set the speed to 5000, 7500 and 10000, passed to
            // ShakeDetector.setSpeed.
            if (alarmData.mCloseDegreeType == 0) {
                shakeDetector.setSpeed(5000);
            } else if (alarmData.mCloseDegreeType == 1) {
                shakeDetector.setSpeed(7500);
            } else {
                shakeDetector.setSpeed(10000);
            }
            remainingShakes = alarmData.mCloseTypeTimes;
            shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                @Override
                public void onShake() {
                    remainingShakes--;
                    shakeText.setText(String.format(closeTimesFormat, String.valueOf(remainingShakes)));
                    // With mCloseTypeTimes 3 the label shows 2, 1 and then 0, and the third shake
                    // closes the alarm.
                    if (remainingShakes == 0) {
                        closeAlarm();
                    }
                }
            });
        } else if (alarmData.mCloseType == 1) {///////////MATH
            showShakeViews(false);
            showNormalCloseViews(false);
            showCalViews(true);
            noSoundLayout.setVisibility(View.VISIBLE);
            resetNoSoundButton();
            backgroundView.setVisibility(View.VISIBLE);
            // Math close type: the keypad covers the theme, and the problem count restarts at 1
            // for each new alarm.
            backgroundView.setBackgroundResource(R.drawable.alarm_pop_bg);
            taskIndex = 1;
            showMathTask(1);
            if (shakeDetector != null) {
                shakeDetector.stop();
            }
        } else {/// xiao you xi
            showNormalCloseViews(true);
            showShakeViews(false);
            showCalViews(false);
            initTheme();
            noSoundLayout.setVisibility(View.INVISIBLE);
            resetNoSoundButton();
            backgroundView.setVisibility(View.INVISIBLE);
            if (shakeDetector != null) {
                shakeDetector.stop();
            }
        }
    }

    /**
     * Each new alarm starts unmuted with a fresh progress view.
     */
    private void resetNoSoundButton() {
        noSoundButton.setImageResource(R.drawable.icon_no_sound);
        progressView.resetAnimator();
        noSoundButton.setClickable(true);
    }

    private void closeAlarm() {
        stopAlarm();
        // Shared end for shake and math dismissal, with the same one-time rate dialog as the close
        // button.
        if (AppInstance.getInstance().getSharedPreferencesManager().getBoolean("KEY_RATE_POP_ALARM", true)) {
            RateDialog dialog = new RateDialog(this);
            dialog.setOnDialogDismissListener(new RateDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });
            dialog.show();
            AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("KEY_RATE_POP_ALARM", false);
        } else {
            finish();
        }
    }

    private void showNormalCloseViews(boolean show) {
        if (show) {
            closeLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            napButton.setVisibility(View.VISIBLE);
        } else {
            closeLayout.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.INVISIBLE);
            napButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showShakeViews(boolean show) {
        if (show) {
            shakeBg.setVisibility(View.VISIBLE);
            shakeImage.setVisibility(View.VISIBLE);
            shakeText.setVisibility(View.VISIBLE);
        } else {
            shakeBg.setVisibility(View.INVISIBLE);
            shakeImage.setVisibility(View.INVISIBLE);
            shakeText.setVisibility(View.INVISIBLE);
        }
    }

    private void showCalViews(boolean show) {
        if (show) {
            calLayout.setVisibility(View.VISIBLE);
            taskNumText.setVisibility(View.VISIBLE);
        } else {
            calLayout.setVisibility(View.INVISIBLE);
            taskNumText.setVisibility(View.INVISIBLE);
        }
    }

    private void updateTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        // The format is chosen only on the first call, and later calls keep the first 24-hour
        // setting. The AM/PM label follows each time shown.
        if (timeFormat == null) {
            // The 12-hour format uses hh, so 13:05 shows "01:05" with the PM label.
            if (AppInstance.getInstance().getSharedPreferencesManager().getBoolean("key_is_24_hour_fotmat", true)) {
                timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
                amPmText.setVisibility(View.GONE);
            } else {
                timeFormat = new SimpleDateFormat("hh:mm", Locale.US);
                amPmText.setVisibility(View.VISIBLE);
            }
        }
        // The label is chosen from HOUR_OF_DAY, so hours 12 to 23 show PM and 0 to 11 show AM.
        if (c.get(Calendar.HOUR_OF_DAY) >= 12) {
            amPmText.setText(R.string.add_alarm_PM);
        } else {
            amPmText.setText(R.string.add_alarm_AM);
        }

        timeText.setText(timeFormat.format(c.getTime()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent from the notification, or one that names no alarm, leaves the current alarm
        // ringing.
        if (intent.getExtras() == null || intent.getExtras().containsKey("KEY_NOTI_RECEIVER_TYPE")) {
            Logger.i(TAG, "通过通知栏打开，不做任何处理");
        } else {
            // A new alarm arriving while this screen is open replaces the current one; isAborted
            // is cleared so the new alarm can start.
            isAborted = false;
            handleIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video was stopped in onPause, so it is restarted and moved to the saved position.
        if (videoPosition > 0) {
            videoView.start();
            videoView.seekTo(videoPosition);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After completion the stored near-end position is kept; otherwise the current position is
        // saved before playback stops.
        if (!videoCompleted) {
            videoPosition = videoView.getCurrentPosition();
            Logger.d(TAG, "mCurrentPosition " + videoPosition);
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops sound, vibration and timers, and removes pending messages so neither the
        // brightness loop nor message 51 runs after the view is gone.
        super.onDestroy();
        stopAlarm();
        destroyWebView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (progressView != null)
            progressView.stopAnimator();
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
    }

    /**
     * The back key is ignored, so the alarm can be dismissed only through its close, nap, shake or
     * math controls.
     */
    @Override
    public void onBackPressed() {
    }

    private void stopAlarm() {
        // Releases the player completely; a later playMusic builds a new one.
        releaseMusic();
        stopVibrate();
        // A mute period still running would restart sound and vibration when it ends.
        progressView.stopAnimator();
        NotificationHelper.getInstance().cancelAlarmNoti();
        if (ringTimer != null) {
            ringTimer.cancel();
        }
    }

    public void startVibrate() {
        // Vibration follows the alarm's own flag, while stopVibrate cancels it without checking
        // the flag.
        if (alarmData.mFlagVibrate) {
            VibrateUtils.vibrateRepeatedly();
        }
    }

    public void stopVibrate() {
        VibrateUtils.vibrateCancel();
    }

    private void releaseMusic() {
        // After stop and release the field is nulled, which also ends any running fade, since the
        // fade checks for null.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void destroyWebView() {
        if (webView != null) {
            // The web view is detached from its parent before it is destroyed, and the field is
            // nulled so a second call does nothing.
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Starts the popup with a bare intent. With no extras, initAlarmData looks up alarm id 0.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AlarmPopActivity.class);
        context.startActivity(intent);
    }

    /**
     * 关闭时的数学
     */
    private void showMathTask(int taskNumber) {
        String closeCalTimesFormat = getResources().getString(R.string.cal_close_type_times);
        // Shows progress as taskNumber/total, for example "2/3" on the second of three problems.
        taskNumText.setText(String.format(closeCalTimesFormat, taskNumber + "/" + String.valueOf(alarmData.mCloseTypeTimes)));
        Random random = new Random();
        String question;
        if (alarmData.mCloseDegreeType == 0) {
            // Degree 0 adds two numbers from 1 to 8; degree 1 adds two from 10 to 107; any other
            // degree asks a*b+c with a and c from 1 to 8 and b from 10 to 107, for example 3x25+4
            // = 79.
            firstOperand = random.nextInt(8) + 1;
            secondOperand = random.nextInt(8) + 1;
            question = firstOperand + "+" + secondOperand + "= ";
        } else if (alarmData.mCloseDegreeType == 1) {
            firstOperand = random.nextInt(98) + 10; //10--107
            secondOperand = random.nextInt(98) + 10;
            question = firstOperand + "+" + secondOperand + "= ";
        } else {
            firstOperand = random.nextInt(8) + 1;
            secondOperand = random.nextInt(98) + 10;
            thirdOperand = random.nextInt(8) + 1;
            question = firstOperand + "x" + secondOperand + "+" + thirdOperand;
        }
        calTaskText.setText(question);
    }

    @Override
    public void onClick(View v) {
        // A leading "0" or the "Error" marker is replaced by the next key, so answers never keep a
        // leading zero.
        if (inputText.equals("Error") || inputText.equals("0")) {
            inputText = "";
        }
        resultEdit.setTextColor(Color.parseColor("#FF793E"));
        switch (v.getId()) {
            case R.id.digit_0:
                // Digits are appended only while the answer has at most four characters, so it
                // holds at most five digits, enough for the largest answer, 8*107+8 = 864.
                if (inputText.length() > 4) {
                    return;
                }
                inputText = inputText + "0";
                break;
            case R.id.digit_1:
                if (inputText.length() > 4) {
                    return;
                }
                inputText = inputText + "1";
                break;
            case R.id.digit_2:
                if (inputText.length() > 4) {
                    return;
                }
                inputText = inputText + "2";
                break;
            case R.id.digit_3:
                if (inputText.length() > 4) {
                    return;
                }
                inputText = inputText + "3";
                break;
            case R.id.digit_4:
                if (inputText.length() > 4) {
                    return;
                }
                inputText = inputText + "4";
                break;
            case R.id.digit_5:
                if (inputText.length() > 4) {
                    return;
                }
                inputText = inputText + "5";
                break;
            case R.id.digit_6:
                if (inputText.length() > 4) {
                    return;
                }
                inputText = inputText + "6";
                break;
            case R.id.digit_7:
                if (inputText.length() > 4) {
                    return;
                }
                inputText = inputText + "7";
                break;
            case R.id.digit_8:
                if (inputText.length() > 4) {
                    return;
                }
                inputText = inputText + "8";
                break;
            case R.id.digit_9:
                if (inputText.length() > 4) {
                    return;
                }
                inputText = inputText + "9";
                break;
            case R.id.digit_clear:
                if (inputText.equals("Error")) {
                    inputText = "";
                }
                // Clear removes one digit; a lone "0" or the marker is emptied instead.
                if (inputText.length() > 0 && !inputText.equals("0")) {
                    inputText = inputText.substring(0, inputText.length() - 1);
                } else {
                    inputText = "";
                }
                break;
            case R.id.num_yes:
                checkResult();
                break;
        }
        resultEdit.setText(inputText);
        resultEdit.setSelection(inputText.length());
    }

    private void checkResult() {
        // An empty answer does nothing, including right after a wrong answer, because onClick has
        // already cleared "Error" by then.
        if (inputText.equals("")) {
            return;
        }
        long answer;
        try {
            answer = Long.parseLong(inputText);
        } catch (Exception e) {
            Logger.d(TAG, e);
            return;
        }
        long expected;
        // Degrees 0 and 1 expect the sum; every other degree expects first times second plus
        // third.
        if (alarmData.mCloseDegreeType == 0 || alarmData.mCloseDegreeType == 1) {
            expected = ArithUtils.add(firstOperand, secondOperand);
        } else {
            expected = ArithUtils.add(ArithUtils.mul(firstOperand, secondOperand), thirdOperand);
        }
        if (answer == expected) {//right
            // The alarm closes on the last correct answer; otherwise the input is cleared and the
            // next problem is shown.
            if (taskIndex == alarmData.mCloseTypeTimes) {
                closeAlarm();
            } else {
                taskIndex++;
                resultEdit.setText("");
                inputText = "";
                showMathTask(taskIndex);
            }
        } else {//error
            // A wrong answer shows "Error" in red and shakes the field, and the same problem
            // stays.
            inputText = "Error";
            resultEdit.setText(inputText);
            resultEdit.setTextColor(Color.RED);
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            resultEdit.startAnimation(shake);
        }
    }

    @Override
    public void onAnimatorUpdate(float value) {
        // Restores sound once the progress value passes 355, by posting message 51 to the
        // main-thread handler.
        if (value > 355) {
            handler.sendEmptyMessage(51);
        }
    }
}
