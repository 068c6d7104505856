/*
 * Lists audio found on the SD card so the user can choose a ring. Before building the list, it
 * asks the shared PermissionChecker for storage permission; only a successful check has
 * RingManager load the SD rings. A tap records the choice in RingManager and posts a
 * MediaSelection tagged with tab type 2. The list's empty state is re-checked when another tab
 * posts a selection and on every ClockSyncEvent. In onDestroy the fragment removes its permission
 * listener and leaves the event bus.
 */
package com.lorvirio.smartclock.function.home.clock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.bean.MediaInfo;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.function.clock.adapter.MediaListAdapter;
import com.lorvirio.smartclock.function.clock.model.ClockSyncEvent;
import com.lorvirio.smartclock.function.clock.model.MediaSelection;
import com.lorvirio.smartclock.permission.PermissionCallback;
import com.lorvirio.smartclock.util.PermissionChecker;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SD卡铃声
 */
public class SdRingFragment extends Fragment {

    /**
     * Tab type 2 tags selections from this tab; onEvent ignores MediaSelection events carrying it.
     */
    private final int tabType = 2;

    private View rootView;
    private RecyclerView recyclerView;
    private View emptyView;
    private LinearLayoutManager layoutManager;
    private MediaListAdapter adapter;
    private PermissionChecker permissionManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // 创建一个可供使用的Layout文件用于填充该Fragment
        rootView = inflater.inflate(R.layout.fragment_choose_tab, container, false);
        // The permission check starts before initViews, so anything initSdRing has loaded by then
        // is what the adapter first receives.
        requestStoragePermission();
        initViews();
        EventBusHelper.register(this);
        return rootView;
    }

    /**
     * 请求SD卡读取权限
     */
    private void requestStoragePermission() {
        // The checker is a shared instance, so the listener added here stays until onDestroy
        // removes it.
        permissionManager = PermissionChecker.getInstance();
        permissionManager.addCheckPermissionStateListener(new PermissionCallback() {
            @Override
            public void onCheckPermissionStateSuccess(List<String> successPermissionList) {
                // Only a granted permission loads the SD rings; on failure or permanent denial
                // nothing is loaded, and the empty view shows if RingManager's list stays empty.
                RingManager.getInstance().initSdRing();
            }

            @Override
            public void onCheckPermissionStateFail(List<String> failPermissionList) {
            }

            @Override
            public void onAlwaysDeniedPermission(List<String> failPermissionList) {
            }
        });
        // Starts the check; its outcome comes back through the listener registered above.
        permissionManager.checkStoragePermission();
    }

    /**
     * 使用RecyclerView，读取SD卡音频列表
     */
    private void initViews() {
        emptyView = rootView.findViewById(R.id.iv_choose_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_choose_tab);
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new MediaListAdapter(getActivity());
        adapter.setMediaInfos(RingManager.getInstance().getSdRingList());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnMediaClickListener(new MediaListAdapter.MediaClickListener() {
            @Override
            public void onMediaClick(MediaInfo mediaInfo) {
                RingManager.getInstance().changeAddDataBeanRing(mediaInfo);

                // Lets the inner and system tabs refresh after a pick here; this tab skips its own
                // event by tab type.
                EventBusHelper.post(new MediaSelection(mediaInfo, tabType));
            }
        });
        // Must follow the adapter setup, because a non-empty list leads to notifyDataSetChanged on
        // the adapter.
        updateEmptyState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaSelection event) {
        if (tabType != event.tabType)
            updateEmptyState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClockSyncEvent event) {
        // A sync event refreshes the list whatever its source, so SD ring changes made elsewhere
        // appear here.
        updateEmptyState();
    }

    private void updateEmptyState() {
        // The list is read fresh from RingManager, so the result reflects any rings initSdRing has
        // loaded since initViews ran.
        if (RingManager.getInstance().getSdRingList().size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener from the shared PermissionChecker so its callbacks no longer reach
        // this fragment.
        permissionManager.removeCheckPermissionStateListener();
        EventBusHelper.unregister(this);
    }
}
