/*
 * Keeps the app's alarms in three places at once: the in-memory alarmDataList, a greenDAO table
 * and AlarmManager registrations. It also drives two home-screen clock widgets. The singleton's
 * constructor fills the bundled and system ringtone lists, hands the alarm load to
 * ThreadUtils.async, and then sets up the widgets together with a time and screen broadcast
 * receiver. Each alarm change runs through countNextAlarmTime, then cancel and schedule in
 * AlarmManager, a database write and a list update, and ends by posting a ClockDismissEvent. Time
 * and zone broadcasts recompute every alarm and rebuild the date formats. A WidgetThread redraws
 * the widgets about once a second while the screen is unlocked and a widget is placed.
 */
package com.lorvirio.smartclock.function.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.log.Logger;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.application.DaoManager;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.base.application.GOApplication;
import com.lorvirio.smartclock.util.ThreadUtils;
import com.lorvirio.smartclock.base.preferences.PreferencesManager;
import com.lorvirio.smartclock.bitmap.ClockBitmaps;
import com.lorvirio.smartclock.function.bean.AlarmDataBean;
import com.lorvirio.smartclock.function.bean.MediaInfo;
import com.lorvirio.smartclock.function.clock.activity.AlarmPopActivity;
import com.lorvirio.smartclock.function.clock.model.ClockDismissEvent;
import com.lorvirio.smartclock.function.clock.model.ClockRefreshEvent;
import com.lorvirio.smartclock.function.clock.model.ClockSyncEvent;
import com.lorvirio.smartclock.function.home.HomeActivity;
import com.lorvirio.smartclock.function.widget.ClockCircleWidgetProvider;
import com.lorvirio.smartclock.function.widget.ClockOneWidgetProvider;
import com.lorvirio.smartclock.greendao.entity.AlarmRecord;
import com.lorvirio.smartclock.greendao.gen.AlarmDataEntityDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import solid.ren.skinlibrary.c.h;

public class RingManager {
    /**
     * Each type here adds one "mime_type=?" term to initSdRing's selection, and the same array is
     * passed as that query's arguments, so the placeholders and values always match in count.
     */
    private static final String[] mimeTypes = new String[]{"audio/mpeg", "audio/x-ms-wma", "audio/mp4a-latm", "audio/x-wav"};

    /**
     * volatile so the double-checked locking in getInstance cannot publish a partly built manager;
     * the lock is taken only while instance is still null.
     */
    private static volatile RingManager instance = null;
    private Context context;
    private AlarmDataEntityDao alarmDao;
    private AlarmManager alarmManager;
    /**
     * The live list handed out by getAlarmDataList. It starts in ascending mTimeInDayMills order
     * from the load query, and insertSorted keeps that order; replaceInList restores it only when
     * asked to sort.
     */
    private List<AlarmDataBean> alarmDataList = new ArrayList<>();
    private boolean dataLoaded = false;

    private List<MediaInfo> innerRingList = new ArrayList<>();//内置铃声列表
    private List<MediaInfo> osRingList = new ArrayList<>();//系统铃声列表
    private List<MediaInfo> sdRingList = new ArrayList<>();//手机内铃声


    /**
     * Set by initSdRing's worker thread once its query ends; nothing here resets it when
     * initSdRing runs again.
     */
    private boolean sdMusicLoaded = false;
    /**
     * The alarm being edited elsewhere, possibly null. initSdRing checks the SD entry matching its
     * mMusicPath, and changeAddDataBeanRing writes the chosen ring into it.
     */
    private AlarmDataBean addAlarmBean;
    private boolean recounting = false;


    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE", Locale.US);//Tuesday
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd . yyyy", Locale.US);//January 01 . 2016

    /**
     * Widget控制
     */
    private boolean screenOn = false;
    /**
     * widgetRunning is true from the start of a WidgetThread's run until that thread, while still
     * the current one, leaves its loop; runWidgetThread starts a thread only while it is false.
     */
    private boolean widgetRunning = false;
    private boolean needTurnOnWidget = false;//代表桌面上是否有widget

    public static RingManager getInstance() {
        // The first call builds the manager, which loads rings, starts the alarm load and
        // registers the receiver; later calls return without taking the lock.
        if (instance == null) {
            synchronized (RingManager.class) {
                if (instance == null) {
                    instance = new RingManager();
                }
            }
        }
        return instance;
    }

    private RingManager() {
        Logger.i("ClockAlarmManager", "ClockAlarmManager开始初始化");
        context = GOApplication.getAppContext();
        alarmDao = DaoManager.getInstance().getDaoSession().getAlarmDataEntityDao();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // initRings must run before loadAlarmsAsync, because the first-run default alarms take
        // innerRingList.get(0) as their ringtone.
        initRings();
        loadAlarmsAsync();
        initWidgets();
    }

    /**
     * A SimpleDateFormat takes the default time zone when created, so these are rebuilt, with the
     * same patterns, after a time or zone change.
     */
    private void initFormats() {
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        weekFormat = new SimpleDateFormat("EEEE", Locale.US);//Tuesday
        dateFormat = new SimpleDateFormat("MMMM dd . yyyy", Locale.US);//January 01 . 2016
    }

    /**
     * region Widget逻辑初始化
     */
    private AppWidgetManager appWidgetManager;
    private ComponentName clock1WidgetName;
    private ComponentName circleWidgetName;
    private PendingIntent mainPendingIntent;

    private void initWidgets() {
        appWidgetManager = AppWidgetManager.getInstance(context);
        clock1WidgetName = new ComponentName(context, ClockOneWidgetProvider.class);
        circleWidgetName = new ComponentName(context, ClockCircleWidgetProvider.class);

        Intent mainIntent = new Intent();
        mainIntent.setClass(context, HomeActivity.class);
        // Request code 1 is shared with the alarm intents, but those target AlarmPopActivity with
        // their own actions, so this HomeActivity intent neither matches nor replaces them.
        mainPendingIntent = PendingIntent.getActivity(context, 1, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20; older devices fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            screenOn = powerManager.isInteractive();
        } else {
            screenOn = powerManager.isScreenOn();
        }
        // Must run before runWidgetThread below, since a false needTurnOnWidget makes that call
        // return without starting anything.
        updateTurnOnWidget();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        ClockReceiver clockReceiver = new ClockReceiver();
        // Registered in code on the application context from the singleton; TIME_TICK is delivered
        // only to receivers registered at runtime, not through the manifest.
        context.registerReceiver(clockReceiver, intentFilter);

        updateWidgetClock1Date();
        runWidgetThread();
    }

    public void updateTurnOnWidget() {
        int[] clock1WidgetIds = appWidgetManager.getAppWidgetIds(clock1WidgetName);

        // Counts widget kinds that have at least one placed instance, so the total is 0, 1 or 2
        // however many copies are on screen; only whether it is above zero is kept.
        int widgetCount = 0;

        if (clock1WidgetIds.length > 0) {
            widgetCount++;
        }
        int[] circleWidgetIds = appWidgetManager.getAppWidgetIds(circleWidgetName);
        if (circleWidgetIds.length > 0) {
            widgetCount++;
        }

        needTurnOnWidget = widgetCount > 0;
        Logger.i("mywidget", "mFlagNeedTurnOnWidget更新：" + needTurnOnWidget, "widget数量：" + widgetCount);
    }

    /**
     * region widget
     */
    // This and updateWidgetClock1Date are synchronized: the widget thread and the main thread
    // share the formats.
    private synchronized void updateClock1Widget() {
        RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_clock_1);
        // One timestamp feeds the time, week and date texts, so all three describe the same
        // instant; 23:59:59 on a Tuesday is never shown with Wednesday's date.
        long time = Calendar.getInstance().getTimeInMillis();

        widgetViews.setImageViewBitmap(R.id.iv_widget_clock, ClockBitmaps.getDialOneByCurrentTime());
        widgetViews.setTextViewText(R.id.tv_widget_time, timeFormat.format(time));
        // Each update replaces all of the widget's views, so the week, the date and the click
        // target are set again with the time.
        widgetViews.setTextViewText(R.id.tv_widget_clock1_week, weekFormat.format(time));
        widgetViews.setTextViewText(R.id.tv_widget_clock1_date, dateFormat.format(time));
        widgetViews.setOnClickPendingIntent(R.id.ly_widget_clock1_root, mainPendingIntent);
        appWidgetManager.updateAppWidget(clock1WidgetName, widgetViews);
    }

    /**
     * Week and date text and the click target alone, set at start, after a time or zone change and
     * on unlock. The per-second update sets them as well.
     */
    public synchronized void updateWidgetClock1Date() {
        RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_clock_1);
        long time = Calendar.getInstance().getTimeInMillis();

        widgetViews.setTextViewText(R.id.tv_widget_clock1_week, weekFormat.format(time));
        widgetViews.setTextViewText(R.id.tv_widget_clock1_date, dateFormat.format(time));
        widgetViews.setOnClickPendingIntent(R.id.ly_widget_clock1_root, mainPendingIntent);
        appWidgetManager.updateAppWidget(clock1WidgetName, widgetViews);
    }

    private void updateCircleWidget() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);

        RemoteViews clockWidget = new RemoteViews(context.getPackageName(), R.layout.layout_widget_circle);
        clockWidget.setImageViewBitmap(R.id.circle_clock, ClockBitmaps.getCircleClockWidgetBitmap());
        // Pads to two digits, so hour 9 shows "09" and 14 stays "14"; the minute is handled the
        // same way.
        clockWidget.setTextViewText(R.id.hour, (hour < 10 ? "0" : "") + hour);
        clockWidget.setTextViewText(R.id.minute, (minute < 10 ? "0" : "") + minute);
        clockWidget.setOnClickPendingIntent(R.id.circle_clock, mainPendingIntent);
        appWidgetManager.updateAppWidget(circleWidgetName, clockWidget);
    }

    class ClockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // Arrives once a minute. A widget thread that stopped is started again here if a
                // widget exists, and runWidgetThread does nothing while one is still running.
                case Intent.ACTION_TIME_TICK:
                    Logger.i("mywidget", "time tick:" + getTimeString(System.currentTimeMillis()));
                    runWidgetThread();
                    break;
                case Intent.ACTION_TIMEZONE_CHANGED:
                    Logger.i("ClockAlarmManager", "改变了时区");
                    Logger.i("AlarmPopActivity", "改变了系统时间,重新计算");
                    // Alarms are recomputed before the formats are rebuilt and the widgets
                    // redrawn. Without a Handler this broadcast, and so the whole recount, runs on
                    // the main thread.
                    recountAlarms();
                    Logger.i("AlarmPopActivity", "改变了时区计算完成");
                    initFormats();//更换text类型的
                    runWidgetThread();
                    updateWidgetClock1Date();
                    break;
                case Intent.ACTION_TIME_CHANGED:
                    Logger.i("ClockAlarmManager", "改变了系统时间");
                    Logger.i("AlarmPopActivity", "改变了系统时间,重新计算");
                    recountAlarms();
                    Logger.i("AlarmPopActivity", "改变了系统时间计算完成");
                    initFormats();//更换text类型的
                    runWidgetThread();
                    updateWidgetClock1Date();
                    break;
                // Only logged, and screenOn keeps its value, so the widget thread restarts on
                // unlock rather than when the screen lights over the lock screen.
                case Intent.ACTION_SCREEN_ON:
                    Logger.i("mywidget", "屏幕点亮");
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    Logger.i("mywidget", "屏幕关闭");
                    // The running WidgetThread sees this at its next loop check and ends within
                    // about a second.
                    screenOn = false;
                    break;
                case Intent.ACTION_USER_PRESENT:
                    Logger.i("mywidget", "屏幕解锁");
                    screenOn = true;
                    runWidgetThread();
                    updateWidgetClock1Date();
                    break;
            }
        }
    }

    public void runWidgetThread() {
        // needTurnOnWidget changes only through updateTurnOnWidget, so with no widget placed
        // nothing starts here.
        if (!needTurnOnWidget) {
            Logger.i("mywidget", "");
            return;
        }
        if (!widgetRunning) {
            Logger.i("mywidget", "widget线程没有在运行,启动");
            // Stops the previous thread before the reference is replaced. The old thread's exit
            // check then finds it is no longer widgetThread and leaves widgetRunning alone.
            if (widgetThread != null) {
                widgetThread.running = false;
            }
            widgetThread = new WidgetThread();
            widgetThread.start();
        } else {
            Logger.i("mywidget", "widget线程已经在运行");
        }
    }

    public void updateWidget() {
        // Redraws both widget kinds; WidgetThread calls this at most once per loop pass.
        updateClock1Widget();
        updateCircleWidget();
    }

    private class WidgetThread extends Thread {
        /**
         * A per-thread stop flag, set false by runWidgetThread when it replaces this thread.
         */
        public boolean running = true;

        @Override
        public void run() {
            Logger.i("mywidget", "widget更新线程开启");
            long time = System.currentTimeMillis();
            // Starting one second back makes the first loop pass redraw at once instead of a
            // second later.
            long lastUpdateTime = time - 1000;
            widgetRunning = true;
            updateWidgetClock1Date();
            // The loop ends when the screen goes off, no widget kind is placed, or this thread is
            // retired. Each pass sleeps one second and redraws only when at least 1000 ms have
            // passed since the last redraw; for example, a pass at 2.001 s after a redraw at 1.000
            // s redraws.
            while (screenOn && widgetRunning && running && needTurnOnWidget) {
                time = System.currentTimeMillis();
                if (time - lastUpdateTime >= 1000) {
                    updateWidget();
                    lastUpdateTime = System.currentTimeMillis();
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.i("mywidget", "mFlagScreenPresent：" + screenOn + ",mFlagIsTickingMinute:" + widgetRunning + ",threadSwitch:" + running);
            // Cleared on exit so runWidgetThread will start a new thread, unless a newer thread
            // has already replaced this one.
            if (widgetThread == this) {
                widgetRunning = false;
            }
            Logger.i("mywidget", "widget更新线程结束：");
        }
    }

    /**
     * volatile so the widget thread's "widgetThread == this" test sees the reference set by
     * whichever thread called runWidgetThread.
     */
    private volatile WidgetThread widgetThread;

    /**
     * endregion widget
     */

    /**
     * region 资源初始化
     */
    private void initRings() {
        // The bundled list is filled first; setMusicByPath and the default alarms rely on it being
        // non-empty at index 0.
        loadInnerRings();
        loadOsRings();
    }

    // 本地主题记录
    public String getAlarmTheme() {
        // A new PreferencesManager is made on each call; the result is null until setAlarmTheme
        // stores a non-empty value.
        return new PreferencesManager(context).getString("key_select_theme", null);
    }

    public void setAlarmTheme(String url) {
        // Null or empty URLs are ignored, so a stored theme cannot be cleared through this method.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new PreferencesManager(context).commitString("key_select_theme", url);
    }

    // 本地闹钟json记录
    public void saveAlarmJson(String json) {
        // As with the theme, an empty or null json is dropped and the stored value stays.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        new PreferencesManager(context).commitString("key_alarm_json", json);
    }

    public String getAlarmJson() {
        return new PreferencesManager(context).getString("key_alarm_json", null);
    }

    public void initSdRing() {
        // Cleared on the calling thread before the worker refills it, so readers can see an empty
        // or partly filled list until ClockSyncEvent is posted.
        if (sdRingList.size() != 0) {
            sdRingList.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder selection = new StringBuilder();
                // With four MIME types this appends "mime_type=? or " four times; deleting the
                // last three characters drops the trailing "or ", leaving one "?" for each type.
                for (int i = 0, len = mimeTypes.length; i != len; i++) {
                    selection.append("mime_type=? or ");
                }
                selection = selection.delete(selection.length() - 3, selection.length());

                // The projection order fixes the column indexes read below: 2 is TITLE and 9 is
                // DATA, the file path. Rows come back sorted by TITLE_KEY descending.
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
                                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                                MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.MIME_TYPE,
                                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA},
                        selection.toString(), mimeTypes, MediaStore.Audio.Media.TITLE_KEY + " DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    // This stays the comparison value when no alarm is being edited or it has no
                    // music path; only an exact path match marks an entry checked.
                    String musicUrlPath = "-1";
                    if (getAddAlarmBean() != null && !TextUtils.isEmpty(getAddAlarmBean().mMusicPath)) {
                        musicUrlPath = getAddAlarmBean().mMusicPath;
                    }
                    do {
                        String path = cursor.getString(9);
                        MediaInfo mediaInfo = new MediaInfo();
                        mediaInfo.setMediaName(cursor.getString(2));
                        mediaInfo.setMediaPath(path);

                        if (path.equals(musicUrlPath)) {
                            mediaInfo.setChecked(true);
                        }
                        sdRingList.add(mediaInfo);
                    }
                    while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Set even when the cursor is null or empty; the event tells listeners the SD list
                // is complete.
                sdMusicLoaded = true;
                EventBusHelper.post(new ClockSyncEvent());
            }
        }).start();
    }

    private void loadOsRings() {
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        // Position i in this cursor matches index i for getRingtone and getRingtoneUri, which is
        // how each title is paired with its URI.
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM); // 只取闹钟铃声
        Cursor cursor = ringtoneManager.getCursor(); // 系统铃声列表

        for (int i = 0; i < cursor.getCount(); i++) {
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.setMediaName(ringtoneManager.getRingtone(i).getTitle(context)); // 获取标题
            // The URI string serves as the path and is compared with equals in checkRingByPath and
            // updateRingStatusByPath.
            mediaInfo.setMediaPath(ringtoneManager.getRingtoneUri(i).toString());
            osRingList.add(mediaInfo);
        }
    }

    private void loadInnerRings() {
        // Four bundled files in a fixed order; index 0 is the ring used by the first-run alarms
        // and by setMusicByPath when no path is given.
        MediaInfo mediaInfo1 = new MediaInfo();
        mediaInfo1.setMediaName("darling_barcelona");
        mediaInfo1.setMediaPath("media/darling_barcelona.mp3");
        innerRingList.add(mediaInfo1);

        MediaInfo mediaInfo2 = new MediaInfo();
        mediaInfo2.setMediaName("darling_kindle");
        mediaInfo2.setMediaPath("media/darling_kindle.mp3");
        innerRingList.add(mediaInfo2);

        MediaInfo mediaInfo3 = new MediaInfo();
        mediaInfo3.setMediaName("darling_timer");
        mediaInfo3.setMediaPath("media/darling_timer.mp3");
        innerRingList.add(mediaInfo3);

        MediaInfo mediaInfo4 = new MediaInfo();
        mediaInfo4.setMediaName("darling_waltz_all_night");
        mediaInfo4.setMediaPath("media/darling_waltz_all_night.mp3");
        innerRingList.add(mediaInfo4);
    }
    /**
     * endregion 资源初始化
     */

    /**
     * 启动时执行
     */
    private void loadAlarmsAsync() {
        ThreadUtils.async(new Runnable() {
            @Override
            public void run() {
                // The defaults are written to the table before the query below, so they are read
                // back along with any stored alarms.
                createDefaultAlarms();                          //创建默认闹铃

                long startTime = System.currentTimeMillis();    //耗时统计开始

                // Rows come ordered by the time-in-day column, which gives alarmDataList its
                // starting order; forCurrentThread ties the greenDAO query to the thread that runs
                // it.
                List<AlarmRecord> alarmRecords = alarmDao.queryBuilder().orderAsc(AlarmDataEntityDao.Properties.timeInDayMillsProperty).build().forCurrentThread().list();

                for (int i = 0; i < alarmRecords.size(); i++) {
                    AlarmDataBean alarm = new AlarmDataBean();
                    alarm.copyFromEntity(alarmRecords.get(i));
                    alarmDataList.add(alarm);
                }

                // Runs before dataLoaded is set, so getNextAlarmBean and getDataBeanById return
                // null until every enabled alarm has been checked and registered.
                rescheduleAll();                               // 获取数据库闹铃,设置闹钟计时接口任务
                dataLoaded = true;

                Log.i("ClockAlarmManager", "ClockAlarmManager初始化完成，耗时 : " + (System.currentTimeMillis() - startTime));

                // 初始化的时候通知一下数据库数据更新完毕了
                EventBusHelper.post(new ClockRefreshEvent());
            }
        });
    }

    /**
     * 首次启动时创建默认闹钟（默认关闭）
     */
    private void createDefaultAlarms() {
        // The key's presence marks that defaults were made, not its stored false, and it is
        // written before any alarm is created.
        if (!AppInstance.getInstance().getSharedPreferencesManager().contains("KEY_FIRST_INIT_CLOCK")) {
            AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("KEY_FIRST_INIT_CLOCK", false);
            //default alarms 1
            AlarmDataBean alarm_1 = new AlarmDataBean();
            // All three defaults start switched off: 07:30 Monday to Friday, 20:00 every day and
            // 22:30 every day. countNextAlarmTime still fills mNextAlarmTime before each row is
            // saved.
            alarm_1.mFlagTurnOn = false;
            alarm_1.setNextCalendarValue(Calendar.HOUR_OF_DAY, 07);
            alarm_1.setNextCalendarValue(Calendar.MINUTE, 30);
            alarm_1.mStrClockName = context.getString(R.string.add_alarm_clock_name_wakeup);
            alarm_1.mClockStyle = AlarmDataBean.CLOCK_STYLE.WAKE_UP.asInt();
            alarm_1.mMusicPath = getInnerRingList().get(0).getMediaPath();
            alarm_1.mTheme = "file:///android_asset/html/shape.html";
            setRepeatWeekDays(alarm_1);
            countNextAlarmTime(alarm_1);
            saveAlarmEntity(alarm_1);

            //default alarms 2
            AlarmDataBean alarm_2 = new AlarmDataBean();
            alarm_2.mFlagTurnOn = false;
            alarm_2.setNextCalendarValue(Calendar.HOUR_OF_DAY, 20);
            alarm_2.setNextCalendarValue(Calendar.MINUTE, 00);
            alarm_2.mStrClockName = context.getString(R.string.add_alarm_clock_name_exercise);
            alarm_2.mClockStyle = AlarmDataBean.CLOCK_STYLE.EXERCISE.asInt();
            alarm_2.mMusicPath = getInnerRingList().get(0).getMediaPath();
            alarm_2.mTheme = "file:///android_asset/html/shape.html";
            setRepeatAllDays(alarm_2);
            countNextAlarmTime(alarm_2);
            saveAlarmEntity(alarm_2);

            //default alarms 3
            AlarmDataBean alarm_3 = new AlarmDataBean();
            alarm_3.mFlagTurnOn = false;
            alarm_3.setNextCalendarValue(Calendar.HOUR_OF_DAY, 22);
            alarm_3.setNextCalendarValue(Calendar.MINUTE, 30);
            alarm_3.mStrClockName = context.getString(R.string.add_alarm_clock_name_bed);
            alarm_3.mClockStyle = AlarmDataBean.CLOCK_STYLE.BED_TIME.asInt();
            alarm_3.mMusicPath = getInnerRingList().get(0).getMediaPath();
            alarm_3.mTheme = "file:///android_asset/html/shape.html";
            setRepeatAllDays(alarm_3);
            countNextAlarmTime(alarm_3);
            saveAlarmEntity(alarm_3);
        }
    }

    // 周一到周五
    public void setRepeatWeekDays(AlarmDataBean alarm) {
        // Keys follow Calendar.DAY_OF_WEEK numbering as strings, where "1" is Sunday and "7"
        // Saturday, so "2" to "6" are Monday to Friday; autoSetAlarmType runs after all seven are
        // set.
        alarm.setWeekDayType("2", true);
        alarm.setWeekDayType("3", true);
        alarm.setWeekDayType("4", true);
        alarm.setWeekDayType("5", true);
        alarm.setWeekDayType("6", true);
        alarm.setWeekDayType("7", false);
        alarm.setWeekDayType("1", false);
        alarm.autoSetAlarmType();
    }

    // 周末
    public void setRepeatWeekEnd(AlarmDataBean alarm) {
        // Only "7" and "1", Saturday and Sunday, are on.
        alarm.setWeekDayType("2", false);
        alarm.setWeekDayType("3", false);
        alarm.setWeekDayType("4", false);
        alarm.setWeekDayType("5", false);
        alarm.setWeekDayType("6", false);
        alarm.setWeekDayType("7", true);
        alarm.setWeekDayType("1", true);
        alarm.autoSetAlarmType();
    }

    // 每天
    public void setRepeatAllDays(AlarmDataBean alarm) {
        // All seven keys are on.
        alarm.setWeekDayType("2", true);
        alarm.setWeekDayType("3", true);
        alarm.setWeekDayType("4", true);
        alarm.setWeekDayType("5", true);
        alarm.setWeekDayType("6", true);
        alarm.setWeekDayType("7", true);
        alarm.setWeekDayType("1", true);
        alarm.autoSetAlarmType();
    }

    /**
     * region 闹钟数据控制
     */
    private void rescheduleAll() {
        long currentTimeMillis = System.currentTimeMillis();
        for (AlarmDataBean alarm : alarmDataList) if (alarm.mFlagTurnOn) {
            //if next time is too close to recount time
            if (alarm.mNextAlarmTime - currentTimeMillis > 1000 * 60 * 1) {
                scheduleAlarm(alarm);                       //register the alarm in alarm manager
            } else {
                // Works on a copy; replaceInList then copies it onto the list entry with the same
                // mId when the list does not contain the copy itself.
                AlarmDataBean alarmCopy = new AlarmDataBean();
                alarmCopy.copy(alarm);

                //if is one-day alarm, and has no alarm-sub, then turn off it.
                if (alarmCopy.mAlarmType == 1001 && !alarmCopy.hasSubAlarm()) {
                    alarmCopy.mFlagTurnOn = false;
                }

                // isSort false leaves the list's structure alone, which the surrounding for-each
                // needs, since sortAlarmList clears and refills the list.
                updateAlarmFromList(alarmCopy, false);
            }
        }
    }

    /**
     * 为闹钟设置是否需要响子闹钟，计算下次响铃时间，保存、注册并插入闹钟列表，发送列表更新通知
     */
    public void addAlarmToAlarmList(AlarmDataBean alarm) {
        // mFlagIsNeedAlarmSub is set only for type 1001 with sub alarms and never cleared here, so
        // any other alarm keeps the value it came with.
        if (!alarm.mSubAlarmList.isEmpty() && alarm.mAlarmType == 1001) {
            alarm.mFlagIsNeedAlarmSub = true;
        }
        // The next time is computed before the row is saved and the alarm registered, so both use
        // the new mNextAlarmTime; insertSorted then adds the caller's own object to the list.
        countNextAlarmTime(alarm);
        saveAlarmEntity(alarm);
        scheduleAlarm(alarm);
        insertSorted(alarm);
        EventBusHelper.post(new ClockDismissEvent());
    }

    /**
     * 重新计算并保存闹钟，同步到闹钟列表中对应id的闹钟
     */
    public void updateAlarmFromList(AlarmDataBean alarm, boolean isSort) {
        countNextAlarmTime(alarm);
        // The old registration is cancelled before the new one. scheduleAlarm skips alarms that
        // are off, so for a disabled alarm this pair only cancels.
        cancelAlarmFromAM(alarm);
        scheduleAlarm(alarm);
        saveAlarmEntity(alarm);
        replaceInList(alarm, isSort);
        EventBusHelper.post(new ClockDismissEvent());
    }

    /**
     * 数据库的闹钟状态改变
     */
    public boolean updateAlarmSwitch(int position, boolean isOpen, boolean isSort) {
        // position indexes the live list in its current order; an out-of-range position throws
        // from get.
        AlarmDataBean alarm = getAlarmDataList().get(position);
        // Only an alarm that is already on and asked to turn on is left untouched. Every other
        // case, off to off included, is recomputed and saved, and true is returned either way.
        if (alarm.mFlagTurnOn & isOpen) {
            return true;
        }
        alarm.mFlagTurnOn = isOpen;
        // logically check for sub alarm need
        if (alarm.mFlagTurnOn && alarm.hasSubAlarm()) {
            alarm.mFlagIsNeedAlarmSub = true;
        } else {
            alarm.mFlagIsNeedAlarmSub = false;
        }
        countNextAlarmTime(alarm);
        cancelAlarmFromAM(alarm);
        scheduleAlarm(alarm);
        saveAlarmEntity(alarm);
        replaceInList(alarm, isSort);
        EventBusHelper.post(new ClockDismissEvent());
        return true;
    }

    /**
     * 移除闹钟，包括从闹钟数据结构中移除，从数据库中移除
     */
    public void removeAlarmFromAlarmList(AlarmDataBean alarm) {
        // The cancel rebuilds the intent from mId, so it matches the registration that
        // scheduleAlarm made.
        cancelAlarmFromAM(alarm);
        deleteAlarmEntity(alarm);
        removeFromList(alarm);
        EventBusHelper.post(new ClockDismissEvent());
    }

    public List<AlarmDataBean> getAlarmDataList() {
        // Returns the live list, not a copy, so changes made through it reach neither the database
        // nor AlarmManager.
        return alarmDataList;
    }

    public AlarmDataBean getNextAlarmBean() {
        AlarmDataBean nextAlarm = null;
        if (isDataLoadingDone()) {
            for (AlarmDataBean alarm : alarmDataList) {
                // Picks the enabled alarm with the smallest mNextAlarmTime, and the strict
                // comparison lets the earlier list entry win a tie. A copy is returned, or null
                // when nothing is on or loading has not finished.
                if (alarm.mFlagTurnOn && (nextAlarm == null || alarm.mNextAlarmTime < nextAlarm.mNextAlarmTime)) {
                    nextAlarm = alarm;
                }
            }
        }
        AlarmDataBean alarm = new AlarmDataBean();
        if (nextAlarm != null) {
            alarm.copy(nextAlarm);
        } else {
            alarm = null;
        }
        return alarm;
    }

    /**
     * region 闹钟数据控制
     */
    public boolean isDataLoadingDone() {
        return dataLoaded;
    }

    public boolean isSdMusicLoadingDone() {
        return sdMusicLoaded;
    }

    public AlarmDataBean getAddAlarmBean() {
        return addAlarmBean;
    }

    public void setAddAlarmBean(AlarmDataBean alarm) {
        addAlarmBean = alarm;
    }

    public AlarmDataBean getDataBeanById(long id) {
        // Ids of zero or less fall back to the next enabled alarm.
        if (id <= 0) {
            return getNextAlarmBean();
        }
        AlarmDataBean alarm = null;
        if (isDataLoadingDone()) {
            for (AlarmDataBean dataBean : alarmDataList) {
                if (dataBean.mId == id) {
                    alarm = dataBean;
                    break;
                }
            }
        }
        // Like getNextAlarmBean, this returns a copy, or null when no entry has the id or loading
        // is unfinished.
        AlarmDataBean alarmDataBean = new AlarmDataBean();
        if (alarm != null) {
            alarmDataBean.copy(alarm);
        } else {
            alarmDataBean = null;
        }
        return alarmDataBean;
    }

    public void addNapAlarmToAM(long nextAlarmTime, String musicPath, boolean flagVibrate) {
        Intent alarmIntent = new Intent();
        alarmIntent.setClass(context, AlarmPopActivity.class);
        // The current time serves as both the extra id and the action, so each nap intent differs
        // from alarm intents, whose action is an mId. FLAG_UPDATE_CURRENT therefore does not
        // overwrite them, even though request code 1 is shared.
        alarmIntent.putExtra("KEY_EXTRA_ALARM_ID", System.currentTimeMillis());
        alarmIntent.setAction(System.currentTimeMillis() + "");
        alarmIntent.putExtra("KEY_POP_TAKE_NAP", true);
        alarmIntent.putExtra("KEY_POP_NAP_MUSIC", musicPath);
        alarmIntent.putExtra("KEY_POP_NAP_VIBRATE", flagVibrate);
        alarmIntent.putExtra("KEY_POP_NAP_NEXT_ALARM_TIME", nextAlarmTime);
        PendingIntent alarmPendingIntent = PendingIntent.getActivity(context, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Uses the most exact call each API level offers: setExactAndAllowWhileIdle from 23 also
        // fires in Doze, setExact from 19 because set became inexact there, and plain set below
        // 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmTime, alarmPendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextAlarmTime, alarmPendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmTime, alarmPendingIntent);
        }
    }

    public void setIconByStyle(ImageView imageView, AlarmDataBean alarm) {
        // Maps mClockStyle to a small home-list icon: 3 wake_up, 9 drink, 6 exercise and 8
        // bedtime, while 1 and any unlisted value show the custom icon.
        switch (alarm.mClockStyle) {
            case 1:
                imageView.setImageDrawable(h.getDrawable(R.mipmap.icon_home_item_small_custom));
                break;
            case 3:
                imageView.setImageDrawable(h.getDrawable(R.mipmap.icon_home_item_small_wake_up));
                break;
            case 9:
                imageView.setImageDrawable(h.getDrawable(R.mipmap.icon_home_item_small_drink));
                break;
            case 6:
                imageView.setImageDrawable(h.getDrawable(R.mipmap.icon_home_item_small_exercise));
                break;
            case 8:
                imageView.setImageDrawable(h.getDrawable(R.mipmap.icon_home_item_small_bedtime));
                break;
            default:
                imageView.setImageDrawable(h.getDrawable(R.mipmap.icon_home_item_small_custom));
                break;
        }
    }

    public void setIconByStylePop(ImageView imageView, AlarmDataBean alarm) {
        // The pop-up variant adds 7 eyes, 2 breakfast, 5 lunch and 4 bath; style 9, listed in
        // setIconByStyle, falls to the custom icon here.
        switch (alarm.mClockStyle) {
            case 1:
                imageView.setImageDrawable(h.getDrawable(R.mipmap.icon_pop_item_small_custom));
                break;
            case 3:
                imageView.setImageDrawable(h.getDrawable(R.mipmap.icon_pop_item_small_wake_up));
                break;
            case 7:
                // 休息一下
                imageView.setImageDrawable(h.getDrawable(R.mipmap.icon_pop_item_small_eyes));
                break;
            case 6:
                imageView.setImageDrawable(h.getDrawable(R.mipmap.icon_pop_item_small_exercise));
                break;
            case 8:
                imageView.setImageDrawable(h.getDrawable(R.mipmap.icon_pop_item_small_bedtime));
                break;
            case 2:
                imageView.setImageDrawable(h.getDrawable(R.mipmap.icon_pop_item_small_breakfast));
                break;
            case 5:
                imageView.setImageDrawable(h.getDrawable(R.mipmap.icon_pop_item_small_lunch));
                break;
            case 4:
                imageView.setImageDrawable(h.getDrawable(R.mipmap.icon_pop_item_small_bath));
                break;
            default:
                imageView.setImageDrawable(h.getDrawable(R.mipmap.icon_pop_item_small_custom));
                break;
        }
    }

    /**
     * region 音乐控制
     */
    public List<MediaInfo> getInnerRingList() {
        // The three getters return the live lists, so checked flags set here are seen on the same
        // MediaInfo objects by every caller.
        return innerRingList;
    }

    public List<MediaInfo> getOsRingList() {
        return osRingList;
    }

    public List<MediaInfo> getSdRingList() {
        return sdRingList;
    }

    public boolean musicIsFromInner(String mediaPath) {
        // Matches the exact path string against the bundled rings only, so system and SD paths
        // give false.
        for (MediaInfo mediaInfo : innerRingList) {
            if (mediaInfo.getMediaPath().equals(mediaPath)) {
                return true;
            }
        }
        return false;
    }

    public String getRingNameByPath(String path) {
        // Null or empty gives "", and so does any path outside the bundled list, since only
        // innerRingList is searched.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = "";
        for (MediaInfo mediaInfo : innerRingList) {
            if (mediaInfo.getMediaPath().equals(path)) {
                name = mediaInfo.getMediaName();
                break;
            }
        }
        return name;
    }

    public void setMusicByPath(String mediaPath) {
        if (TextUtils.isEmpty(mediaPath)) {
            // With no path the first bundled ring is checked and the other bundled ones cleared;
            // system and SD entries keep their flags in this case.
            for (MediaInfo mediaInfo : innerRingList) {
                mediaInfo.setChecked(false);
            }
            innerRingList.get(0).setChecked(true);
        } else {
            // Otherwise every entry in all three lists is reset, and only entries whose path
            // equals mediaPath stay checked.
            checkRingByPath(mediaPath);
        }
    }

    private void checkRingByPath(String path) {
        // A path found in none of the lists leaves nothing checked in any of them.
        for (MediaInfo mediaInfo : innerRingList) {
            if (mediaInfo.getMediaPath().equals(path)) {
                mediaInfo.setChecked(true);
            } else {
                mediaInfo.setChecked(false);
            }
        }
        for (MediaInfo mediaInfo : osRingList) {
            if (mediaInfo.getMediaPath().equals(path)) {
                mediaInfo.setChecked(true);
            } else {
                mediaInfo.setChecked(false);
            }
        }
        for (MediaInfo mediaInfo : sdRingList) {
            if (mediaInfo.getMediaPath().equals(path)) {
                mediaInfo.setChecked(true);
            } else {
                mediaInfo.setChecked(false);
            }
        }
    }

    /**
     * local operation
     */
    private void deleteAlarmEntity(AlarmDataBean alarm) {
        // Deletes the entity built from the bean inside a greenDAO transaction.
        alarmDao.deleteInTx(alarm.getEntity());
    }

    private void saveAlarmEntity(AlarmDataBean alarm) {
        AlarmRecord entity = alarm.getEntity();
        // insertOrReplace works by primary key, so the same call adds a new alarm row or
        // overwrites an existing one.
        alarmDao.insertOrReplaceInTx(entity);
    }

    private void insertSorted(AlarmDataBean alarm) {
        int i = 0;
        // A linear scan for the first entry with a later time in day, so equal times go after
        // existing ones: with 07:00, 08:00, 08:00 and 09:00, a new 08:00 lands at index 3.
        while (i < alarmDataList.size()) {
            if (alarm.mTimeInDayMills < alarmDataList.get(i).mTimeInDayMills) {
                break;
            }
            i++;
        }
        alarmDataList.add(i, alarm);
    }

    private void removeFromList(AlarmDataBean alarm) {
        // The object itself is removed first; otherwise the loop counts positions until it reaches
        // the entry that shares mId.
        if (alarmDataList.contains(alarm)) {
            alarmDataList.remove(alarm);
        } else {
            int position = 0;
            for (AlarmDataBean dataBean : alarmDataList) {
                if (alarm.mId == dataBean.mId) {
                    dataBean.copy(alarm);
                    break;
                }
                position++;
            }
            alarmDataList.remove(position);
        }
    }

    private void replaceInList(AlarmDataBean alarm, boolean isSort) {
        // When the bean passed in is not itself in the list, its fields are copied onto the entry
        // with the same mId, so anyone holding that entry sees the change; with no match the list
        // stays as it was.
        if (!alarmDataList.contains(alarm)) {
            for (AlarmDataBean dataBean : alarmDataList) {
                if (alarm.mId == dataBean.mId) {
                    dataBean.copy(alarm);
                    break;
                }
            }
        }
        if (isSort) {
            sortAlarmList();
        }
    }

    private void sortAlarmList() {
        // A selection sort: each pass moves the smallest remaining mTimeInDayMills into list and
        // removes it from alarmDataList. The strict "<" takes the first of equal times first, so
        // 09:00, 07:00, 08:00 becomes 07:00, 08:00, 09:00 after three passes.
        List<AlarmDataBean> list = new ArrayList<>();
        int listSize = alarmDataList.size();
        for (int index = 0; index < listSize; index++) {
            AlarmDataBean temp = alarmDataList.get(0);
            for (int i = 0; i < alarmDataList.size(); i++) {
                if (alarmDataList.get(i).mTimeInDayMills < temp.mTimeInDayMills) {
                    temp = alarmDataList.get(i);
                }
            }
            list.add(temp);
            alarmDataList.remove(temp);
        }
        // The same list object is refilled rather than replaced, so references taken from
        // getAlarmDataList stay current.
        alarmDataList.clear();
        alarmDataList.addAll(list);
    }

    // remove alarm's time from alarmManager
    public void cancelAlarmFromAM(AlarmDataBean alarm) {
        PendingIntent pendingIntent = buildAlarmIntent(alarm);
        alarmManager.cancel(pendingIntent);
    }

    // add alarm's time to alarmManager
    private void scheduleAlarm(AlarmDataBean alarm) {
        // Alarms that are off are never registered; callers cancel first, so turning one off drops
        // its old registration.
        if (!alarm.mFlagTurnOn) {
            return;
        }
        PendingIntent alarmIntent = buildAlarmIntent(alarm);
        // Uses the same API-level choice as addNapAlarmToAM.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarm.mNextAlarmTime, alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarm.mNextAlarmTime, alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarm.mNextAlarmTime, alarmIntent);
        }
    }

    private PendingIntent buildAlarmIntent(AlarmDataBean alarm) {
        Intent alarmIntent = new Intent();
        alarmIntent.setClass(context, AlarmPopActivity.class);
        // The action carries mId, so each alarm gets its own PendingIntent despite the shared
        // request code 1. Building the same intent again yields a matching PendingIntent, which
        // cancel and FLAG_UPDATE_CURRENT rely on.
        alarmIntent.putExtra("KEY_EXTRA_ALARM_ID", alarm.mId);
        alarmIntent.setAction(alarm.mId + "");
        return PendingIntent.getActivity(context, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * region 设置下次时间
     */
    public void countNextAlarmTime(AlarmDataBean alarm) {
        Logger.i("ClockAlarmManager", "计算下次响铃时间,id=" + alarm.mId);
        // Refreshes mCurrentTimeCalendar to now, and every branch below measures against it. Types
        // other than 1001 and 2001 leave the next calendar as it was, yet mNextAlarmTime is still
        // read from it at the end.
        alarm.setCurrentTimeCalendar();
        int currentYear = alarm.mCurrentTimeCalendar.get(Calendar.YEAR);
        int currentMonth = alarm.mCurrentTimeCalendar.get(Calendar.MONTH);
        int currentDay = alarm.mCurrentTimeCalendar.get(Calendar.DATE);
        int todayOfWeek = 0;

        Logger.i("ClockAlarmManager", "当前系统时间：" + getTimeString(alarm.mCurrentTimeCalendar.getTimeInMillis()));

        boolean hasSubAlarm = alarm.hasSubAlarm();
        Logger.i("ClockAlarmManager", "当前闹钟是否拥有子闹钟：" + hasSubAlarm);

        if (alarm.mAlarmType == 1001) {
            Logger.i("ClockAlarmManager", "mAlarmType = ALARM_TYPE_NONE");
            // The next date moves to today's year, month and day, and is moved ahead below when
            // that time is gone.
            alarm.setNextCalendarValue(currentYear, currentMonth, currentDay);
            //如果没有子闹钟，今天的时间已过则推到明天
            if (!hasSubAlarm) {
                // The minute of grace keeps a just-missed time on today: an alarm set for 07:30:00
                // stays today when checked at 07:30:50, but at 07:31:01 it moves to tomorrow.
                if ((alarm.getNextCalendarTimeInMillis() + 60000) < alarm.mCurrentTimeCalendar.getTimeInMillis()) {
                    alarm.setNextCalendarValue(Calendar.DATE, currentDay + 1);
                }
            }
            //如果是子闹钟，查看子闹钟时间，
            else {
                // Besides counting, this sets the next hour and minute to the first sub alarm
                // still ahead, if there is one.
                int passedOrNearAlarmCount = countPassedSubAlarms(alarm);
                // 证明已经没有今天的闹钟了，开启明天的闹钟
                if (passedOrNearAlarmCount >= alarm.mSubAlarmList.size()) {
                    Logger.i("ClockAlarmManager", "子闹钟列表已经没有今天的闹钟了");
                    if (alarm.mFlagIsNeedAlarmSub) {
                        Logger.i("ClockAlarmManager", "需要明天从第一个闹钟开始响");
                        Calendar tempCalendar = Calendar.getInstance();
                        tempCalendar.setTimeInMillis(alarm.mSubAlarmList.get(0));
                        alarm.setNextCalendarValue(Calendar.HOUR_OF_DAY, tempCalendar.get(Calendar.HOUR_OF_DAY));
                        alarm.setNextCalendarValue(Calendar.MINUTE, tempCalendar.get(Calendar.MINUTE));
                        alarm.setNextCalendarValue(Calendar.DATE, currentDay + 1);
                    } else {
                        Logger.i("ClockAlarmManager", "不需要再响铃，关闭当前闹钟");
                        alarm.mFlagTurnOn = false;
                    }
                }
            }
        }
        //重复方式为每周几
        else if (alarm.mAlarmType == 2001) {
            Logger.i("ClockAlarmManager", "mAlarmType = ALARM_TYPE_REPEAT");
            alarm.setNextCalendarValue(currentYear, currentMonth, currentDay);
            //get today of week
            todayOfWeek = alarm.mCurrentTimeCalendar.get(Calendar.DAY_OF_WEEK);

            //days from today until the next alarm day
            int passTodayCount = 0;
            boolean needSetAlarm = false;
            // Scans from today to Saturday, and passTodayCount grows by one for each day skipped.
            // Today counts only if its time is more than a minute ahead or a sub alarm is still
            // pending; any later enabled day this week is taken whatever its time.
            for (int currentDayOfWeek = todayOfWeek; currentDayOfWeek <= 7; currentDayOfWeek++) {
                //get next alarm day from today
                if (alarm.mMapWeekDays.get("" + currentDayOfWeek)) {
                    //if alarm next day is today
                    if (passTodayCount == 0) {
                        //if has no sub alarms
                        if (!hasSubAlarm) {
                            //if now is more than one minute before the alarm time, set alarm today
                            if (alarm.mCurrentTimeCalendar.getTimeInMillis() < alarm.getNextCalendarTimeInMillis() - 60000) {
                                Logger.i("ClockAlarmManager", "当前时间小于闹铃时间，可以计算当天闹钟");
                                needSetAlarm = true;
                                break;
                            }
                        } else {
                            int passedOrNearAlarmCount = countPassedSubAlarms(alarm);
                            // 如果没有走完说明有子闹钟等着响
                            if (passedOrNearAlarmCount < alarm.mSubAlarmList.size()) {
                                needSetAlarm = true;
                                break;
                            }
                        }
                    }
                    //if alram next day is not today, set alarm this week, donot care about time
                    else {
                        needSetAlarm = true;
                        break;
                    }
                }
                passTodayCount++;
            }

            // Nothing is left this week, so the days from Sunday up to the first enabled day
            // before today are added. On Wednesday (4) with only Monday (2) on, the first scan
            // skips 4 to 7 for a count of 4, this one skips Sunday for 1, and the total of 5 lands
            // on next Monday.
            if (!needSetAlarm) {
                //if donot have alarms in this week, then count next week
                int lastTimeCount = 0;
                for (int currentDayOfWeek = 1; currentDayOfWeek < todayOfWeek; currentDayOfWeek++) {
                    //get next alarm day from the start of the week
                    if (alarm.mMapWeekDays.get("" + currentDayOfWeek)) {
                        break;
                    }
                    lastTimeCount++;
                }
                passTodayCount += lastTimeCount;
            }
            // A total of 7 or more with today off, as when no day in the map is enabled, is
            // clamped to one day ahead. With today on, 7 is the same day next week.
            if (passTodayCount >= 7 && !alarm.mMapWeekDays.get("" + todayOfWeek)) {
                Logger.i("ClockAlarmManager", "重复记录mMapWeekDays有问题，设置为默认+1天");
                passTodayCount = 1;
            }
            Logger.i("ClockAlarmManager", "下次闹铃距离现在天数：" + passTodayCount);
            alarm.setNextCalendarValue(Calendar.DATE, currentDay + passTodayCount);
            // On a later day the alarm starts at its first sub alarm's hour and minute; for today,
            // countPassedSubAlarms has already picked the time.
            if (passTodayCount > 0 && hasSubAlarm) {
                Calendar tempCalendar = Calendar.getInstance();
                tempCalendar.setTimeInMillis(alarm.mSubAlarmList.get(0));
                alarm.setNextCalendarValue(Calendar.HOUR_OF_DAY, tempCalendar.get(Calendar.HOUR_OF_DAY));
                alarm.setNextCalendarValue(Calendar.MINUTE, tempCalendar.get(Calendar.MINUTE));
            }
        }
        //记录上次的时间
        alarm.mLastAlarmTime = alarm.mNextAlarmTime;
        // mLastAlarmTime keeps the value replaced here, so it is only as recent as the previous
        // computation.
        alarm.mNextAlarmTime = alarm.getNextCalendarTimeInMillis();
        Logger.i("ClockAlarmManager", "下次闹铃时间：" + getTimeString(alarm.getNextCalendarTime()));
    }

    /**
     * 计算已经过了的子闹钟及现在的时间即将过去的最近的一个子闹钟
     */
    private int countPassedSubAlarms(AlarmDataBean alarm) {
        Logger.i("ClockAlarmManager", "尝试设置当天子闹钟");
        // tempCalendar starts at now and takes each sub alarm's hour and minute, keeping today's
        // date and now's seconds, so only those two fields of a stored sub time matter.
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTimeInMillis(alarm.mCurrentTimeCalendar.getTimeInMillis());
        int count = 0;
        // Counting stops at the first sub alarm still more than a minute ahead, which becomes the
        // next time and clears mFlagIsNeedAlarmSub. With subs at 08:00 and 09:00, a check at 08:30
        // returns 1 with 09:00 next, while a check at 08:59:30 counts both and returns 2.
        for (long subAlarmMillis : alarm.mSubAlarmList) {
            Calendar tempCalendarSub = Calendar.getInstance();
            tempCalendarSub.setTimeInMillis(subAlarmMillis);
            tempCalendar.set(Calendar.HOUR_OF_DAY, tempCalendarSub.get(Calendar.HOUR_OF_DAY));
            tempCalendar.set(Calendar.MINUTE, tempCalendarSub.get(Calendar.MINUTE));
            //子闹钟时间减一分钟不晚于当前时间则视为已过，否则设置为下次闹铃
            if (tempCalendar.getTimeInMillis() - 60000 <= alarm.mCurrentTimeCalendar.getTimeInMillis()) {
                count++;
            } else {
                alarm.setNextCalendarValue(Calendar.HOUR_OF_DAY, tempCalendar.get(Calendar.HOUR_OF_DAY));
                alarm.setNextCalendarValue(Calendar.MINUTE, tempCalendar.get(Calendar.MINUTE));
                alarm.mFlagIsNeedAlarmSub = false;
                Logger.i("ClockAlarmManager", "设置当天子闹钟时间：" + getTimeString(alarm.getNextCalendarTime()));
                break;
            }
        }
        return count;
    }

    public String getTimeString(long timeMills) {
        // Formats with the default locale and time zone at call time; here it only feeds log
        // messages.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(timeMills);
    }

    public String getTimeString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }


    /**
     * 系统时间或时区改变后重新计算所有闹钟
     */
    private void recountAlarms() {
        // Guards against re-entry while the loop runs; isRecounting exposes the same flag.
        if (recounting) return;

        recounting = true;

        long currentTimeMillis = System.currentTimeMillis();
        for (AlarmDataBean alarm : alarmDataList) {
            AlarmDataBean alarmCopy = new AlarmDataBean();
            alarmCopy.copy(alarm);
            // Each alarm is worked on as a copy whose next calendar is reset for the new clock or
            // zone, then written back through updateAlarmFromList.
            alarmCopy.resetNextCalendarInTimeZoneChanged();
            //if next time has already passed
            if (alarm.mFlagTurnOn && alarm.mNextAlarmTime < currentTimeMillis) {
                //if is one-day alarm, and has no alarm-sub, then turn off it.
                if (alarmCopy.mAlarmType == 1001 && !alarmCopy.hasSubAlarm()) {
                    // This is judged by the stored next time from before the recount: an enabled
                    // one-off without sub alarms whose time has passed is switched off rather than
                    // moved to tomorrow.
                    alarmCopy.mFlagTurnOn = false;
                }
            }
            // isSort false keeps the for-each over alarmDataList valid. Each call posts its own
            // ClockDismissEvent, and one more follows the loop.
            updateAlarmFromList(alarmCopy, false);
        }
        EventBusHelper.post(new ClockDismissEvent());

        recounting = false;
    }



    public boolean isRecounting() {
        return recounting;
    }

    public void changeAddDataBeanRing(MediaInfo mediaInfo) {
        // Null rings and rings without a path are ignored; when no alarm is being edited, only the
        // checked flags change.
        if(mediaInfo == null || TextUtils.isEmpty(mediaInfo.getMediaPath())) return;
        if(getInstance().getAddAlarmBean()!=null){
            getInstance().getAddAlarmBean().mMusicPath = mediaInfo.getMediaPath();
            getInstance().getAddAlarmBean().mStrRing = mediaInfo.getMediaName();
        }
        updateRingStatusByPath(mediaInfo.getMediaPath());
    }

    public void updateRingStatusByPath(String path) {
        // Every entry in the three lists is checked exactly when its path equals the given one, so
        // matching entries in two lists are both checked.
        for (MediaInfo mediaInfo : innerRingList) {
            if (mediaInfo.getMediaPath().equals(path)) {
                mediaInfo.setChecked(true);
            } else {
                mediaInfo.setChecked(false);
            }
        }
        for (MediaInfo mediaInfo : osRingList) {
            if (mediaInfo.getMediaPath().equals(path)) {
                mediaInfo.setChecked(true);
            } else {
                mediaInfo.setChecked(false);
            }
        }
        for (MediaInfo mediaInfo : sdRingList) {
            if (mediaInfo.getMediaPath().equals(path)) {
                mediaInfo.setChecked(true);
            } else {
                mediaInfo.setChecked(false);
            }
        }
    }
}
