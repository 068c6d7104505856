/*
 * Shows calendar events as RecyclerView rows. updateDatas replaces the adapter's own list and
 * redraws every row. Binding fills a row with the event's name, its formatted time, a
 * passed-or-upcoming label and a countdown view started from the event time. A row click is passed
 * on to the listener registered through setOnCalendarEventClickListener, if there is one.
 */
package com.lorvirio.smartclock.function.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.util.TimeUtils;
import com.lorvirio.smartclock.function.bean.CalendarEventDataBean;
import com.lorvirio.smartclock.view.CalendarEventCountdownTextView;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.c.h;

/**
 * 日历事件列表适配器
 */
public class CalendarEventAdapter extends RecyclerView.Adapter<CalendarEventAdapter.CalendarEventViewHolder> {

    private Context context;
    /**
     * The adapter owns this list. updateDatas copies element references into it, so later changes
     * to the caller's list do not reach the rows until updateDatas is called again.
     */
    private List<CalendarEventDataBean> events;
    private OnCalendarEventClickListener listener;

    public CalendarEventAdapter(Context context) {
        this.context = context;
        events = new ArrayList<>();
    }

    /**
     * The datas argument must not be null, because addAll on null throws. An empty list clears
     * every row.
     */
    public void updateDatas(List<CalendarEventDataBean> datas) {
        events.clear();
        events.addAll(datas);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CalendarEventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_home_calendar_event, parent, false);
        return new CalendarEventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarEventViewHolder holder, int position) {
        final CalendarEventDataBean eventDataBean = events.get(position);
        // The current time is read once per bind, so the status label stays as it is until the row
        // is bound again.
        long currentTime = System.currentTimeMillis();
        long eventTime = eventDataBean.getCalendarEventTime();

        holder.nameView.setTextColor(h.getColor(R.color.home_item_clock_text_color));
        holder.nameView.setText(eventDataBean.getCalendarEventName());

        holder.timeView.setTextColor(h.getColor(R.color.home_item_clock_text_color));
        holder.timeView.setText(TimeUtils.getSimpleDateByCurrentTime(eventTime));

        // The comparison is strict, so an event at exactly the current millisecond counts as
        // upcoming. For example, an event 1000 ms in the past gets "Time has passed", while one at
        // now + 0 gets "Will arrive in".
        String statusText = eventTime < currentTime ? "Time has passed" : "Will arrive in";
        holder.statusView.setTextColor(h.getColor(R.color.home_item_clock_text_color));
        holder.statusView.setText(statusText);

        holder.countdownView.setTextColor(h.getColor(R.color.home_item_clock_text_color));
        // Rows are recycled, so the countdown target is set again and the countdown restarted on
        // every bind rather than kept from the previous event.
        holder.countdownView.setCountdownTime(eventTime);
        holder.countdownView.startCountdown();

        holder.iconView.setImageDrawable(h.getDrawable(R.mipmap.icon_festival));

        holder.lineView.setBackgroundColor(h.getColor(R.color.line_item));

        holder.background.setBackground(h.getDrawable(R.drawable.bg_home_item_selector));
        // The lambda captures this bind's bean and reads listener when the click happens, so a
        // listener set after binding still gets clicks.
        holder.background.setOnClickListener(view -> {
            if (null != listener) {
                listener.onCalendarEventClick(eventDataBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Passing null is allowed; row clicks are then ignored.
     */
    public void setOnCalendarEventClickListener(OnCalendarEventClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up each child view by id once per inflated row, so binding does not search the view
     * tree.
     */
    public static class CalendarEventViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout background;
        private final TextView nameView;
        private final TextView timeView;
        private final ImageView iconView;
        private final TextView statusView;
        private final CalendarEventCountdownTextView countdownView;
        private final View lineView;

        public CalendarEventViewHolder(View itemView) {
            super(itemView);
            this.background = itemView.findViewById(R.id.eventBg);
            this.nameView = itemView.findViewById(R.id.eventName);
            this.timeView = itemView.findViewById(R.id.eventTime);
            this.iconView = itemView.findViewById(R.id.eventIcon);
            this.statusView = itemView.findViewById(R.id.eventStatus);
            this.countdownView = itemView.findViewById(R.id.eventCountDown);
            this.lineView = itemView.findViewById(R.id.v_line);
        }
    }

    public interface OnCalendarEventClickListener {
        void onCalendarEventClick(CalendarEventDataBean eventDataBean);
    }

}
