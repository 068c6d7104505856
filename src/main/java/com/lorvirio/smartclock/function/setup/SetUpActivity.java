/*
 * Settings screen for music-stream volume, screen timeout, theme, vibration and 12/24-hour
 * display, with a link to AboutActivity. initData seeds each control from AudioManager, shared
 * preferences and SkinManager. The listeners then push changes back: the seek bar sets the music
 * stream volume, the check boxes commit preferences, and the timeout and theme dialogs report
 * choices through callbacks that update labels and upload statistics. A flag blocks volume changes
 * until the first onResume.
 */
package com.lorvirio.smartclock.function.setup;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.base.dialog.ThemeDialog;
import com.lorvirio.smartclock.base.dialog.TimeOutDialog;
import com.lorvirio.smartclock.function.clock.model.ClockDismissEvent;
import com.lorvirio.smartclock.statistics.StatisticsBean;
import com.lorvirio.smartclock.statistics.StatisticsUploader;
import com.lorvirio.smartclock.util.SkinManager;

/**
 * 设置界面
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ThemeDialog.ThemeCheckListener, TimeOutDialog.TimeOutCheckListener {

    /**
     * Null when the audio service is unavailable. In that case the seek bar keeps its layout
     * defaults and onProgressChanged never changes the volume.
     */
    private AudioManager audioManager;

    private ImageView topBackground;
    private ImageView closeImage;

    private SeekBar volumeSeekBar;

    private RelativeLayout screenTimeoutLayout;
    private RelativeLayout themeLayout;
    private TextView aboutText;

    private TextView timeOutText;
    private TextView themeText;

    private CheckBox vibrationCheck;
    private CheckBox hourFormatCheck;

    /**
     * Both dialogs are created on first tap and reused afterwards.
     */
    private TimeOutDialog timeOutDialog;
    private ThemeDialog themeDialog;

    // 界面恢复前不响应音量进度变化
    private boolean ignoreVolumeChange=true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        initViews();
        initData();
        initPlaceholder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The setProgress call in initData fires onProgressChanged while the flag is still true,
        // so that update is skipped. Nothing sets the flag back, so after the first resume every
        // progress change reaches AudioManager.
        ignoreVolumeChange=false;
        StatisticsUploader.uploadData("set_show");
    }

    private void initViews() {
        topBackground = findViewById(R.id.top_bg);
        closeImage = findViewById(R.id.top_close);
        closeImage.setOnClickListener(this);
        volumeSeekBar = findViewById(R.id.clock_volume);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        screenTimeoutLayout = findViewById(R.id.screen_timeout_layout);
        screenTimeoutLayout.setOnClickListener(this);
        themeLayout = findViewById(R.id.theme_layout);
        themeLayout.setOnClickListener(this);
        aboutText = findViewById(R.id.setting_about);
        aboutText.setOnClickListener(this);
        timeOutText = findViewById(R.id.time_out_text);
        themeText = findViewById(R.id.theme_text);
        vibrationCheck = findViewById(R.id.vibration_check);
        vibrationCheck.setOnCheckedChangeListener(this);
        hourFormatCheck = findViewById(R.id.hour_format_check);
        hourFormatCheck.setOnCheckedChangeListener(this);
    }

    private void initPlaceholder() {

    }

    private void initData() {
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Max is set before progress because SeekBar clamps progress to its current max. For
            // example, a max of 15 and a volume of 7 puts the thumb at 7 of 15.
            volumeSeekBar.setMax(maxVolume);
            volumeSeekBar.setProgress(currVolume);
        }
        // Without a saved value, the label falls back to the 10-minute string.
        String timeOut = AppInstance.getInstance().getSharedPreferencesManager().getString("key_time_out", getString(R.string.dialog_10_minutes));
        timeOutText.setText(timeOut);
        String theme = SkinManager.getInstance().getCurrentSkinName();
        themeText.setText(theme);
        boolean vibration = AppInstance.getInstance().getSharedPreferencesManager().getBoolean("key_is_vibration", false);
        // The listeners are attached in initViews, so setChecked here calls onCheckedChanged
        // whenever the saved value differs from the box's initial state, and that commits the
        // value again.
        vibrationCheck.setChecked(vibration);
        boolean is24Hour = AppInstance.getInstance().getSharedPreferencesManager().getBoolean("key_is_24_hour_fotmat", true);
        hourFormatCheck.setChecked(is24Hour);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_close:
                finish();
                break;
            case R.id.screen_timeout_layout:
                if (timeOutDialog == null) {
                    timeOutDialog = new TimeOutDialog(this, true);
                    timeOutDialog.setOnTimeOutCheckListener(this);
                }
                // The dialog is preselected from the current label each time it opens, so it
                // matches the last choice, even one made during this visit.
                timeOutDialog.setViewCheckByString(timeOutText.getText().toString());
                timeOutDialog.show();
                break;
            case R.id.setting_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.theme_layout:
                StatisticsUploader.uploadData("set_click_themes");
                if (themeDialog == null) {
                    themeDialog = new ThemeDialog(this, true);
                    themeDialog.setOnThemeCheckListener(this);
                }
                // As with the timeout dialog, the current theme label picks the checked entry.
                themeDialog.setViewCheckByString(themeText.getText().toString());
                themeDialog.show();
                break;
        }
    }

    @Override
    public void onTimeOutCheck(String timeOut) {
        // Only the label and a statistic are updated here.
        timeOutText.setText(timeOut);
        StatisticsBean statistics = new StatisticsBean("set_duration_change");
        statistics.statisticsObject = timeOut;
        StatisticsUploader.uploadData(statistics);
    }

    @Override
    public void onThemeCheck(String theme) {
        themeText.setText(theme);
        StatisticsBean statistics = new StatisticsBean("set_themes_change");
        statistics.statisticsObject = theme;
        StatisticsUploader.uploadData(statistics);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.vibration_check:
                AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("key_is_vibration", isChecked);
                break;
            case R.id.hour_format_check:
                AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("key_is_24_hour_fotmat", isChecked);
                // ClockDismissEvent is posted after the new format is committed.
                EventBusHelper.post(new ClockDismissEvent());
                // The statistic records the chosen format as a label: checked uploads the 24-hour
                // text, unchecked the 12-hour text.
                if (isChecked) {
                    StatisticsBean statistics = new StatisticsBean("set_time_change");
                    statistics.statisticsObject = "24小时";
                    StatisticsUploader.uploadData(statistics);
                } else {
                    StatisticsBean statistics = new StatisticsBean("set_time_change");
                    statistics.statisticsObject = "12小时";
                    StatisticsUploader.uploadData(statistics);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The volume is applied only when the manager exists, the progress is within the stream's
        // max (0 to 15 for a max of 15) and the startup guard is off. fromUser is not checked, so
        // programmatic changes after resume apply too. FLAG_PLAY_SOUND plays a feedback tone at
        // the new level.
        if (audioManager != null && progress <= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) && !ignoreVolumeChange) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
