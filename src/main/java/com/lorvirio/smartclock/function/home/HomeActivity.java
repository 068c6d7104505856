/*
 * Hosts a four-page home pager under a custom title view, and at creation starts an update check,
 * a remote tool-action request that may load an ad, and the skin list download. initViews must run
 * before applyThemeViews and checkUpdate, because both read titleView and rootLayout. The activity
 * registers on the event bus for toolbar visibility, push dialogs, red-point hiding and
 * interstitial requests, and unregisters in onDestroy. The new-skin red point is kept in
 * SharedPreferences: the skin download sets it, startup reads it, and opening the menu clears it.
 * Push data reaches the activity through onNewIntent.
 */
package com.lorvirio.smartclock.function.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.ad.AdConfig;
import com.lorvirio.smartclock.ad.AdPresenter;
import com.lorvirio.smartclock.base.log.Logger;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.bean.FirebasePushExtra;
import com.lorvirio.smartclock.function.bean.SkinBean;
import com.lorvirio.smartclock.function.clock.model.InterstitialAdEvent;
import com.lorvirio.smartclock.function.clock.model.RedPointHideEvent;
import com.lorvirio.smartclock.function.clock.model.SkinListUpdatedEvent;
import com.lorvirio.smartclock.function.clock.model.ToolbarVisibilityEvent;
import com.lorvirio.smartclock.function.home.adapter.HomePagerAdapter;
import com.lorvirio.smartclock.function.navigation.NavigationActivity;
import com.lorvirio.smartclock.image.ImageLoader;
import com.lorvirio.smartclock.statistics.StatisticsUploader;
import com.lorvirio.smartclock.util.DensityUtils;
import com.lorvirio.smartclock.util.SkinManager;
import com.lorvirio.smartclock.util.ThreadUtils;
import com.lorvirio.smartclock.view.HomeTitleView;
import com.lorvirio.smartclock.view.TipPopup;
import com.update.Build;
import com.update.UpdateLib;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tool.action.api.ToolActionApi;

public class HomeActivity extends BaseActivity {

    private ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private HomeTitleView titleView;
    private View menuTip;
    private RelativeLayout rootLayout;

    /**
     * Starting at 0 makes the first back press always show the exit tip instead of leaving.
     */
    private long lastBackPressTime = 0L;

    private Context context;

    /**
     * Mirrors the pager's selected page, is set only in onPageSelected, and lets the tab clicks
     * skip reselecting the current page.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        context = this;
        initViews();
        applyThemeViews();
        checkUpdate();
        checkToolAction();
        loadSkins();

        // Registration comes after the views exist, so events handled on the main thread can touch
        // titleView and menuTip.
        EventBusHelper.register(this);
        // The launch intent is replayed only on a fresh start, so a recreated activity does not
        // show the push dialog again.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        }
    }

    private void loadSkins() {
        SkinManager.getInstance().downloadSkin(this, new SkinManager.SkinDownloadCallback() {
            @Override
            public void success(boolean isNew) {
                List<SkinBean> beans = SkinManager.getInstance().getSkinBeanList();
                for (int i = 0; i < beans.size(); i++) {
                    SkinBean skinBean = beans.get(i);
                    ImageLoader.preload(HomeActivity.this, skinBean.getThumb());
                    ImageLoader.preload(HomeActivity.this, skinBean.getImageUrl());
                }
                EventBusHelper.post(new SkinListUpdatedEvent());
                if (isNew) {
                    // Both flags are written off the main thread; only the OUT flag is read back
                    // in initViews and cleared when the menu button is tapped.
                    titleView.getRedPointView().setVisibility(View.VISIBLE);
                    //有新皮肤，预先设置红点出现的状态，当我们跳转到到NavigationActivity时，取消
                    ThreadUtils.async(() ->
                            AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("KEY_SHOW_SKIN_CHANGE_RED_OUT", true));
                    ThreadUtils.async(() ->
                            AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("KEY_SHOW_SKIN_CHANGE_RED_IN", true));

                }
            }

            @Override
            public void failed() {
            }
        });
    }

    private void checkToolAction() {
        ToolActionApi.getToolAction(new ToolActionApi.ToolActionCallback() {
            @Override
            public void onActionSuccess(JSONObject result) {
                Logger.d("HomeActivity", "onActionSuccess：" + result.toString());
                try {
                    AdConfig.initFilterAd(result);
                    AdPresenter.getInstance().loadAd("17025_69416", "17025_69416", null, 3);
                } catch (Exception e) {
                    Logger.e("HomeActivity", e);
                }
            }

            @Override
            public void onActionError(String error) {
                Logger.d("HomeActivity", "onActionError ：" + error);
            }
        }, true, 119);
    }


    private void checkUpdate() {
        com.update.Build builder = new com.update.Build.Builder(this)
                .setEventCallback(new UpdateLib.EventCallback() {
                    @Override
                    public void onLaterClicked() {

                    }

                    @Override
                    public void onExitClicked() {
                        // Exit from the update prompt closes the home screen, while the other
                        // update callbacks do nothing.
                        HomeActivity.this.finish();
                    }

                    @Override
                    public void onUpdateClicked() {

                    }

                    @Override
                    public void onShowed() {

                    }
                })
                .isTest(false)

                .build();
        UpdateLib.check(builder);

        // The calendar red point and tip keep showing until KEY_CALENDAR_CLICK_EVENT becomes true,
        // which happens only when page 1 is selected.
        if (!AppInstance.getInstance().getSharedPreferencesManager().getBoolean("KEY_CALENDAR_CLICK_EVENT", false)) {
            titleView.getCalendarRePoint().setVisibility(View.VISIBLE);
            showCalendarTip();
        } else {
            titleView.getCalendarRePoint().setVisibility(View.GONE);
        }
    }

    private void showCalendarTip() {
        Calendar c = Calendar.getInstance();
        int curDay = c.get(Calendar.DAY_OF_YEAR);
        // Day 73 gives 73 / 365 × 100 = 20.00, so the tip reads "has passed 20.00%"; %.2f follows
        // the default locale, so the decimal separator can be a comma.
        String progress = String.format("%.2f", curDay / 365f * 100);
        TipPopup windowCalendarTip = new TipPopup(this, R.layout.windown_calendar_tip);
        windowCalendarTip.setText(c.get(Calendar.YEAR) + " has passed " + progress + "%");
        // The tip is anchored under tab 1, the same page that clears the calendar flag, and
        // shifted 10 dp down.
        windowCalendarTip.showDown(titleView.getTabView(1), 0, DensityUtils.dip2px(this, 10f));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToolbarVisibilityEvent event) {
        // HomeActivity posts GONE here when it opens the menu, which hides the tip.
        menuTip.setVisibility(event.visibility);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FirebasePushExtra fireBaseExtra) {
        // Only pushes of type "inappsdialog" show a dialog, and all other types are ignored.
        if (TextUtils.equals(fireBaseExtra.getType(), "inappsdialog")) {
            new AlertDialog.Builder(HomeActivity.this)
                    .setTitle(fireBaseExtra.getTitle())
                    .setMessage(fireBaseExtra.getContent())
                    .setPositiveButton("confirm", (dialog, which) -> {
                        // Confirm opens a market details link through ACTION_VIEW before
                        // dismissing the dialog.
                        Uri uri = Uri.parse("market://details?id=com.example.alarmclock");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                        dialog.dismiss();
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RedPointHideEvent event) {
        titleView.getRedPointView().setVisibility(View.GONE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InterstitialAdEvent event) {
        AdPresenter.getInstance().showInterstitalAd("17025_50776", null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A push arrives here, from onCreate on a cold start or for an already running home
        // screen; it needs has_data set to true and a push_data extra.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();

        // The extra is cast to FirebasePushExtra and handed straight to onEvent, so it runs on the
        // calling thread instead of through the bus.
        if (bundle.getBoolean("has_data", false)) {
            FirebasePushExtra fireBaseExtra = (FirebasePushExtra) bundle.getSerializable("push_data");
            if (fireBaseExtra != null) {
                onEvent(fireBaseExtra);
            }
        }
    }

    /**
     * Passes each of the four tab icons, the indicator, the right button and the root layout to
     * dynamicAddView, each with an attribute name and a default resource.
     */
    private void applyThemeViews() {

        //mark 动态设置的内容1（顶部Title的Tab按钮图标）
        dynamicAddView(titleView.getTabView(0), "src", R.drawable.icon_home_clock_selector);
        dynamicAddView(titleView.getTabView(1), "src", R.drawable.icon_home_event_selector);
        dynamicAddView(titleView.getTabView(2), "src", R.drawable.icon_home_timer_selector);
        dynamicAddView(titleView.getTabView(3), "src", R.drawable.icon_home_stopwatch_selector);
        dynamicAddView(titleView.getIndicatorView(), "background", R.mipmap.icon_home_indicator);
        //mark 动态设置的内容2（顶部Title的Right按钮）
        dynamicAddView(titleView.getRightView(), "src", R.mipmap.icon_home_menu);
        //mark 动态设置的内容3（根布局背景）
        dynamicAddView(rootLayout, "key_circular_reveal", R.drawable.bg_clock_gradient_shape);
        dynamicAddView(rootLayout, "key_circular_reveal", R.drawable.bg_clock_gradient_shape);
    }


    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        long sinceLastPress = now - lastBackPressTime;
        // The tip is shown again when more than 4000 ms have passed or when the difference is
        // negative because the clock moved back. For example, a first press at 10,000 followed by
        // one at 13,500 exits, while one at 14,500 shows the tip again.
        if (sinceLastPress > 4 * 1000 || sinceLastPress < 0) {
            // This stores a fresh reading rather than now, so the window begins a few milliseconds
            // after the check.
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, R.string.tip_back_press, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering on destroy stops the bus from calling into a dead activity.
        EventBusHelper.unregister(this);
        AdPresenter.getInstance().destoryAd("17025_84387");
        AdPresenter.getInstance().destoryAd("17025_69416");
        AdPresenter.getInstance().destoryAd("17025_50776");
    }

    private void initViews() {
        menuTip = findViewById(R.id.menu_tip);
        // Tapping the menu tip hides it.
        menuTip.setOnClickListener(v -> menuTip.setVisibility(View.GONE));


        rootLayout = (RelativeLayout) findViewById(R.id.home_root_layout);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.ly_home_viewpager);
        viewPager.setAdapter(pagerAdapter);
        titleView = (HomeTitleView) findViewById(R.id.view_home_title);


        //检测是否需要显示红点
        ThreadUtils.async(() -> {
            // The preference is read off the main thread, and only the view update is posted back
            // to the main thread.
            boolean hasNew = AppInstance.getInstance().getSharedPreferencesManager().getBoolean("KEY_SHOW_SKIN_CHANGE_RED_OUT", false);
            ThreadUtils.main(() -> {
                if (hasNew)
                    titleView.getRedPointView().setVisibility(View.VISIBLE);
                else
                    titleView.getRedPointView().setVisibility(View.GONE);
            });
        });

        //设置预加载视图数量，默认1 ，加载四个
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator follows the drag by page index plus fractional offset.
                titleView.updateTabIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                titleView.updateTitleColorByPosition(position);
                //数据上报
                if (position == 0) {
                    StatisticsUploader.uploadData("clock_show");
                } else if (position == 1) {
                    // Selecting page 1 stores the calendar flag on the main thread and hides its
                    // red point, so the tip never returns on later launches.
                    AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("KEY_CALENDAR_CLICK_EVENT", true);
                    StatisticsUploader.uploadData("clcik_event");
                    titleView.getCalendarRePoint().setVisibility(View.GONE);
                } else if (position == 2) {
                    StatisticsUploader.uploadData("timer_show");
                } else if (position == 3) {
                    StatisticsUploader.uploadData("stopwatch_show");
                }

                // Every page selection, whichever tab it is, asks for the interstitial.
                AdPresenter.getInstance().showInterstitalAd("17025_69416", null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        titleView.setTab1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard avoids calling setCurrentItem for the page already shown.
                if (currentTab != 0) viewPager.setCurrentItem(0);
            }
        });
        titleView.setTab2OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 1) viewPager.setCurrentItem(1);
            }
        });
        titleView.setTab3OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 2) viewPager.setCurrentItem(2);
            }
        });
        titleView.setTab4OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 3) viewPager.setCurrentItem(3);
            }
        });


        //设置右边的按钮效果
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUploader.uploadData("clock_Sidebar_show");
                // Opening the menu hides the red point, launches NavigationActivity, posts GONE
                // for the menu tip and clears the OUT flag asynchronously.
                titleView.getRedPointView().setVisibility(View.GONE);
                startActivity(new Intent(HomeActivity.this, NavigationActivity.class));
                // The launch transition is disabled only on API 21 and above.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    overridePendingTransition(0, 0);
                }
                EventBusHelper.post(new ToolbarVisibilityEvent(View.GONE));
                //当用户进入到NavigationActivity，我们要取消红点
                ThreadUtils.async(() ->
                        AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("KEY_SHOW_SKIN_CHANGE_RED_OUT", false));
            }
        });
    }

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        // A null bundle launches the home screen with no extras, so onNewIntent returns early.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
