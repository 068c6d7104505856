/*
 * Lays out the home alarm list in fixed slots. Position 0 is a top spacer that sends touches to a
 * double-tap detector, position 1 is a "next alarm" banner, positions 2 to n+1 hold one row per
 * alarm from RingManager's list, and the last position is a bottom spacer. A tap on an alarm row
 * opens the edit screen. The switch button flips the alarm through RingManager and uploads a
 * statistics event. Two integer payloads allow partial rebinds: 1002 refreshes the banner after
 * updateNextAlarmTime, and 1001 resizes the bottom spacer after adaptHeight. The spacer height is
 * measured once, when the last row first attaches, and can be re-armed through
 * setFlagNeedUpdateSpace.
 */
package com.lorvirio.smartclock.function.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.base.application.GOApplication;
import com.lorvirio.smartclock.function.bean.AlarmDataBean;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.function.clock.activity.AddAlarmActivity;
import com.lorvirio.smartclock.function.home.ClockDoubleTapEvent;
import com.lorvirio.smartclock.statistics.StatisticsBean;
import com.lorvirio.smartclock.statistics.StatisticsUploader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import solid.ren.skinlibrary.c.h;

public class ClockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the default bottom-spacer height and the baseline used by adaptHeight. It is read
     * from the application context when the class is initialized, so the application must exist
     * before then.
     */
    public static final int clockItem0Height = GOApplication
            .getAppContext().getResources().getDimensionPixelSize(R.dimen.clock_item_0_height);

    private Context context;
    /**
     * Item count, view types and every alarm index (position minus 2) are derived from this list.
     */
    private List<AlarmDataBean> alarmDataList;
    /**
     * One-shot flag. The runnable posted from onViewAttachedToWindow clears it after the first
     * measurement, and setFlagNeedUpdateSpace(true) allows another measurement.
     */
    private boolean needUpdateSpace = true;


    private GestureDetector gestureDetector;
    /**
     * Set in onAttachedToRecyclerView. The spacer measurement needs it to read scroll extent and
     * range.
     */
    private RecyclerView recyclerView;
    /**
     * Current bottom-spacer height. The 1001 payload bind applies it.
     */
    private int alarmItemHeight = clockItem0Height;
    private String nextAlarmText = "";

    private RingManager alarmDataManager = RingManager.getInstance();

    class TopSpaceViewHolder extends RecyclerView.ViewHolder {

        public View spaceView;

        public TopSpaceViewHolder(View v) {
            super(v);
            spaceView = v;
        }

    }

    /**
     * Inflates the same layout as the top spacer. Only its view type, 40001, and the height
     * written by the 1001 payload tell it apart.
     */
    class BottomSpaceViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public BottomSpaceViewHolder(View v) {
            super(v);
            rootView = v;
        }

    }

    class NextAlarmViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView iconView;
        public TextView restTimeView;
        public TextView nextAlarmView;

        public NextAlarmViewHolder(View v) {
            super(v);
            rootView = v;
            restTimeView = rootView.findViewById(R.id.tv_item_home_clock_rest_time);
            iconView = rootView.findViewById(R.id.icon_item_center);
            nextAlarmView = rootView.findViewById(R.id.tv_next_alarm);
        }

    }

    class AlarmViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public View backView;
        public ImageView iconView;
        public TextView timeView;
        public TextView repeatView;
        public TextView nameView;
        public TextView remarkView;
        public ImageView switchIcon;
        public View switchButton;
        public View lineView;

        public AlarmViewHolder(View v) {
            super(v);
            rootView = v;
            backView = rootView.findViewById(R.id.view_item_home_back);
            iconView = rootView.findViewById(R.id.iv_item_home_icon);
            timeView = rootView.findViewById(R.id.tv_home_item_time);
            nameView = rootView.findViewById(R.id.tv_home_item_clock_name);
            remarkView = rootView.findViewById(R.id.tv_home_item_remark);
            repeatView = rootView.findViewById(R.id.tv_home_item_repeat);
            switchIcon = rootView.findViewById(R.id.iv_item_home_switch);
            switchButton = rootView.findViewById(R.id.btn_home_item_switch);
            lineView = rootView.findViewById(R.id.v_line);
        }

    }

    /**
     * The gesture detector is created before any bind, because the top spacer's touch listener
     * uses it.
     */
    public ClockAdapter(Context context) {
        this.context = context;
        initGestureDetector();
        alarmDataList = alarmDataManager.getAlarmDataList();
        nextAlarmText = this.context.getString(R.string.home_clock_next_alarm_empty);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 30001) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_home_clock_main, parent, false);
            viewHolder = new AlarmViewHolder(view);
        } else if (viewType == 20001) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_home_clock_nextclock, parent, false);
            viewHolder = new NextAlarmViewHolder(view);
        } else if (viewType == 10001) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_home_clock_space, parent, false);
            viewHolder = new TopSpaceViewHolder(view);
        } else if (viewType == 40001) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_home_clock_space, parent, false);
            viewHolder = new BottomSpaceViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payload the full bind runs. Otherwise only the first payload is looked at, and
        // only when it is an Integer.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.get(0) instanceof Integer) {
                int what = (Integer) payloads.get(0);
                // The position checks make sure the casts match: 1001 acts only on the last slot
                // and 1002 only on slot 1. Any other Integer payload leaves the row unchanged.
                if (what == 1001 && position == getItemCount() - 1) {
                    BottomSpaceViewHolder viewHolder = (BottomSpaceViewHolder) holder;
                    ViewGroup.LayoutParams layoutParams = viewHolder.rootView.getLayoutParams();
                    layoutParams.height = alarmItemHeight;
                    viewHolder.rootView.setLayoutParams(layoutParams);
                } else if (what == 1002 && position == 1) {
                    NextAlarmViewHolder viewHolder = (NextAlarmViewHolder) holder;
                    viewHolder.restTimeView.setText(nextAlarmText);
                    viewHolder.restTimeView.setTextColor(h.getColor(R.color.home_item_text_white));
                    viewHolder.nextAlarmView.setTextColor(h.getColor(R.color.home_item_text_white));
                    viewHolder.iconView.setImageDrawable(h.getDrawable(R.mipmap.icon_home_item_ring));
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TopSpaceViewHolder) {
            ((TopSpaceViewHolder) holder).spaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch, so the detector receives the down
                    // events it needs to recognise a double tap.
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        } else if (holder instanceof NextAlarmViewHolder) {
            NextAlarmViewHolder viewHolder = (NextAlarmViewHolder) holder;
            viewHolder.restTimeView.setText(nextAlarmText);
            viewHolder.restTimeView.setTextColor(h.getColor(R.color.home_item_text_white));
            viewHolder.nextAlarmView.setTextColor(h.getColor(R.color.home_item_text_white));
            viewHolder.iconView.setImageDrawable(h.getDrawable(R.mipmap.icon_home_item_ring));
        } else if (holder instanceof AlarmViewHolder) {
            // The two header slots come first, so for example position 2 maps to alarm 0. The
            // index is captured at bind time, so rows must be rebound whenever the alarm list
            // changes.
            final int alarmIndex = position - 2;
            final AlarmViewHolder alarmViewHolder = (AlarmViewHolder) holder;
            bindAlarmItem(alarmViewHolder, alarmDataList.get(alarmIndex));
            alarmViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens AddAlarmActivity for the alarm at the captured index.
                    AddAlarmActivity.startActivity(context, 10002, 1, alarmIndex);
                }
            });
            alarmViewHolder.switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleAlarm(alarmViewHolder, alarmIndex);
                }
            });
        }

    }

    private void initGestureDetector() {
        GestureDetector.SimpleOnGestureListener simpleOnGestureListener
                = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap on the top space posts a ClockDoubleTapEvent on the event bus.
                EventBusHelper.post(new ClockDoubleTapEvent());
                return true;
            }

        };
        gestureDetector = new GestureDetector(context, simpleOnGestureListener);
    }

    /**
     * Fills an alarm row. updateSwitchIcon runs first so that the alpha matches the on/off state.
     */
    private void bindAlarmItem(AlarmViewHolder viewHolder, AlarmDataBean alarmDataBean) {
        updateSwitchIcon(viewHolder, alarmDataBean.mFlagTurnOn);
        viewHolder.nameView.setText(alarmDataBean.mStrClockName);
        viewHolder.nameView.setTextColor(h.getColor(R.color.home_item_clock_text_color));
        viewHolder.repeatView.setText(alarmDataBean.mStrRepeat);
        viewHolder.repeatView.setTextColor(h.getColor(R.color.home_item_clock_text_color));
        viewHolder.backView.setBackground(h.getDrawable(R.drawable.bg_home_item_selector));
        viewHolder.remarkView.setTextColor(h.getColor(R.color.home_item_clock_text_color));
        // The preference defaults to 24-hour format. Locale.US keeps digits and the AM/PM marker
        // in ASCII; for example 21:05 shows as "21:05", or as "09:05 PM" in 12-hour format.
        if (AppInstance.getInstance().getSharedPreferencesManager().getBoolean("key_is_24_hour_fotmat", true)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
            String time = simpleDateFormat.format(alarmDataBean.getNextCalendarTime());
            viewHolder.timeView.setText(time);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            String time = simpleDateFormat.format(alarmDataBean.getNextCalendarTime());
            viewHolder.timeView.setText(time);
        }
        viewHolder.timeView.setTextColor(h.getColor(R.color.home_item_clock_text_color));
        viewHolder.lineView.setBackgroundColor(h.getColor(R.color.line_item));
        alarmDataManager.setIconByStyle(viewHolder.iconView, alarmDataBean);
    }

    public void setFlagNeedUpdateSpace(boolean needUpdateSpace) {
        this.needUpdateSpace = needUpdateSpace;
    }

    /**
     * Reads the old state before writing the inverted state to RingManager. A toast appears only
     * when the alarm is turned on. A statistics event named for the new state is uploaded either
     * way. Last, the icon of this holder is updated directly, without notifying the adapter.
     */
    private void toggleAlarm(AlarmViewHolder viewHolder, int alarmIndex) {
        AlarmDataBean dataBean = alarmDataList.get(alarmIndex);
        boolean state = dataBean.mFlagTurnOn;

        alarmDataManager.updateAlarmSwitch(alarmIndex, !state, true);

        if (!state) {
            Toast.makeText(context, context.getString(R.string.home_clock_tips_open), Toast.LENGTH_SHORT)
                    .show();
            StatisticsBean statisticsBean = new StatisticsBean("clock_click_open");
            statisticsBean.remark = dataBean.mStrClockName;
            statisticsBean.statisticsObject = alarmDataManager.getTimeString(dataBean.mNextAlarmTime);
            StatisticsUploader.uploadData(statisticsBean);
        } else {
            StatisticsBean statisticsBean = new StatisticsBean("clock_click_close");
            statisticsBean.remark = dataBean.mStrClockName;
            statisticsBean.statisticsObject = alarmDataManager.getTimeString(dataBean.mNextAlarmTime);
            StatisticsUploader.uploadData(statisticsBean);
        }

        updateSwitchIcon(viewHolder, !state);
    }

    /**
     * A switched-on alarm is drawn at full opacity and a switched-off one is dimmed to 0.6. The
     * switch icon and divider line are not dimmed.
     */
    private void updateSwitchIcon(AlarmViewHolder viewHolder, boolean flagTurnOn) {
        if (flagTurnOn) {
            viewHolder.switchIcon.setImageDrawable(
                    h.getDrawable(R.mipmap.icon_home_item_switch_on));
            setItemAlpha(viewHolder, 1.0f);
        } else {
            viewHolder.switchIcon.setImageDrawable(
                    h.getDrawable(R.mipmap.icon_home_item_switch_off));
            setItemAlpha(viewHolder, 0.6f);
        }
    }

    private void setItemAlpha(AlarmViewHolder viewHolder, float alpha) {
        viewHolder.iconView.setAlpha(alpha);
        viewHolder.timeView.setAlpha(alpha);
        viewHolder.remarkView.setAlpha(alpha);
        viewHolder.repeatView.setAlpha(alpha);
        viewHolder.nameView.setAlpha(alpha);
        viewHolder.backView.setAlpha(alpha);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 10001;
        } else if (position == 1) {
            return 20001;
        } else if (position == getItemCount() - 1) {
            return 40001;
        } else {
            return 30001;
        }
    }

    @Override
    public int getItemCount() {
        // Alarm rows, plus two header slots, plus one bottom spacer.
        return alarmDataList.size() + 2 + 1;
    }

    /**
     * Stores the text so that full binds also use it, then refreshes only slot 1 through the 1002
     * payload.
     */
    public void updateNextAlarmTime(String nextAlarmTimeText) {
        nextAlarmText = nextAlarmTimeText;
        notifyItemChanged(1, 1002);
    }

    /**
     * The range passed in leaves out the spacer's own height, and extent is the visible height.
     * Short content makes the spacer grow: base 200, extent 1000, range 700 gives 500. Longer
     * content makes it shrink by the overflow: range 1100 gives 100, and range 1400 gives -200,
     * which is clamped to 0.
     */
    public void adaptHeight(ScrollInfo scrollInfo) {

        if (scrollInfo.range < scrollInfo.extent) {
            alarmItemHeight = clockItem0Height + (scrollInfo.extent - scrollInfo.range);
        } else {
            alarmItemHeight = clockItem0Height - (scrollInfo.range - scrollInfo.extent);
            if (alarmItemHeight < 0) {
                alarmItemHeight = 0;
            }
        }

        notifyItemChanged(getItemCount() - 1, 1001);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getAdapterPosition() == getItemCount() - 1) {

            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    if (needUpdateSpace) {
                        needUpdateSpace = false;
                        int height = holder.itemView.getHeight();
                        ScrollInfo scrollInfo = new ScrollInfo();
                        scrollInfo.extent = recyclerView.computeVerticalScrollExtent();
                        scrollInfo.range = recyclerView.computeVerticalScrollRange() - height;
                        adaptHeight(scrollInfo);
                    }
                }
            });

        }
    }

    /**
     * Matches the offset of 2 used when rows are mapped to alarm indexes.
     */
    public int getFirstClockItemPosition() {
        return 2;
    }

}
