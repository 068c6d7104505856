/*
 * Full-screen side menu that reveals itself from the close button shortly after opening and
 * animates shut before finishing. initViews wires the views, schedules the reveal 100 ms later and
 * loads the skin red-dot flag off the main thread. applyDynamicViews passes views and resources to
 * dynamicAddView. Tapping the background or the close button, or pressing Back, runs the hide
 * animation, and its onHideEnd callback finishes the screen. Menu items open other screens or post
 * bus events, and a SkinAppliedEvent also closes the menu.
 */
package com.lorvirio.smartclock.function.navigation;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.bedsideclock.BedsideClockActivity;
import com.lorvirio.smartclock.function.clock.activity.ChangeSkinActivity;
import com.lorvirio.smartclock.function.clock.model.ClockResetEvent;
import com.lorvirio.smartclock.function.clock.model.RedPointHideEvent;
import com.lorvirio.smartclock.function.clock.model.SkinAppliedEvent;
import com.lorvirio.smartclock.function.setup.SetUpActivity;
import com.lorvirio.smartclock.statistics.StatisticsUploader;
import com.lorvirio.smartclock.util.ThreadUtils;
import com.lorvirio.smartclock.util.ViewRevealUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NavigationActivity extends BaseActivity implements View.OnClickListener, ViewRevealUtils.RevealCallback {

    private RelativeLayout rootLayout;
    private LinearLayout bedsideClockLayout;
    private LinearLayout setUpLayout;
    private LinearLayout userGuideLayout;
    private LinearLayout setThemeLayout;

    private ImageView closeImage;
    private ImageView bedsideClockImage;
    private TextView bedsideClockText;
    private TextView setUpText;
    private ImageView setUpImage;
    private ImageView userGuideImage;
    private TextView userGuideText;
    private TextView setThemeText;
    private ImageView setThemeImage;

    /**
     * Red dot on the theme entry. It shows while KEY_SHOW_SKIN_CHANGE_RED_IN is true, which is the
     * default, and is cleared for good the first time the theme entry is tapped.
     */
    private View skinRedPoint;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // Registration lets SkinAppliedEvent close the menu; onDestroy undoes it.
        EventBusHelper.register(this);

        initViews();
        applyDynamicViews();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        // The reveal runs 100 ms later, not here, so showMenu re-checks that the activity has not
        // finished in the meantime.
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMenu();
            }
        }, 100);

        closeImage = findViewById(R.id.top_close);
        closeImage.setOnClickListener(this);
        // The root layout also closes the menu, so a tap anywhere outside the item layouts, which
        // have their own listeners, hides it.
        findViewById(R.id.root_layout).setOnClickListener(this);

        bedsideClockLayout = findViewById(R.id.bedside_clock_layout);
        bedsideClockLayout.setOnClickListener(this);
        bedsideClockImage = findViewById(R.id.bedside_clock_img);
        bedsideClockText = findViewById(R.id.bedside_clock_text);

        setUpLayout = findViewById(R.id.set_up_layout);
        setUpLayout.setOnClickListener(this);
        setUpImage = findViewById(R.id.set_up_img);
        setUpText = findViewById(R.id.set_up_text);

        userGuideLayout = findViewById(R.id.user_guide_layout);
        userGuideLayout.setOnClickListener(this);
        userGuideImage = findViewById(R.id.user_guide_img);
        userGuideText = findViewById(R.id.user_guide_text);

        setThemeLayout = findViewById(R.id.set_theme_layout);
        setThemeLayout.setOnClickListener(this);
        setThemeImage = findViewById(R.id.set_theme_img);
        setThemeText = findViewById(R.id.set_theme_text);

        skinRedPoint = findViewById(R.id.v_red_skin);

        // The preference is read on a background thread; the visibility change is posted back to
        // the main thread because views may only be touched there.
        ThreadUtils.async(() -> {
            boolean showRedPoint = AppInstance.getInstance().getSharedPreferencesManager()
                    .getBoolean("KEY_SHOW_SKIN_CHANGE_RED_IN", true);
            ThreadUtils.main(() -> {
                if (showRedPoint) {
                    skinRedPoint.setVisibility(View.VISIBLE);
                } else {
                    skinRedPoint.setVisibility(View.GONE);
                }
            });
        });

    }

    @Override
    public void onBackPressed() {
        // Back does not finish at once: hideMenu animates and onHideEnd finishes. If the activity
        // is already finishing, Back does nothing.
        hideMenu();
    }

    private void applyDynamicViews() {
        // Each call gives dynamicAddView a view, an attribute name and the resource for that
        // attribute.
        dynamicAddView(rootLayout, "background", R.color.navigation_bg_black_94);

        dynamicAddView(bedsideClockImage, "src", R.mipmap.icon_bedside_clock);
        dynamicAddView(setUpImage, "src", R.mipmap.icon_set_up);
        dynamicAddView(userGuideImage, "src", R.mipmap.icon_lead_small);
        dynamicAddView(closeImage, "src", R.mipmap.icon_close);

        dynamicAddView(bedsideClockText, "textColor", R.color.navigation_text);
        dynamicAddView(bedsideClockImage, "src", R.mipmap.icon_bedside_clock);
        dynamicAddView(setUpText, "textColor", R.color.navigation_text);
        dynamicAddView(setUpImage, "src", R.mipmap.icon_set_up);

        dynamicAddView(setThemeText, "textColor", R.color.navigation_text);
        dynamicAddView(setThemeImage, "src", R.mipmap.icon_nav_skin);
        dynamicAddView(userGuideText, "textColor", R.color.navigation_text);
        dynamicAddView(userGuideImage, "src", R.mipmap.icon_lead_small);
    }

    private void showMenu() {
        if (!isFinishing() && !isDestroyed()) {
            // The reveal starts from closeImage, and this activity receives onShowEnd when it
            // completes.
            ViewRevealUtils.showViewFromPoint(rootLayout, closeImage, this);
        }
    }

    private void hideMenu() {
        if (!isFinishing() && !isDestroyed()) {
            // The animation's end calls onHideEnd, which is where the activity actually finishes.
            ViewRevealUtils.hideViewFromPoint(rootLayout, closeImage, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_layout:
            case R.id.top_close:
                hideMenu();
                break;
            case R.id.bedside_clock_layout:
                // Opening a screen from the menu leaves the menu open underneath; only the guide
                // entry and the close paths finish it.
                startActivity(new Intent(this, BedsideClockActivity.class));
                StatisticsUploader.uploadData("Sidebar_click_Bedside");
                break;
            case R.id.set_up_layout:
                startActivity(new Intent(this, SetUpActivity.class));
                StatisticsUploader.uploadData("Sidebar_click_set");
                break;
            case R.id.user_guide_layout:
                StatisticsUploader.uploadData("Sidebar_click_New_guidelines");
                // The reset event is posted and the menu finishes at once, skipping the hide
                // animation.
                EventBusHelper.post(new ClockResetEvent());
                finish();
                break;
            case R.id.set_theme_layout:
                startActivity(new Intent(this, ChangeSkinActivity.class));
                // The flag is written off the main thread, while the dot is hidden right away.
                // RedPointHideEvent lets other subscribers hide their own dot too.
                ThreadUtils.async(new Runnable() {
                    @Override
                    public void run() {
                        AppInstance.getInstance().getSharedPreferencesManager()
                                .commitBoolean("KEY_SHOW_SKIN_CHANGE_RED_IN", false);
                    }
                });
                skinRedPoint.setVisibility(View.GONE);
                EventBusHelper.post(new RedPointHideEvent());
                break;
        }
    }

    @Override
    public void onHideEnd() {
        finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With zero animations, the window closes without a transition on top of the reveal
            // that already played.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onShowEnd() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinAppliedEvent event) {
        // Applying a skin closes the menu directly, without the hide animation.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }
}
