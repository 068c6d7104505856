/*
 * Shows the skin list held by SkinManager in a three-column grid. While that list is still
 * loading, a loading overlay covers the grid, and while the device is offline a tappable error bar
 * is shown. onCreate registers a connectivity receiver, binds the views, reads the list and its
 * state, builds the grid and only then subscribes to the event bus. The receiver and onResume both
 * drive the error bar through setNetErrorVisible. A SkinListUpdatedEvent re-reads the list, while
 * a SkinAppliedEvent marks the matching skin selected and closes the screen.
 */
package com.lorvirio.smartclock.function.clock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.bean.SkinBean;
import com.lorvirio.smartclock.function.clock.adapter.SkinAdapter;
import com.lorvirio.smartclock.function.clock.model.SkinAppliedEvent;
import com.lorvirio.smartclock.function.clock.model.SkinListUpdatedEvent;
import com.lorvirio.smartclock.util.DensityUtils;
import com.lorvirio.smartclock.util.DownloadManager;
import com.lorvirio.smartclock.util.HttpUtil;
import com.lorvirio.smartclock.util.SkinManager;
import com.lorvirio.smartclock.view.GridDividerDecoration;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeSkinActivity extends BaseActivity{
    private List<SkinBean> skinList;
    private SkinAdapter skinAdapter;
    private FrameLayout loadingLayout;
    private View netErrorView;
    private TextView checkTextView;
    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private NetWorkChangReceiver netWorkChangReceiver;

    public class NetWorkChangReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's extras are ignored: any of the three registered actions just triggers a
            // fresh connectivity check through HttpUtil.
            boolean isConnected = HttpUtil.isNetworkConnected(ChangeSkinActivity.this);
            setNetErrorVisible(!isConnected);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_skin);
        netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Stays registered from onCreate until onDestroy, so it also fires while the screen is
        // paused; the null guard in setNetErrorVisible covers any call made before initViews has
        // bound the bar.
        registerReceiver(netWorkChangReceiver, intentFilter);
        initViews();
        // Must run before initRecyclerView, because the adapter is built from the skinList field
        // that this call fills.
        loadSkinData();
        initRecyclerView();
        // Subscribed last, so both event handlers can rely on skinList and skinAdapter already
        // being set.
        EventBusHelper.register(this);
    }

    private void initViews() {
        checkTextView = findViewById(R.id.check);
        // setFlags replaces every paint flag with anti-aliasing alone, and the next line ORs
        // underline back in; swapping the two lines would drop the underline.
        checkTextView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        checkTextView.getPaint().setFlags(checkTextView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        netErrorView = findViewById(R.id.netError);
        // The error bar doubles as a shortcut to the system Wi-Fi settings screen.
        netErrorView.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));

        loadingLayout = findViewById(R.id.loadingAnimation);
        TextView titleTextView = findViewById(R.id.top_title);
        titleTextView.setText(getResources().getString(R.string.skin_change));

        findViewById(R.id.top_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * The loading overlay shows while the list loads (state 0) and hides once it has loaded or
     * failed.
     */
    private void loadSkinData() {
        // Reassigned on every call, including the one made after a SkinListUpdatedEvent.
        skinList = SkinManager.getInstance().getSkinBeanList();
        int state = SkinManager.getInstance().getState();
        // 0: skins still loading, 1: skins loaded, 2: the list failed or was empty
        if (state == 0) {
            // Only state 0 shows the overlay, so a failed or empty list (state 2) hides it just
            // like a loaded one.
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rv_skin);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        skinAdapter = new SkinAdapter(this, skinList);
        recyclerView.setAdapter(skinAdapter);
        // The 6 dp item spacing is converted to pixels for the current screen density before it
        // reaches the decoration.
        recyclerView.addItemDecoration(new GridDividerDecoration(DensityUtils.dip2px(this, 6.0F), -1));
        skinAdapter.setListener(new SkinAdapter.OnSkinClickListener() {
            @Override
            public void onItemClick(SkinBean data, int position) {
                // Only the tapped bean is passed on; the position argument is not used.
                SelectSkinActivity.startActivity(ChangeSkinActivity.this, data);
            }
        });
    }

    private void setNetErrorVisible(boolean visible) {
        if (netErrorView == null) {
            return;
        }
        if (visible) {
            netErrorView.setVisibility(View.VISIBLE);
        } else {
            netErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks connectivity on every return, for example after coming back from the Wi-Fi
        // settings opened by the error bar.
        setNetErrorVisible(!HttpUtil.isNetworkConnected(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinAppliedEvent event) {
        // Matches by name: every bean whose name equals event.skinName is selected and all others
        // are cleared, so an unknown name leaves no skin selected.
        for (int i = 0;  i < skinList.size(); i++) {
            SkinBean skinBean = skinList.get(i);
            if (skinBean.getName().equals(event.skinName)) {
                skinBean.setSelected(true);
            } else {
                skinBean.setSelected(false);
            }
        }
        skinAdapter.notifyDataSetChanged();
        // Applying a skin ends this screen right after the grid is refreshed.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinListUpdatedEvent event) {
        // Re-reading also re-evaluates the state, so the overlay disappears once SkinManager
        // leaves state 0.
        loadSkinData();
        skinAdapter.notifyDataSetChanged();
    }

    private void goBack() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(netWorkChangReceiver);
        DownloadManager.getInstance().removeAll();
        EventBusHelper.unregister(this);
    }

}
