/*
 * Shows stopwatch laps, one row for each StopWatchData in the list given to the constructor, with
 * a lap number, lap time and total time. The adapter keeps the caller's list reference, so whoever
 * changes that list must notify the adapter.
 */
package com.lorvirio.smartclock.function.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.greendao.entity.StopWatchData;

import java.util.List;

import solid.ren.skinlibrary.c.h;

public class StopwatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<StopWatchData> records;

    /**
     * Caches the three text views of a lap row.
     */
    class StopwatchViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView numberView;
        public TextView timeView;
        public TextView totalView;

        public StopwatchViewHolder(View v) {
            super(v);
            rootView = v;
            numberView = (TextView) rootView.findViewById(R.id.tv_stopwatch_item_1);
            timeView = (TextView) rootView.findViewById(R.id.tv_stopwatch_item_2);
            totalView = (TextView) rootView.findViewById(R.id.tv_stopwatch_item_3);
        }

    }

    public StopwatchAdapter(Context context, List<StopWatchData> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StopwatchViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.ly_stopwatch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because onCreateViewHolder creates only StopwatchViewHolder.
        StopwatchViewHolder viewHolder = (StopwatchViewHolder) holder;

        // Numbers count down from the top, so records are expected newest first. For example, with
        // 12 records position 0 shows "#12" and position 11 shows "#01". A zero is added only
        // below 10, so lap 100 shows as "#100".
        int num = records.size() - position;
        viewHolder.numberView.setTextColor(h.getColor(R.color.home_stopwatch_list_number));
        viewHolder.numberView.setText("#" + (num < 10 ? "0" : "") + num);

        viewHolder.timeView.setTextColor(h.getColor(R.color.home_stopwatch_list_time));
        viewHolder.timeView.setText(records.get(position).lapTime);

        viewHolder.totalView.setTextColor(h.getColor(R.color.home_stopwatch_list_time));
        viewHolder.totalView.setText(records.get(position).totalTime);

    }

    @Override
    public int getItemCount() {
        return records.size();
    }

}
