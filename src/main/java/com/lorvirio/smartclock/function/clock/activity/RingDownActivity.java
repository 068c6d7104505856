/*
 * Shows a full-screen "timer done" screen over the lock screen. It plays a looping bundled sound
 * with repeated vibration and stops itself after a fixed ring period. onCreate lays out the views
 * and passes the launch intent to handleIntent, which plays the sound, vibrates, shows the current
 * time and starts an eight-minute countdown; onNewIntent runs the same path again and restarts
 * that countdown. On its minute ticks the countdown pauses and resumes sound and vibration, and
 * when it ends it finishes the activity. The close button and onDestroy both go through cleanup,
 * which releases the player, stops vibration, destroys the web view and cancels the countdown.
 */
package com.lorvirio.smartclock.function.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.util.VibrateUtils;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.log.Logger;
import com.lorvirio.smartclock.function.clock.model.InterstitialAdEvent;
import com.lorvirio.smartclock.notification.NotificationHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RingDownActivity extends BaseActivity {

    private TextView timeText;
    private TextView ampmText;
    private TextView nameText;
    private TextView remarkText;
    private View napButton;
    private View closeButton;

    private SimpleDateFormat timeFormat;
    private WebView webView;

    private MediaPlayer mediaPlayer;
    /**
     * Total ring time in milliseconds: 8 × 60 × 1000 = 480000. The countdown uses it as its length
     * and ticks every 60000 ms.
     */
    private long ringDuration = 8 * 60 * 1000;
    private CountDownTimer ringTimer;
    private long tickCount;
    /**
     * While true, handleIntent returns without ringing; onNewIntent sets it to false before
     * handling each new intent.
     */
    private boolean ignoreIntent = false;
    /**
     * Lets fadeInVolume run once per handled intent: handleIntent sets it and fadeInVolume clears
     * it, so the sound restarted at ticks 4 and 7 does not fade in again.
     */
    private boolean fadeInPending = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The flags are added before super.onCreate and setContentView, so the screen can appear
        // over the keyguard, switch the display on and keep it on while ringing.
        setWindowFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_pop);
        initViews();
    }

    private void setWindowFlags() {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/html/shape.html");
        timeText = (TextView) findViewById(R.id.tv_alarm_pop_time);
        ampmText = (TextView) findViewById(R.id.tv_alarm_pop_ampm);
        nameText = (TextView) findViewById(R.id.tv_alarm_pop_clock_name);
        remarkText = (TextView) findViewById(R.id.tv_alarm_pop_clock_remark);
        napButton = findViewById(R.id.btn_alarm_pop_nap);
        // The nap button is hidden, which leaves close as the only on-screen control.
        napButton.setVisibility(View.INVISIBLE);
        closeButton = findViewById(R.id.btn_alarm_pop_close);
        // Ringing starts only after all the text views are found, because showTimerText writes
        // into them.
        handleIntent(getIntent());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.i("RingDownActivity", "点击关闭");
                // cleanup runs here and again in onDestroy after finish. The second pass finds the
                // player and web view already null and only stops vibration and cancels the timer
                // again.
                cleanup();
                finish();
            }
        });
    }

    private void handleIntent(Intent intent) {
        if (ignoreIntent) {
            return;
        }
        // Set again on every handled intent so that the first playRingtone below fades in.
        fadeInPending = true;
        playRingtone();
        startVibrate();
        showTimerText();
        startCountdown();
    }

    private void startCountdown() {
        // Any countdown from an earlier intent is cancelled so only one timer drives the pause and
        // resume ticks, and tickCount starts again from zero.
        if (ringTimer != null) {
            ringTimer.cancel();
        }
        tickCount = 0;
        ringTimer = new CountDownTimer(ringDuration, 60 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks once a minute: pause at minutes 3 and 6, resume at 4 and 7
                tickCount++;
                if (tickCount == 3 || tickCount == 6) {
                    stopRingtone();
                    stopVibrate();
                } else if (tickCount == 4 || tickCount == 7) {
                    playRingtone();
                    startVibrate();
                }
            }

            @Override
            public void onFinish() {
                // When the full ring period runs out the activity finishes, and onDestroy then
                // releases the sound and stops vibration.
                finish();
            }
        };
        ringTimer.start();
    }

    private void stopRingtone() {
        // stop keeps the player object; playRingtone later resets and prepares it again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    private void playRingtone() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset puts the player back in its idle state, which setDataSource needs, whether the
            // player was new, playing or stopped.
            mediaPlayer.reset();
            AssetFileDescriptor afd = getAssets().openFd("media/darling_barcelona.mp3");
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
            fadeInVolume();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Raises the volume from silent to full over five seconds
    private void fadeInVolume() {
        // The fade runs only when the key_is_vibration preference is true (its default is false),
        // the player exists and no fade has yet run for the current intent.
        boolean isVibration = AppInstance.getInstance().getSharedPreferencesManager().getBoolean("key_is_vibration", false);
        if (mediaPlayer == null || !isVibration || !fadeInPending) {
            return;
        }
        fadeInPending = false;
        new CountDownTimer(5000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: with 2500 ms left the volume is 1 - 2500/5000 = 0.5 on both channels;
                // each 500 ms tick raises it by about 0.1.
                float volume = 1.0f - (millisUntilFinished * 1.0f / 5000.0f);
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(volume, volume);
                } else {
                    // The player was released during the fade, so the fade timer stops itself.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (mediaPlayer != null) {
                    // The last tick can fall short of 1.0, so the end of the fade sets full volume
                    // explicitly.
                    mediaPlayer.setVolume(1.0f, 1.0f);
                }
            }
        }.start();
    }

    private void showTimerText() {
        nameText.setText("Timer");
        remarkText.setText("Timer Done");
        updateTimeDisplay(System.currentTimeMillis());
    }

    private void updateTimeDisplay(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        // The format is chosen once per instance; the AM/PM label follows each time shown.
        if (timeFormat == null) {
            // key_is_24_hour_fotmat defaults to true, which gives the HH:mm format and a hidden
            // AM/PM label.
            boolean is24Hour = AppInstance.getInstance().getSharedPreferencesManager().getBoolean("key_is_24_hour_fotmat", true);
            if (is24Hour) {
                timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
                ampmText.setVisibility(View.GONE);
            } else {
                timeFormat = new SimpleDateFormat("hh:mm", Locale.US);
                ampmText.setVisibility(View.VISIBLE);
            }
        }
        // Example: at 15:05 the 12-hour format shows 03:05 with PM, and at 00:10 it shows 12:10
        // with AM. The label is set even while it is hidden.
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
            ampmText.setText(R.string.add_alarm_PM);
        } else {
            ampmText.setText(R.string.add_alarm_AM);
        }
        timeText.setText(timeFormat.format(calendar.getTime()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clearing ignoreIntent first lets each new intent restart the ringing and reset the
        // countdown to the full eight minutes.
        ignoreIntent = false;
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The back key is swallowed, so the screen is left through the close button or the end of the
     * countdown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // The InterstitialAdEvent is posted before teardown, and the timer notification is
        // cancelled after cleanup.
        EventBusHelper.post(new InterstitialAdEvent());
        super.onDestroy();
        cleanup();
        NotificationHelper.getInstance().cancelTimerNoti();
    }

    private void cleanup() {
        releaseMediaPlayer();
        stopVibrate();
        destroyWebView();
        if (ringTimer != null) {
            ringTimer.cancel();
        }
    }

    public void startVibrate() {
        VibrateUtils.vibrateRepeatedly();
    }

    public void stopVibrate() {
        VibrateUtils.vibrateCancel();
    }

    private void destroyWebView() {
        if (webView != null) {
            // The child views are removed and the web view is detached from its parent before
            // destroy is called on it.
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Starts this screen with a plain explicit intent that carries no extras; handleIntent does
     * not read the intent's contents.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RingDownActivity.class);
        context.startActivity(intent);
    }
}
