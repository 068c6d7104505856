/*
 * Shows the saved calendar events in a list and opens AddCalendarEventActivity either to create a
 * new event or to edit the tapped one. The event list comes from the CalendarDataManager
 * singleton: it is read once when the view is built and again each time a ClockStopEvent arrives
 * on the main thread. The fragment subscribes to the event bus while its view is being created and
 * unsubscribes in onDestroyView, so each subscription lasts as long as one view. The add button
 * and the list are also registered for skinning, and the screen view and both kinds of click are
 * reported to the statistics uploader.
 */
package com.lorvirio.smartclock.function.home.clock;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.bean.CalendarEventDataBean;
import com.lorvirio.smartclock.function.clock.CalendarDataManager;
import com.lorvirio.smartclock.function.clock.activity.AddCalendarEventActivity;
import com.lorvirio.smartclock.function.clock.model.ClockStopEvent;
import com.lorvirio.smartclock.function.home.adapter.CalendarEventAdapter;
import com.lorvirio.smartclock.statistics.StatisticsUploader;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import solid.ren.skinlibrary.base.SkinBaseFragment;

public class CalendarEventFragment extends SkinBaseFragment implements View.OnClickListener,CalendarEventAdapter.OnCalendarEventClickListener{

    private View rootView;
    private RecyclerView recyclerView;
    private CalendarEventAdapter adapter;

    //添加按钮
    private View addButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_calendar_event,container,false);
        initViews();
        // This must run after initViews, because it fills the adapter that initViews creates.
        loadCalendarEvents();
        // Both views passed to dynamicAddView are looked up in initViews, so skinning has to come
        // last.
        applySkinAttrs();
        return rootView;
    }

    private void initViews(){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.calendarEventList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CalendarEventAdapter(getActivity());
        adapter.setOnCalendarEventClickListener(this);
        recyclerView.setAdapter(adapter);

        addButton = rootView.findViewById(R.id.calendarEventAddBtn);
        addButton.setOnClickListener(this);
    }

    private void loadCalendarEvents(){
        // Registering here pairs with the unregister in onDestroyView, so a view that is rebuilt
        // subscribes again.
        EventBusHelper.register(this);
        List<CalendarEventDataBean> calendarEventDataBeanList = CalendarDataManager.getInstance().getCalendarDataList();
        // A null or empty list is skipped, so on first load the adapter keeps its initial
        // contents.
        if(calendarEventDataBeanList != null && calendarEventDataBeanList.size() > 0){
            adapter.updateDatas(calendarEventDataBeanList);
        }
    }

    private void applySkinAttrs() {
        dynamicAddView(addButton, "background", R.drawable.home_clock_add_selector);
        dynamicAddView(recyclerView, "listItem", android.R.color.transparent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClockStopEvent event) {
        List<CalendarEventDataBean> calendarEventDataBeanList = CalendarDataManager.getInstance().getCalendarDataList();
        // Unlike the first load, an empty list is passed through here, so the list empties once
        // the last event is removed.
        if(calendarEventDataBeanList != null){
            adapter.updateDatas(calendarEventDataBeanList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //统计
        StatisticsUploader.uploadData("event_show");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.calendarEventAddBtn){
            //统计
            StatisticsUploader.uploadData("event_add_click");
            // Passing null opens the activity to add a new event rather than to edit one.
            AddCalendarEventActivity.newInstance(getActivity(),null);
        }
    }

    @Override
    public void onCalendarEventClick(CalendarEventDataBean calendarEventDataBean) {
        // A null item is ignored, so no statistic is sent and no screen opens.
        if(calendarEventDataBean != null){
            //统计
            StatisticsUploader.uploadData("event_item_click");
            AddCalendarEventActivity.newInstance(getActivity(),calendarEventDataBean);
        }
    }

}
