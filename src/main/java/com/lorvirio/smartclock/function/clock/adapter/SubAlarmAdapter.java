/*
 * Each bind reads one millisecond time from the add-alarm bean's list by position and formats it
 * with the pattern chosen at construction. In 12-hour form it then appends the AM or PM string,
 * picked from the hour of day. getItemCount returns zero while RingManager has no add-alarm bean,
 * so bind is never reached in that case.
 */
package com.lorvirio.smartclock.function.clock.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.function.bean.AlarmDataBean;
import com.lorvirio.smartclock.function.clock.RingManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One row per sub-alarm time of the alarm being edited (RingManager's add-alarm bean), read live
 * from its list, so notifyDataSetChanged is enough after the list changes. Times show as "HH:mm",
 * or as "hh:mm" with AM/PM when the 24-hour setting is off.
 */
public class SubAlarmAdapter extends RecyclerView.Adapter<SubAlarmAdapter.SubAlarmViewHolder> {

    private Context context;
    private boolean is24HourFormat;
    private SimpleDateFormat timeFormat;

    class SubAlarmViewHolder extends RecyclerView.ViewHolder {

        public TextView timeView;

        public SubAlarmViewHolder(View v) {
            super(v);
            timeView = (TextView) v.findViewById(R.id.tv_item_sub_alarm_time);
        }
    }

    public SubAlarmAdapter(Context context) {
        this.context = context;
        // Read only once, here, so a later change of the setting shows only in a new adapter; when
        // the setting is unset the adapter defaults to 24-hour.
        is24HourFormat = AppInstance.getInstance().getSharedPreferencesManager().getBoolean("key_is_24_hour_fotmat", true);
        // hh yields 01 to 12, so 13:05 shows as 01:05; Locale.US keeps the digits ASCII on any
        // device.
        timeFormat = new SimpleDateFormat(is24HourFormat ? "HH:mm" : "hh:mm", Locale.US);
    }

    @Override
    @NonNull
    public SubAlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubAlarmViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_sub_alarm, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SubAlarmViewHolder holder, int position) {
        long time = RingManager.getInstance().getAddAlarmBean().mSubAlarmList.get(position);
        // DateFormat takes the boxed Long as epoch milliseconds and formats it in the default time
        // zone.
        String text = timeFormat.format(time);
        if (!is24HourFormat) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // HOUR_OF_DAY runs from 0 to 23, so 12:30 gets PM and 00:15 shows as 12:15 AM.
            text = text + " " + context.getString(calendar.get(Calendar.HOUR_OF_DAY) >= 12
                    ? R.string.add_alarm_PM : R.string.add_alarm_AM);
        }
        holder.timeView.setText(text);
    }

    @Override
    public int getItemCount() {
        AlarmDataBean alarmBean = RingManager.getInstance().getAddAlarmBean();
        return alarmBean == null ? 0 : alarmBean.mSubAlarmList.size();
    }
}
