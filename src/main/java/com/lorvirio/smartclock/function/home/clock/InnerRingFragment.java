/*
 * Lists the inner ring entries held by the RingManager singleton and lets the user pick one. A tap
 * stores the choice through RingManager.changeAddDataBeanRing and posts a MediaSelection tagged
 * with this tab's type. The other ring tabs post the same event with their own types. When such an
 * event arrives from another tab, this fragment re-checks whether its list is empty and redraws
 * it. The fragment subscribes in onCreateView and unsubscribes in onDestroy.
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
import com.lorvirio.smartclock.function.clock.model.MediaSelection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 内部铃声Fragment
 */
public class InnerRingFragment extends Fragment {
    /**
     * Tags selections made in this tab; onEvent drops events that carry this same value.
     */
    private final int tabType = 0;

    private View rootView;
    private RecyclerView recyclerView;
    private View emptyView;
    private LinearLayoutManager layoutManager;
    private MediaListAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // 创建一个可供使用的Layout文件用于填充该Fragment
        rootView = inflater.inflate(R.layout.fragment_choose_tab, container, false);
        initViews();
        EventBusHelper.register(this);
        return rootView;
    }

    /**
     * 使用RecyclerView，读取内部铃声
     */
    private void initViews() {
        emptyView = rootView.findViewById(R.id.iv_choose_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_choose_tab);
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new MediaListAdapter(getActivity());
        adapter.setMediaInfos(RingManager.getInstance().getInnerRingList());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnMediaClickListener(new MediaListAdapter.MediaClickListener() {
            @Override
            public void onMediaClick(MediaInfo mediaInfo) {
                RingManager.getInstance().changeAddDataBeanRing(mediaInfo);

                // The tab type lets a receiver tell which tab sent the selection, and other tabs
                // refresh in response.
                EventBusHelper.post(new MediaSelection(mediaInfo, tabType));
            }
        });
        // Must come after the adapter is created, because the non-empty branch calls
        // notifyDataSetChanged on it.
        updateEmptyState();
    }

    private void updateEmptyState() {
        // Reads the list from RingManager again rather than from the adapter, so the check follows
        // whatever RingManager holds now.
        if (RingManager.getInstance().getInnerRingList().size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            // The list redraws on every non-empty check, which also updates which entry shows as
            // selected after a pick in another tab.
            adapter.notifyDataSetChanged();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaSelection event) {
        // Example: an event with tabType 1 from the system ring tab refreshes this list, while one
        // with tabType 0 from this tab is ignored.
        if (tabType != event.tabType)
            updateEmptyState();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }
}
