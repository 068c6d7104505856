/*
 * Lets the user pick a date and time on five wheels, for year, month, day, hour and minute, each
 * filled with zero-padded number strings. The wheel listeners store selected positions, and
 * getPickTime turns those positions back into a time in milliseconds. setTime moves the wheels to
 * a given moment. Month and year selections rebuild the day list so its length matches the month,
 * including leap-year Februaries.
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
import com.lorvirio.smartclock.util.TimeUtils;
import com.lorvirio.smartclock.view.wheel.WheelItemAdapter;
import com.lorvirio.smartclock.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历时间选择器
 */
public class CalendarTimePickerView extends FrameLayout {

    private Context context;
    private View root;
    //滚轮显示个数
    private int wheelSize = 3;

    //选项文字正常的尺寸
    private int itemTextSize = 18;

    //选项文字选中的尺寸
    private int selectedTextSize = 22;

    //显示风格
    private int style = TimePickerView.STYLE_12_HOURS;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private List<String> years;
    private List<String> months;
    private List<String> days;
    private List<String> hours;
    private List<String> minutes;
    /**
     * Set by updateLeapYear and read only by setDayDatasByMonth when it builds February.
     */
    private boolean isLeapYear;
    /**
     * The selected fields hold list positions, not values; getPickTime reads the numbers back
     * through the lists.
     */
    private int selectedYear = 0;
    private int selectedMonth = 0;
    private int selectedDay = 0;
    private int selectedHour = 0;
    private int selectedMinute = 0;

    public CalendarTimePickerView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CalendarTimePickerView(@NonNull Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CalendarTimePickerView(@NonNull Context context,
                                  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        root = LayoutInflater.from(context)
                .inflate(R.layout.layout_calendar_timepicker, this);
        yearWheel = root.findViewById(R.id.view_timepicker_wheel_year);
        monthWheel = root.findViewById(R.id.view_timepicker_wheel_month);
        dayWheel = root.findViewById(R.id.view_timepicker_wheel_day);
        hourWheel = root.findViewById(R.id.view_timepicker_wheel_hour);
        minuteWheel = root.findViewById(R.id.view_timepicker_wheel_min);
        // Only February's length depends on the year, so the day list is rebuilt only while month
        // position 1 is selected.
        yearWheel.setOnWheelItemSelectedListener((postion, item) -> {
            selectedYear = postion;
            updateLeapYear(parseNumber(years.get(selectedYear)));
            if (selectedMonth == 1) {
                setDayDatasByMonth(selectedMonth+1);
            }

        });
        monthWheel.setOnWheelItemSelectedListener((postion, item) -> {
            selectedMonth = postion;
            // Adding 1 turns the zero-based position into a month number from 1 to 12.
            setDayDatasByMonth(selectedMonth+1);
        });
        dayWheel.setOnWheelItemSelectedListener((postion, item) -> {
            selectedDay = postion;
        });
        hourWheel.setOnWheelItemSelectedListener((postion, item) -> {
            selectedHour = postion;
        });
        minuteWheel.setOnWheelItemSelectedListener((postion, item) -> {
            selectedMinute = postion;
        });
        initWheelView();
    }

    /**
     * 初始化滚轮的选项
     */
    public void initWheelView() {
        // 初始化选择数据
        yearWheel.setWheelAdapter(new WheelItemAdapter<String>(context));
        monthWheel.setWheelAdapter(new WheelItemAdapter<String>(context));
        dayWheel.setWheelAdapter(new WheelItemAdapter<String>(context));
        hourWheel.setWheelAdapter(new WheelItemAdapter<String>(context));
        minuteWheel.setWheelAdapter(new WheelItemAdapter<String>(context));

        // End values are exclusive: years 2000 to 2030, months 01 to 12, days 01 to 31, hours 00
        // to 23, minutes 00 to 59.
        years = new ArrayList<>();
        fillRange(2000, 2031, years);
        months = new ArrayList<>();
        fillRange(1, 13, months);
        days = new ArrayList<>();
        //暂时按照31天计算，后面根据年月的选择，减少天数
        fillRange(1, 32, days);
        hours = new ArrayList<>();
        fillRange(0, 24, hours);
        minutes = new ArrayList<>();
        fillRange(0, 60, minutes);

        WheelView.WheelStyle wheelStyle = new WheelView.WheelStyle();
        wheelStyle.dividerColor = getResources().getColor(R.color.timepicker_divider_color);
        wheelStyle.selectedTextColor = getResources().getColor(R.color.timepicker_selected_color);
        wheelStyle.textColor = getResources().getColor(R.color.timepicker_text_color);
        wheelStyle.textSize = itemTextSize;
        wheelStyle.selectedTextSize = selectedTextSize;

        yearWheel.setStyle(wheelStyle);
        monthWheel.setStyle(wheelStyle);
        dayWheel.setStyle(wheelStyle);
        hourWheel.setStyle(wheelStyle);
        minuteWheel.setStyle(wheelStyle);

        yearWheel.setWheelData(years);
        monthWheel.setWheelData(months);
        dayWheel.setWheelData(days);
        hourWheel.setWheelData(hours);
        minuteWheel.setWheelData(minutes);

        yearWheel.setWheelSize(wheelSize);
        monthWheel.setWheelSize(wheelSize);
        dayWheel.setWheelSize(wheelSize);
        hourWheel.setWheelSize(wheelSize);
        minuteWheel.setWheelSize(wheelSize);

        yearWheel.setSkin(WheelView.Skin.None);
        monthWheel.setSkin(WheelView.Skin.None);
        dayWheel.setSkin(WheelView.Skin.None);
        hourWheel.setSkin(WheelView.Skin.None);
        minuteWheel.setSkin(WheelView.Skin.None);

        // Only the year wheel stops at its ends; the others wrap around.
        yearWheel.setLoop(false);
        monthWheel.setLoop(true);
        dayWheel.setLoop(true);
        hourWheel.setLoop(true);
        minuteWheel.setLoop(true);

        yearWheel.setWheelClickable(false);
        hourWheel.setWheelClickable(false);
        minuteWheel.setWheelClickable(false);
    }

    /**
     * 填充数据
     *
     * @param start 开始的数值
     * @param end   结束的数值(不包含)
     * @param data  数据的容器
     */
    private void fillRange(int start, int end, List<String> data) {
        // Nothing changes when data is null or the range is empty. Otherwise the same list is
        // cleared and refilled in place, e.g. (1, 4) gives "01", "02", "03".
        if (data != null && start < end) {
            data.clear();
            while (start < end) {
                data.add(start < 10 ? ("0" + start) : String.valueOf(start));
                start++;
            }
        }
    }

    /**
     * 进行时间显示
     *
     * @param time 毫秒
     */
    public void setTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to match the month strings.
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String yearStr = TimeUtils.formatTime(year);
        String monthStr = TimeUtils.formatTime(month);
        String dayStr = TimeUtils.formatTime(day);
        String hourStr = TimeUtils.formatTime(hour);
        String minStr = TimeUtils.formatTime(minute);
        // Each value is matched by its formatted string; one that is not found, such as a year
        // outside 2000 to 2030, leaves that wheel where it was.
        if (years.contains(yearStr)) {
            updateLeapYear(year);
            yearWheel.setSelection(years.indexOf(yearStr));
        }
        if (months.contains(monthStr)) {
            monthWheel.setSelection(months.indexOf(monthStr));
        }
        if (days.contains(dayStr)) {
            dayWheel.setSelection(days.indexOf(dayStr));
        }
        if (hours.contains(hourStr)) {
            hourWheel.setSelection(hours.indexOf(hourStr));
        }
        if (minutes.contains(minStr)) {
            minuteWheel.setSelection(minutes.indexOf(minStr));
        }
    }

    public long getPickTime() {
        Calendar calendar = Calendar.getInstance();
        // A position becomes a number through its string, e.g. year position 5 is "2005".
        int year = parseNumber(years.get(selectedYear));
        calendar.set(Calendar.YEAR, year);
        // selectedMonth goes in unchanged because position 0 is January, the same as Calendar's
        // zero-based months.
        calendar.set(Calendar.MONTH, selectedMonth);
        int day = parseNumber(days.get(selectedDay));
        calendar.set(Calendar.DAY_OF_MONTH, day);
        int hour = parseNumber(hours.get(selectedHour));
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        int minute = parseNumber(minutes.get(selectedMinute));
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are cleared so the picked time lands on a whole minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    //解析数字，去除开头的0
    private int parseNumber(String number) {
        // One leading zero is removed, e.g. "07" becomes 7 and "00" becomes 0; four-digit years
        // pass through unchanged.
        return Integer.parseInt(number.startsWith("0") ? number.substring(1) : number);
    }

    private void updateLeapYear(int year) {
        // Applies the Gregorian rule: every fourth year except centuries not divisible by 400, so
        // 2000 and 2024 are leap years and 2023 and 2100 are not.
        if (year % 4 == 0) {
            if ((year % 100 == 0 && year % 400 == 0) || (year % 100 != 0)) {
                //这年是闰年
                isLeapYear = true;
            } else {
                isLeapYear = false;
            }
        } else {
            isLeapYear = false;
        }
    }

    private void setDayDatasByMonth(int month) {
        // day is the exclusive end passed to fillRange, one above the last day: 30 gives 29 days
        // for a leap February, 29 gives 28, 32 gives 31 and 31 gives 30.
        int day = 1;
        //若2月的闰年
        if (month == 2 && isLeapYear) {
            day = 30;
        } else if (month == 2) {
            //若2月的平年
            day = 29;
        } else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
                || month == 10 || month == 12) {
            //大月
            day = 32;
        } else {
            //4 6 9 11小月
            day = 31;
        }
        //更新天
        fillRange(1, day, days);
        // The same days list, now refilled, is handed to the wheel again so it shows the new
        // length.
        dayWheel.setWheelData(days);
    }
}
