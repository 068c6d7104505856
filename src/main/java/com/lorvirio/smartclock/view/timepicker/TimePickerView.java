/*
 * Lets the user pick a time on three wheels for am/pm, hour and minute. In 12-hour style the hour
 * list is 01 to 12 and the am/pm wheel is shown; in 24-hour style it is 00 to 23 and that wheel is
 * hidden. The wheel listeners store selected positions. setTime converts an hour of day into
 * positions, and getPickTime converts them back into a Calendar. setTimeStyle swaps the hour list
 * while keeping the picked time.
 */
package com.lorvirio.smartclock.view.timepicker;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.view.wheel.WheelItemAdapter;
import com.lorvirio.smartclock.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends FrameLayout {

    /**
     * 12小时显示格式
     */
    public static final int STYLE_12_HOURS = 1001;
    /**
     * 24小时显示格式
     */
    public static final int STYLE_24_HOURS = 2001;

    private Context context;
    private View root;
    private View amPmContainer;
    //滚轮显示个数
    private int wheelSize = 3;

    private int textSize = 30, itemSpacing = 5;

    //显示风格
    private int style = STYLE_12_HOURS;

    private WheelView amPmWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private List<String> amPmItems;
    private List<String> hours;
    private List<String> minutes;
    private int selectedAmPm = 0;
    private int selectedHour = 0;
    private int selectedMinute = 0;

    public TimePickerView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TimePickerView(@NonNull Context context,
                          @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TimePickerView(@NonNull Context context,
                          @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        root = LayoutInflater.from(context)
                .inflate(R.layout.layout_clock_timepicker, this);
        amPmWheel = root.findViewById(R.id.view_timepicker_wheel_1);
        hourWheel = root.findViewById(R.id.view_timepicker_wheel_2);
        minuteWheel = root.findViewById(R.id.view_timepicker_wheel_3);
        amPmContainer = root.findViewById(R.id.ly_wheel_1);
        initWheelView();
    }

    /**
     * 初始化滚轮的选项
     */
    public void initWheelView() {
        // 初始化选择数据
        amPmWheel.setWheelAdapter(new WheelItemAdapter<String>(context));
        hourWheel.setWheelAdapter(new WheelItemAdapter<String>(context));
        minuteWheel.setWheelAdapter(new WheelItemAdapter<String>(context));

        amPmItems = new ArrayList<>();
        amPmItems.add(context.getString(R.string.add_alarm_AM));
        amPmItems.add(context.getString(R.string.add_alarm_PM));
        minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            String minute;
            if (i < 10) {
                minute = "0" + i;
            } else {
                minute = "" + i;
            }
            minutes.add(minute);
        }

        // style still holds its initializer here because initViews runs from the constructors, so
        // the wheels always start in 12-hour style until setTimeStyle changes it.
        if (style == STYLE_12_HOURS) {
            fillTwelveHours();
        } else {
            fillTwentyFourHours();
        }

        WheelView.WheelStyle wheelStyle = new WheelView.WheelStyle();
        wheelStyle.dividerColor = getResources().getColor(R.color.timepicker_divider_color);
        wheelStyle.selectedTextColor = getResources().getColor(R.color.timepicker_selected_color);
        wheelStyle.textColor = getResources().getColor(R.color.timepicker_text_color);
        wheelStyle.textSize = textSize;

        amPmWheel.setStyle(wheelStyle);
        hourWheel.setStyle(wheelStyle);
        minuteWheel.setStyle(wheelStyle);

        // The hour wheel gets its data from whichever fill method ran above.
        amPmWheel.setWheelData(amPmItems);
        minuteWheel.setWheelData(minutes);

        amPmWheel.setWheelSize(wheelSize);
        hourWheel.setWheelSize(wheelSize);
        minuteWheel.setWheelSize(wheelSize);

        amPmWheel.setSkin(WheelView.Skin.None);
        hourWheel.setSkin(WheelView.Skin.None);
        minuteWheel.setSkin(WheelView.Skin.None);

        amPmWheel.setLoop(false);
        hourWheel.setLoop(true);
        minuteWheel.setLoop(true);

        amPmWheel.setWheelClickable(false);
        hourWheel.setWheelClickable(false);
        minuteWheel.setWheelClickable(false);

        amPmWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int postion, Object item) {
                selectedAmPm = postion;
            }
        });
        hourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int postion, Object item) {
                selectedHour = postion;
            }
        });
        minuteWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int postion, Object item) {
                selectedMinute = postion;
            }
        });
    }

    /**
     * Position i holds hour i + 1, so position 0 is "01" and position 11 is "12".
     */
    private void fillTwelveHours() {
        hours = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            String hour;
            if (i < 10) {
                hour = "0" + i;
            } else {
                hour = "" + i;
            }
            hours.add(hour);
        }
        hourWheel.setWheelData(hours);
        amPmContainer.setVisibility(View.VISIBLE);
    }

    private void fillTwentyFourHours() {
        hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            String hour;
            if (i < 10) {
                hour = "0" + i;
            } else {
                hour = "" + i;
            }
            hours.add(hour);
        }
        hourWheel.setWheelData(hours);
        amPmContainer.setVisibility(View.GONE);
    }

    public void setTimeStyle(int style) {
        if (style != this.style) {
            // The current pick is read before the style changes, since getPickTime interprets
            // positions by the current style. For example, PM with position 2 ("03") becomes 15
            // and then position 15 in the 24-hour list. A value matching neither constant is
            // stored but leaves the hour list as it was.
            Calendar calendar = getPickTime();
            this.style = style;
            if (this.style == STYLE_12_HOURS) {
                fillTwelveHours();
            } else if (this.style == STYLE_24_HOURS) {
                fillTwentyFourHours();
            }
            setTime(calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
        }
    }

    public void setTime(int hourOfDay, int minute) {
        // Hours above 23 or minutes above 59 are ignored without moving any wheel.
        if (hourOfDay > 23 || minute > 59) {
            return;
        }
        if (this.style == STYLE_12_HOURS) {
            // For example, 15 gives PM and position 2 ("03"); 9 gives AM and position 8 ("09").
            if (hourOfDay >= 12) {
                selectedAmPm = 1;
                selectedHour = hourOfDay - 12 - 1;
            } else {
                selectedAmPm = 0;
                selectedHour = hourOfDay - 1;
            }
        } else {
            selectedHour = hourOfDay;
        }
        selectedMinute = minute;
        // The fields are set directly as well as through setSelection, so getPickTime reflects the
        // new time; the am/pm wheel is moved even when hidden.
        amPmWheel.setSelection(selectedAmPm);
        hourWheel.setSelection(selectedHour);
        minuteWheel.setSelection(selectedMinute);
    }

    public Calendar getPickTime() {
        // Starts from the current moment, so date, seconds and milliseconds stay as they are now;
        // only hour and minute are replaced.
        Calendar calendar = Calendar.getInstance();
        if (style == STYLE_12_HOURS) {
            // The "12" entry is special-cased: position 11 maps to 0 in AM and 12 in PM. Other
            // positions add 12 in PM, so position 2 in PM gives 15.
            int hour = selectedHour + 1 + (selectedAmPm == 1 ? 12 : 0);
            // 12点在上午对应0点，在下午对应12点
            calendar.set(Calendar.HOUR_OF_DAY, selectedHour + 1 == 12
                    ? (selectedAmPm == 0 ? 0 : 12) : hour);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
        }
        calendar.set(Calendar.MINUTE, selectedMinute);
        return calendar;
    }
}
