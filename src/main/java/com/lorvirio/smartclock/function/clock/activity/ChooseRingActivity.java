/*
 * Lets the user pick an alarm ring from pages hosted in a ViewPager, kept in step with a
 * ChooseMusicTitleView tab strip. Pages report a choice by posting a MediaSelection on the event
 * bus. The handler here previews that ring on one looping MediaPlayer, reading built-in rings from
 * the app's assets and other paths through MediaUtils. When the screen is destroyed, the player is
 * released and a "setclock_click_ring" statistic is uploaded with the ring stored in RingManager's
 * add-alarm bean. A FlagEvent(true) is then posted.
 */
package com.lorvirio.smartclock.function.clock.activity;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.bean.MediaInfo;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.function.clock.adapter.RingPagerAdapter;
import com.lorvirio.smartclock.function.clock.model.FlagEvent;
import com.lorvirio.smartclock.function.clock.model.MediaSelection;
import com.lorvirio.smartclock.util.MediaUtils;
import com.lorvirio.smartclock.statistics.StatisticsBean;
import com.lorvirio.smartclock.statistics.StatisticsUploader;
import com.lorvirio.smartclock.view.ChooseMusicTitleView;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseRingActivity extends BaseActivity {

    private ImageView topBgView;
    private ImageView closeView;
    private TextView titleView;
    private RingPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ChooseMusicTitleView titleTabView;
    private int currentTab = 0;
    /**
     * One player is reused for every preview; it is created at the end of onCreate and set to null
     * in onDestroy, and onEvent skips any selection while it is null.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_ring);
        EventBusHelper.register(this);
        initViews();
        initData();
        // Created after registering with the bus, so a selection delivered before this line is
        // dropped by the null check in onEvent.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        StatisticsBean statisticsBean = new StatisticsBean("setclock_click_ring");
        // These defaults are uploaded when RingManager holds no add-alarm bean: an empty ring name
        // and entrance "0".
        String ringName = "";
        String entrance = "0";
        if (RingManager.getInstance().getAddAlarmBean() != null) {
            ringName = RingManager.getInstance().getAddAlarmBean().mStrRing;
            // Entrance is "0" when mFlagIsNewClock is true and "1" when it is false.
            entrance = RingManager.getInstance().getAddAlarmBean().mFlagIsNewClock ? "0" : "1";
        }
        statisticsBean.statisticsObject = ringName;
        statisticsBean.entrance = entrance;
        StatisticsUploader.uploadData(statisticsBean);
        // Posted after the statistic upload, on every destroy of this screen.
        EventBusHelper.post(new FlagEvent(true));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaSelection selection) {
        MediaInfo mediaInfo = selection.mediaInfo;
        if (mediaInfo != null && mediaPlayer != null) {
            try {
                // Stopping and then resetting returns the player to its idle state, which
                // MediaPlayer requires before setDataSource can be called again; without reset, a
                // second selection would throw IllegalStateException.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                if (RingManager.getInstance().musicIsFromInner(mediaInfo.getMediaPath())) {
                    // Built-in rings are read from the app's assets; the start offset and length
                    // select the asset's bytes inside the opened descriptor, which is closed once
                    // the player has been given it.
                    AssetFileDescriptor fd = getAssets().openFd(mediaInfo.getMediaPath());
                    mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                    fd.close();
                } else {
                    MediaUtils.setMediaPlayerDataSource(this, mediaPlayer, mediaInfo.getMediaPath());
                }
                // The preview loops until another selection replaces it or the screen is
                // destroyed.
                mediaPlayer.setLooping(true);
                // prepare is synchronous, so start can follow straight away.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void initViews() {
        topBgView = findViewById(R.id.top_bg);
        closeView = findViewById(R.id.top_close);
        titleView = findViewById(R.id.top_title);
        pagerAdapter = new RingPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.ly_choose_viewpager);
        viewPager.setAdapter(pagerAdapter);
        titleTabView = findViewById(R.id.view_choose_title);

        // Keeps up to four pages on either side alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator follows a drag using the fractional offset, for example sitting
                // halfway between tabs 0 and 1 at position 0 with offset 0.5.
                titleTabView.updateTabIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // currentTab lets the tab click listeners skip setCurrentItem for the page already
                // shown.
                currentTab = position;
                titleTabView.updateTitleColorByPosition(position);
                // Only positions 0 to 2 upload a statistic; any other position uploads nothing.
                if (position == 0) {
                    StatisticsUploader.uploadData("clock_show");
                } else if (position == 1) {
                    StatisticsUploader.uploadData("timer_show");
                } else if (position == 2) {
                    StatisticsUploader.uploadData("stopwatch_show");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        titleTabView.setTab1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab != 0) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        titleTabView.setTab2OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab != 1) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        titleTabView.setTab3OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab != 2) {
                    viewPager.setCurrentItem(2);
                }
            }
        });
        titleView.setText(R.string.media_play_title);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData(){}
}
