/*
 * Models one alarm for editing and storage: a next ring time in a private Calendar, seven weekday
 * flags, a repeat label, ringing and closing options, and a list of sub-alarm times. A constructor
 * gives the bean a unique id and defaults. copyFromEntity fills the bean from an AlarmRecord row,
 * and getEntity turns it back into one after rebuilding the weekday JSON and the time-of-day
 * value. Whenever the weekday flags change, autoSetAlarmType must be called so that mAlarmType and
 * the mStrRepeat label follow them. The label strings are read from the application context when
 * the class loads.
 */
package com.lorvirio.smartclock.function.bean;

import android.text.TextUtils;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.GOApplication;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.greendao.entity.AlarmRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class AlarmDataBean implements Serializable {

    /**
     * Marks mLastAlarmTime and mNextAlarmTime as unset; applyNextAlarmTime leaves the calendar
     * alone when it sees this value.
     */
    public static final long KEY_TIME_NULL = -1;
    public static final int ALARM_TYPE_NONE = 1001;
    public static final int ALARM_TYPE_REPEAT = 2001;

    public static final int CLOSE_TYPE_NORMAL = 0;

    public static final int CLOSE_TYPE_CALCULARE = 1;

    public static final int CLOSE_TYPE_SHAKE = 2;

    //标识关闭闹钟的难度等级
    public static final int CLOSE_DEGREE_EASY = 0;

    public static final int CLOSE_DEGREE_MIDDLE = 1;

    public static final int CLOSE_DEGREE_DIFFICULT = 2;


    /**
     * Weekday keys run from "1" for Sunday to "7" for Saturday, the same numbering as
     * Calendar.DAY_OF_WEEK. They key mMapWeekDays and the stored JSON, and updateRepeatText and
     * buildRepeatText rebuild them from ints, so they must stay the digits 1 to 7.
     */
    public static final String KEY_SUNDAY = "1";
    public static final String KEY_MONDAY = "2";
    public static final String KEY_TUESDAY = "3";
    public static final String KEY_WEDNESDAY = "4";
    public static final String KEY_THURSDAY = "5";
    public static final String KEY_FRIDAY = "6";
    public static final String KEY_SATURDAY = "7";


    /**
     * Set from the creation clock in initDefaults, or from the stored row in copyFromEntity.
     */
    public long mId;
    public String mTheme;
    public long mLastAlarmTime;
    //记录当前闹钟的下一个触发时间
    public long mNextAlarmTime;
    public String mMusicPath = null;
    //闹钟名
    public String mStrClockName;
    //备注
    public String mStrRemarks;
    //重复周期的显示文字
    public String mStrRepeat;
    //响铃设置（闹钟铃声）
    public String mStrRing;
    public int mCloseTypeTimes;

    public int mCloseDegreeType;//标识关闭闹钟的难度等级

    public int mCloseType;//标识关闭闹钟的方式 0正常关闭 1计算题 2摇一摇


    /**
     * Holds a CLOCK_STYLE as its asInt number, 1 for CUSTOM by default; the style constructor
     * overwrites it before init runs.
     */
    public int mClockStyle = CLOCK_STYLE.CUSTOM.asInt();

    /**
     * Milliseconds from midnight to the hour and minute of nextCalendar, seconds left out; 07:30
     * gives (7*60+30)*60*1000 = 27,000,000. It is kept in step by updateTimeInDayMills and used by
     * resetNextCalendarInTimeZoneChanged to rebuild the time of day.
     */
    public long mTimeInDayMills;

    //保存子闹钟列表
    public List<Long> mSubAlarmList = new ArrayList<>();
    //标记是否需要子闹钟
    public boolean mFlagIsNeedAlarmSub = false;
    //闹钟类型
    public int mAlarmType = ALARM_TYPE_NONE;
    //震动
    public boolean mFlagVibrate = false;
    //闹钟启动状态
    public boolean mFlagTurnOn = false;

    /**
     * JSON form of mMapWeekDays as stored in AlarmRecord; written only by buildRepeatWeekDayJson
     * and read only by parseRepeatWeekDay.
     */
    public String mRepeatWeekDay;
    //每周重复的日期
    public Map<String, Boolean> mMapWeekDays = new HashMap<String, Boolean>();
    public boolean mFlagIsNewClock = false;

    /**
     * Date and time of the next ring, created in initCalendar so it exists after construction;
     * reached only through the setNextCalendar and getNextCalendar methods.
     */
    private Calendar nextCalendar;
    /**
     * Refreshed to now with seconds zeroed by setCurrentTimeCalendar; isSetTimeCanUse compares
     * nextCalendar against it.
     */
    public Calendar mCurrentTimeCalendar;
    /**
     * These labels are read when the class loads, so the application context must already exist by
     * then; weekendTip alone is read per instance.
     */
    private static final String dailyTip = GOApplication.getAppContext().getString(R.string.add_alarm_clock_tips_daily);
    private final String weekendTip = GOApplication.getAppContext().getString(R.string.add_alarm_clock_tips_weekend);
    private static final String weekdayTip = GOApplication.getAppContext().getString(R.string.add_alarm_clock_tips_weekday);
    private static final String neverTip = GOApplication.getAppContext().getString(R.string.add_alarm_clock_tips_never);

    /**
     * Index 0 is Sunday through index 6 Saturday, so weekday key i maps to index i-1.
     */
    private static final List<String> weekNames = loadWeekNames();

    private static List<String> loadWeekNames() {
        List<String> names = new ArrayList<String>();
        names.add(GOApplication.getAppContext().getString(R.string.add_alarm_clock_tips_sun));
        names.add(GOApplication.getAppContext().getString(R.string.add_alarm_clock_tips_mon));
        names.add(GOApplication.getAppContext().getString(R.string.add_alarm_clock_tips_tues));
        names.add(GOApplication.getAppContext().getString(R.string.add_alarm_clock_tips_wed));
        names.add(GOApplication.getAppContext().getString(R.string.add_alarm_clock_tips_thur));
        names.add(GOApplication.getAppContext().getString(R.string.add_alarm_clock_tips_fri));
        names.add(GOApplication.getAppContext().getString(R.string.add_alarm_clock_tips_sat));
        return names;
    }


    /**
     * True once any sub-alarm time is in the list; copyFromEntity and copy fill it.
     */
    public boolean hasSubAlarm() {
        return !mSubAlarmList.isEmpty();
    }


    public AlarmDataBean() {
        super();
        init();
    }

    /**
     * Any field change refreshes mTimeInDayMills so the saved time of day matches the calendar.
     */
    public void setNextCalendarValue(int field, int value) {
        nextCalendar.set(field, value);
        updateTimeInDayMills();
    }

    /**
     * Unlike the set methods, this does not refresh mTimeInDayMills; getEntity recomputes it
     * before saving.
     */
    public void setNextCalendarTimeInMillis(long millis) {
        nextCalendar.setTimeInMillis(millis);
    }

    /**
     * A null style keeps CUSTOM.
     */
    public AlarmDataBean(CLOCK_STYLE clockStyle) {
        super();
        if (clockStyle != null) {
            this.mClockStyle = clockStyle.asInt();
        }
        init();
    }

    /**
     * 时区改变时重置nextCalendar时间
     */
    public void resetNextCalendarInTimeZoneChanged() {
        // Moves the calendar to midnight of its date in the device's current zone and adds back
        // mTimeInDayMills, so the wall-clock time survives the zone change: with 27,000,000 stored
        // the alarm stays at 07:30 local.
        nextCalendar.setTimeZone(TimeZone.getDefault());
        nextCalendar.set(Calendar.HOUR_OF_DAY, 0);
        nextCalendar.set(Calendar.MINUTE, 0);
        nextCalendar.set(Calendar.SECOND, 0);
        // getTimeInMillis resolves the zeroed fields before the offset is added.
        nextCalendar.setTimeInMillis(nextCalendar.getTimeInMillis() + mTimeInDayMills);
    }

    /**
     * 对子闹钟列表按时间正序排列
     */
    public void sortSubList() {
        //我们对需要排序的List进行拷贝，拷贝到tempList里面
        List<Long> tempList = new ArrayList<>();
        // Copies the entries out and clears the list, so the sorted order is rebuilt in the same
        // list object that others may hold.
        tempList.addAll(mSubAlarmList);
        mSubAlarmList.clear();


        Calendar defaultCalendar = Calendar.getInstance();
        // Selection sort: each pass finds the earliest entry by hour and then minute in the
        // default zone and moves it across. Dates and seconds are ignored, so 08:30 on a later day
        // sorts before 09:00 today.
        Calendar compareCalendar = Calendar.getInstance();
        //只要tempList的size大于0
        while (tempList.size() > 0) {
            //默认第一个元素最小
            long minValue = tempList.get(0);
            int index = 0;
            //对tempList进行循环
            for (int i = 0; i < tempList.size(); i++) {
                //当前最小值
                defaultCalendar.setTimeInMillis(minValue);
                //取List中的第i个元素
                compareCalendar.setTimeInMillis(tempList.get(i));
                // The strict comparison keeps entries with equal hour and minute in their old
                // order.
                if (defaultCalendar.get(Calendar.HOUR_OF_DAY) > compareCalendar.get(Calendar.HOUR_OF_DAY)
                        || (defaultCalendar.get(Calendar.HOUR_OF_DAY) == compareCalendar.get(Calendar.HOUR_OF_DAY)
                            && defaultCalendar.get(Calendar.MINUTE) > compareCalendar.get(Calendar.MINUTE))) {

                    //如果minValue的时间晚于第i个元素,就把第i个元素的值赋给变量minValue
                    minValue = tempList.get(i);
                    index = i;//记录最小值的索引
                }
            }
            //把找到的最小值加到新的list里面
            mSubAlarmList.add(tempList.get(index));
            //把已经找到最小值的索引的在原来的list中删除
            tempList.remove(index);
        }
    }

    /**
     * Calendar.set with three ints sets year, month and day of month. The time of day is
     * unchanged, and so is mTimeInDayMills.
     */
    public void setNextCalendarValue(int year, int month, int dayOfMonth) {
        nextCalendar.set(year, month, dayOfMonth);
        updateTimeInDayMills();
    }

    public Date getNextCalendarTime() {
        return nextCalendar.getTime();
    }

    public int getNextCalendarValue(int field) {
        return nextCalendar.get(field);
    }

    public long getNextCalendarTimeInMillis() {
        return nextCalendar.getTimeInMillis();
    }

    /**
     * Counts the seven weekday flags. Any day on makes the alarm ALARM_TYPE_REPEAT and none makes
     * it ALARM_TYPE_NONE, then the label is rebuilt. Returns true when at least one day is on. All
     * seven keys must be in the map; setMapWeekDaysDefault puts them there at construction.
     */
    public boolean autoSetAlarmType() {
        boolean mondayOn;
        boolean tuesdayOn;
        boolean wednesdayOn;
        boolean thursdayOn;
        boolean fridayOn;
        boolean saturdayOn;
        boolean sundayOn;
        int typeCount = 0;
        boolean isRepeat = false;
        mondayOn = isWeekDayOn(KEY_MONDAY);
        if (mondayOn) {
            typeCount++;
        }
        tuesdayOn = isWeekDayOn(KEY_TUESDAY);
        if (tuesdayOn) {
            typeCount++;
        }
        wednesdayOn = isWeekDayOn(KEY_WEDNESDAY);
        if (wednesdayOn) {
            typeCount++;
        }
        thursdayOn = isWeekDayOn(KEY_THURSDAY);
        if (thursdayOn) {
            typeCount++;
        }
        fridayOn = isWeekDayOn(KEY_FRIDAY);
        if (fridayOn) {
            typeCount++;
        }
        saturdayOn = isWeekDayOn(KEY_SATURDAY);
        if (saturdayOn) {
            typeCount++;
        }
        sundayOn = isWeekDayOn(KEY_SUNDAY);
        if (sundayOn) {
            typeCount++;
        }
        if (typeCount > 0) {
            isRepeat = true;
            //更新到重复闹钟
            mAlarmType = ALARM_TYPE_REPEAT;
        }
        else {
            //重置到不重复闹钟
            mAlarmType = ALARM_TYPE_NONE;
        }
        // Must run after mAlarmType is set, since updateRepeatText branches on it.
        updateRepeatText();
        return isRepeat;
    }

    /**
     * Picks the label: never for a one-shot alarm, daily when all seven days are on, the weekday
     * label for exactly Monday to Friday, the weekend label for exactly Saturday and Sunday, and
     * otherwise a list of day names.
     */
    private void updateRepeatText() {
        if (mAlarmType == ALARM_TYPE_NONE) {
            mStrRepeat = neverTip;
        }
        else {
            int dayCountInWeekDay = 0;
            boolean isAllWeekDay = false;
            boolean isWeekDay = false;
            boolean sundayOn;
            boolean saturdayOn;
            int weekendDayCount = 0;
            boolean isAllWeekend = false;
            boolean isWeekend = false;
            //周一到周五
            for (int i = 2; i < 7; i++) {
                // Keys "2" to "6" are Monday to Friday; Saturday is counted with Sunday below.
                if (mMapWeekDays.get((i + ""))) {
                    dayCountInWeekDay++;
                }
            }
            if (dayCountInWeekDay == 5) {
                isAllWeekDay = true;
            }
            if (dayCountInWeekDay > 0) {
                isWeekDay = true;
            }
            sundayOn = mMapWeekDays.get(KEY_SUNDAY);
            if (sundayOn) {
                weekendDayCount++;
            }
            saturdayOn = mMapWeekDays.get(KEY_SATURDAY);
            if (saturdayOn) {
                weekendDayCount++;
            }
            if (weekendDayCount == 2) {
                isAllWeekend = true;
            }
            if (weekendDayCount > 0) {
                isWeekend = true;
            }
            if (isAllWeekDay && isAllWeekend) {
                mStrRepeat = dailyTip;

            }
            else if (isAllWeekDay && !isAllWeekend) {
                // When one weekend day is also on, the list replaces the label: Monday to Friday
                // plus Saturday gives six names.
                mStrRepeat = weekdayTip;
                if (isWeekend) {
                    buildRepeatText();
                }
            }
            else if (!isAllWeekDay && isAllWeekend) {
                // Both weekend days plus any weekday also fall back to a list.
                mStrRepeat = weekendTip;
                if (isWeekDay) {
                    buildRepeatText();
                }
            }

            else {
                buildRepeatText();
            }
        }
    }

    /**
     * 按周一到周六、最后周日的顺序拼接重复日期
     */
    private void buildRepeatText() {
        // Starts empty so commas go only between names.
        mStrRepeat = "";
        boolean hasDay = false;
        // Keys "2" to "7" give Monday to Saturday in order, and Sunday is appended last. With
        // Monday, Wednesday and Sunday on, the result is those three names joined by commas in
        // that order.
        for (int i = 2; i <= 7; i++) {
            if (mMapWeekDays.get((i + ""))) {
                mStrRepeat = mStrRepeat + (hasDay ? "," : "") + weekNames.get(i - 1);
                hasDay = true;
            }
        }
        //周日排在最后
        if (mMapWeekDays.get(KEY_SUNDAY)) {
            // Avoids a leading comma when Sunday is the only day.
            if (!TextUtils.isEmpty(mStrRepeat)) {
                mStrRepeat = mStrRepeat + ",";
            }
            mStrRepeat = mStrRepeat + weekNames.get(0);
        }
    }

    /**
     * 闹钟的默认样式类型 自定义、早餐等
     */
    public enum CLOCK_STYLE {
        CUSTOM, BREAKFAST, WAKE_UP, BATH_TIME, LUNCH, EXERCISE, PROTECT_EYES, BED_TIME, DRINK;

        /**
         * Numbers run 1 to 9 in declaration order and go into mClockStyle and the stored row, so
         * existing values must keep their numbers; fromInt is the inverse.
         */
        public int asInt() {
            switch (this) {
                case CUSTOM:
                    return 1;
                case BREAKFAST:
                    return 2;
                case WAKE_UP:
                    return 3;
                case BATH_TIME:
                    return 4;
                case LUNCH:
                    return 5;
                case EXERCISE:
                    return 6;
                case PROTECT_EYES:
                    return 7;
                case BED_TIME:
                    return 8;
                case DRINK:
                    return 9;
                default:
                    throw new IllegalStateException("Unknown Type!");
            }
        }

        /**
         * Any value outside 1 to 9 throws IllegalStateException rather than mapping to a default.
         */
        public static CLOCK_STYLE fromInt(int value) {
            switch (value) {
                case 1:
                    return CUSTOM;
                case 2:
                    return BREAKFAST;
                case 3:
                    return WAKE_UP;
                case 4:
                    return BATH_TIME;
                case 5:
                    return LUNCH;
                case 6:
                    return EXERCISE;
                case 7:
                    return PROTECT_EYES;
                case 8:
                    return BED_TIME;
                case 9:
                    return DRINK;
                default:
                    throw new IllegalStateException(
                            value + " is an unknown type. Needs to be 1 to 8!");
            }
        }
    }


    /**
     * 初始化信息
     */
    private void init() {
        // Both constructors call this after the field initializers have created the map and the
        // list.
        initDefaults();
    }

    /**
     * The last id given out; see initDefaults.
     */
    private static long lastId;

    /**
     * The id is the creation time in milliseconds, or one more than the last id when that time was
     * already given, so each bean gets an id of its own. Defaults are: turned on, no repeat days,
     * and a next time of now with seconds zeroed.
     */
    private void initDefaults() {
        synchronized (AlarmDataBean.class) {
            // Two beans made in the same millisecond 1000 get ids 1000 and 1001; a later clock of
            // 1500 then gives 1500.
            mId = lastId = Math.max(System.currentTimeMillis(), lastId + 1);
        }
        mLastAlarmTime = KEY_TIME_NULL;
        mNextAlarmTime = KEY_TIME_NULL;
        mFlagTurnOn = true;
        // Puts all seven keys as off, which sets the type to none and the label to never; this
        // must come before any isWeekDayOn call.
        setMapWeekDaysDefault();
        initCalendar();
    }

    private void initCalendar() {
        nextCalendar = Calendar.getInstance();
        // Starts at the current time with seconds zeroed, then derives mTimeInDayMills from it.
        nextCalendar.set(Calendar.SECOND, 0);
        updateTimeInDayMills();
    }

    private void updateTimeInDayMills() {
        mTimeInDayMills = (nextCalendar.get(Calendar.HOUR_OF_DAY) * 60L + nextCalendar.get(Calendar.MINUTE)) * 60L * 1000L;
    }

    /**
     * Public so callers can clear every day; it also resets mAlarmType and mStrRepeat through
     * autoSetAlarmType.
     */
    public void setMapWeekDaysDefault() {
        //默认每天都不重复
        mMapWeekDays.put(KEY_MONDAY, false);
        mMapWeekDays.put(KEY_TUESDAY, false);
        mMapWeekDays.put(KEY_WEDNESDAY, false);
        mMapWeekDays.put(KEY_THURSDAY, false);
        mMapWeekDays.put(KEY_FRIDAY, false);
        mMapWeekDays.put(KEY_SATURDAY, false);
        mMapWeekDays.put(KEY_SUNDAY, false);
        //更新到不重复闹钟
        autoSetAlarmType();
    }

    /**
     * 把重复周期的字符串转化为map
     */
    private void parseRepeatWeekDay() {
        // A null or empty string leaves the current map untouched. Malformed JSON or a missing day
        // key resets all days to off, so no partly filled map is left behind.
        if (!TextUtils.isEmpty(mRepeatWeekDay)) {
            try {
                JSONObject jsonObject = new JSONObject(mRepeatWeekDay);
                mMapWeekDays.put(KEY_MONDAY, jsonObject.getBoolean(KEY_MONDAY));
                mMapWeekDays.put(KEY_TUESDAY, jsonObject.getBoolean(KEY_TUESDAY));
                mMapWeekDays.put(KEY_WEDNESDAY, jsonObject.getBoolean(KEY_WEDNESDAY));
                mMapWeekDays.put(KEY_THURSDAY, jsonObject.getBoolean(KEY_THURSDAY));
                mMapWeekDays.put(KEY_FRIDAY, jsonObject.getBoolean(KEY_FRIDAY));
                mMapWeekDays.put(KEY_SATURDAY, jsonObject.getBoolean(KEY_SATURDAY));
                mMapWeekDays.put(KEY_SUNDAY, jsonObject.getBoolean(KEY_SUNDAY));
                // This replaces any mAlarmType copied from the row with what the day flags imply.
                autoSetAlarmType();
            }
            catch (Exception e) {
                //字符格式不对的话，初始化
                setMapWeekDaysDefault();
                e.printStackTrace();
            }
        }
    }

    /**
     * 把重复星期的map转为String
     */
    private void buildRepeatWeekDayJson() {
        // Builds an object keyed "1" to "7" with boolean values, the shape parseRepeatWeekDay
        // reads back; the string is written even if a put fails.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_MONDAY, mMapWeekDays.get(KEY_MONDAY));
            jsonObject.put(KEY_TUESDAY, mMapWeekDays.get(KEY_TUESDAY));
            jsonObject.put(KEY_WEDNESDAY, mMapWeekDays.get(KEY_WEDNESDAY));
            jsonObject.put(KEY_THURSDAY, mMapWeekDays.get(KEY_THURSDAY));
            jsonObject.put(KEY_FRIDAY, mMapWeekDays.get(KEY_FRIDAY));
            jsonObject.put(KEY_SATURDAY, mMapWeekDays.get(KEY_SATURDAY));
            jsonObject.put(KEY_SUNDAY, mMapWeekDays.get(KEY_SUNDAY));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        mRepeatWeekDay = jsonObject.toString();
    }

    public void setCurrentTimeCalendar() {
        mCurrentTimeCalendar = Calendar.getInstance();
        mCurrentTimeCalendar.set(Calendar.SECOND, 0);
    }

    /**
     * 该时间是否可以使用
     */
    public boolean isSetTimeCanUse() {
        // A repeating alarm is always usable. A one-shot alarm is usable only if its next time is
        // after now with seconds zeroed: at 07:30:40, 07:31 passes and 07:29 does not.
        setCurrentTimeCalendar();
        return mAlarmType != ALARM_TYPE_NONE || mCurrentTimeCalendar.getTimeInMillis() < nextCalendar.getTimeInMillis();
    }

    /**
     * Changes only the flag; call autoSetAlarmType afterwards so mAlarmType and mStrRepeat follow.
     */
    public void setWeekDayType(String key, boolean flag) {
        mMapWeekDays.put(key, flag);
    }

    /**
     * Unboxes the stored flag, so the key must be one of "1" to "7".
     */
    public boolean isWeekDayOn(String key) {
        return mMapWeekDays.get(key);
    }

    /**
     * 从数据库构造bean
     */
    public void copyFromEntity(AlarmRecord entity) {
        // Order matters. mRepeatWeekDay must be copied before parseRepeatWeekDay, which may
        // overwrite mAlarmType and mStrRepeat. nextCalendar moves only when a next time is stored.
        // mTimeInDayMills comes from the row and is not recomputed.
        mFlagTurnOn = entity.flagTurnOn;
        mAlarmType = entity.alarmType;
        mFlagVibrate = entity.flagVibrate;
        mId = entity.id;
        mLastAlarmTime = entity.lastAlarmTime;
        mNextAlarmTime = entity.nextAlarmTime;
        mMusicPath = entity.musicPath;
        mRepeatWeekDay = entity.repeatWeekDay;
        mStrClockName = entity.clockName;
        mStrRemarks = entity.remarks;
        mTimeInDayMills = entity.timeInDayMills;
        mClockStyle = entity.clockStyle;
        mCloseType = entity.closeType;
        mCloseDegreeType = entity.closeDegreeType;
        mCloseTypeTimes = entity.closeTypeTimes;
        mTheme = entity.theme;
        // A missing theme falls back to a fixed asset page path.
        if (TextUtils.isEmpty(mTheme)) {
            mTheme = "file:///android_asset/html/shape.html";
        }
        // A null list keeps the bean's current sub-alarms rather than clearing them.
        if (entity.subAlarmList != null) {
            mSubAlarmList.clear();
            mSubAlarmList.addAll(entity.subAlarmList);
        }
        mFlagIsNeedAlarmSub = entity.flagIsNeedAlarmSub;
        parseRepeatWeekDay();
        applyNextAlarmTime();
        // The ring label is looked up from the music path; the row does not store it.
        mStrRing = RingManager.getInstance().getRingNameByPath(mMusicPath);
    }

    private void applyNextAlarmTime() {
        // With KEY_TIME_NULL the calendar keeps its construction default of now.
        if (mNextAlarmTime != KEY_TIME_NULL) {
            nextCalendar.setTimeInMillis(mNextAlarmTime);
        }
    }

    public AlarmRecord getEntity() {
        AlarmRecord entity = new AlarmRecord();
        // Both are rebuilt first, so the row carries the current map and calendar even after
        // setNextCalendarTimeInMillis.
        buildRepeatWeekDayJson();
        updateTimeInDayMills();
        entity.flagTurnOn = mFlagTurnOn;
        entity.alarmType = mAlarmType;
        entity.flagVibrate = mFlagVibrate;
        entity.id = mId;
        entity.lastAlarmTime = mLastAlarmTime;
        entity.nextAlarmTime = mNextAlarmTime;
        entity.musicPath = mMusicPath;
        entity.repeatWeekDay = mRepeatWeekDay;
        entity.clockName = mStrClockName;
        entity.remarks = mStrRemarks;
        entity.timeInDayMills = mTimeInDayMills;
        entity.clockStyle = mClockStyle;
        // The values are appended, so the row's list is not this bean's list object.
        entity.subAlarmList.addAll(mSubAlarmList);
        entity.flagIsNeedAlarmSub = mFlagIsNeedAlarmSub;
        entity.theme = mTheme;
        entity.closeType = mCloseType;
        entity.closeDegreeType = mCloseDegreeType;
        entity.closeTypeTimes = mCloseTypeTimes;
        return entity;
    }


    /**
     * Copies into this bean's own map, list and calendar, so later edits to one bean leave the
     * other's containers alone. nextCalendar takes the other's time zone with its time.
     * mFlagIsNewClock and mCurrentTimeCalendar are not copied.
     */
    public void copy(AlarmDataBean bean) {
        this.mFlagTurnOn = bean.mFlagTurnOn;
        this.mAlarmType = bean.mAlarmType;
        this.mFlagVibrate = bean.mFlagVibrate;
        this.mId = bean.mId;
        this.mLastAlarmTime = bean.mLastAlarmTime;
        this.mNextAlarmTime = bean.mNextAlarmTime;
        this.mMusicPath = bean.mMusicPath;
        this.mRepeatWeekDay = bean.mRepeatWeekDay;
        this.mStrClockName = bean.mStrClockName;
        this.mStrRemarks = bean.mStrRemarks;
        this.mTimeInDayMills = bean.mTimeInDayMills;
        this.mClockStyle = bean.mClockStyle;
        this.mTheme = bean.mTheme;
        this.mCloseType = bean.mCloseType;
        this.mCloseDegreeType = bean.mCloseDegreeType;
        this.mCloseTypeTimes = bean.mCloseTypeTimes;
        this.nextCalendar.setTimeZone(bean.nextCalendar.getTimeZone());
        this.nextCalendar.setTimeInMillis(bean.nextCalendar.getTimeInMillis());
        this.mMapWeekDays.put(KEY_MONDAY, bean.mMapWeekDays.get(KEY_MONDAY));
        this.mMapWeekDays.put(KEY_TUESDAY, bean.mMapWeekDays.get(KEY_TUESDAY));
        this.mMapWeekDays.put(KEY_WEDNESDAY, bean.mMapWeekDays.get(KEY_WEDNESDAY));
        this.mMapWeekDays.put(KEY_THURSDAY, bean.mMapWeekDays.get(KEY_THURSDAY));
        this.mMapWeekDays.put(KEY_FRIDAY, bean.mMapWeekDays.get(KEY_FRIDAY));
        this.mMapWeekDays.put(KEY_SATURDAY, bean.mMapWeekDays.get(KEY_SATURDAY));
        this.mMapWeekDays.put(KEY_SUNDAY, bean.mMapWeekDays.get(KEY_SUNDAY));
        // The label is copied as is, not rebuilt from the copied flags.
        this.mStrRepeat = bean.mStrRepeat;
        this.mStrRing = bean.mStrRing;
        this.mSubAlarmList.clear();
        this.mSubAlarmList.addAll(bean.mSubAlarmList);
        this.mFlagIsNeedAlarmSub = bean.mFlagIsNeedAlarmSub;
    }
}
