/*
 * Shows the launch screen and moves on to HomeActivity once ring data is ready, carrying over any
 * push payload found in the launching intent's extras. onCreate registers on the event bus and
 * starts calendar initialisation. If RingManager already reports loading done, it calls the event
 * handler directly. Otherwise the handler waits for a ClockRefreshEvent on the main thread. The
 * handler turns the intent extras into a FirebasePushExtra, adds it to the bundle only when its
 * type is non-empty, starts the home screen and finishes.
 */
package com.lorvirio.smartclock.function.launch;

import android.os.Bundle;
import android.text.TextUtils;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.bean.FirebasePushExtra;
import com.lorvirio.smartclock.function.clock.CalendarDataManager;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.function.clock.model.ClockRefreshEvent;
import com.lorvirio.smartclock.function.home.HomeActivity;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 启动界面，数据加载好后跳转到HomeActivity
 */
public class LauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Registering before init and before the done check means a ClockRefreshEvent posted in
        // between still reaches this screen.
        EventBusHelper.register(this);
        CalendarDataManager.getInstance().init();
        if (RingManager.getInstance().isDataLoadingDone()) {
            // Passing null is fine because the handler never reads its event argument.
            onEventMainThread(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClockRefreshEvent clockRefreshEvent) {
        Bundle bundle = new Bundle();
        if (getIntent() != null) {
            FirebasePushExtra extra = parseFirebasePushExtra(getIntent().getExtras());
            // A payload without a type is dropped, so HomeActivity gets an empty bundle, as for a
            // normal launch.
            if (extra != null && !TextUtils.isEmpty(extra.getType())) {
                bundle.putBoolean("has_data", true);
                bundle.putSerializable("push_data", extra);
            }
        }
        HomeActivity.startActivity(this, bundle);
        // Finishing removes the launcher from the back stack, so Back from the home screen does
        // not return here.
        finish();
    }

    // 解析firebase
    private FirebasePushExtra parseFirebasePushExtra(Bundle bundle) {
        // No extras means no push payload.
        if (bundle == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        FirebasePushExtra extra = null;
        try {
            // Each extra is copied into a JSON object under its own key. Gson then fills the
            // matching FirebasePushExtra fields and ignores keys that have no field.
            for (String key : bundle.keySet()) {
                jsonObject.put(key, bundle.get(key));
            }
            extra = new Gson().fromJson(jsonObject.toString(), FirebasePushExtra.class);
        } catch (Exception e) {
            // On any failure extra stays null, so the launch goes on without push data.
            e.printStackTrace();
        }
        return extra;
    }
}
