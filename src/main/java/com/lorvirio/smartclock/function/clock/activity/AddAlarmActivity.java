/*
 * Drives the screen for creating or editing one alarm. It builds an AlarmDataBean from the launch
 * extras: either a new alarm filled with a scene's defaults, or a copy of the entry at a position
 * in RingManager's alarm list. The user can then change the time, repeat days, vibration, ring,
 * close type, theme and sub-alarm times, and on save the bean is added or updated through
 * RingManager. Other screens report back over EventBus: ClockTime sets the close type, AlarmEntry
 * the theme, FlagEvent a ring change and ClockCountEvent the theme tip. Theme loading runs on a
 * worker thread, but themeBeans is merged and sorted only on the UI thread.
 */
package com.lorvirio.smartclock.function.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.util.HttpUtil;
import com.lorvirio.smartclock.base.log.Logger;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.base.adapter.BaseLinearLayoutManager;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.base.dialog.ConfirmDialog;
import com.lorvirio.smartclock.function.bean.AlarmDataBean;
import com.lorvirio.smartclock.function.bean.AlarmDataBean.CLOCK_STYLE;
import com.lorvirio.smartclock.function.bean.MediaInfo;
import com.lorvirio.smartclock.function.bean.ThemeBean;
import com.lorvirio.smartclock.function.clock.adapter.SubAlarmAdapter;
import com.lorvirio.smartclock.function.clock.model.ClockTime;
import com.lorvirio.smartclock.function.clock.model.AlarmEntry;
import com.lorvirio.smartclock.function.clock.model.ClockCountEvent;
import com.lorvirio.smartclock.function.clock.model.FlagEvent;
import com.lorvirio.smartclock.function.clock.model.ClockSignal;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.image.ImageLoader;
import com.lorvirio.smartclock.statistics.StatisticsBean;
import com.lorvirio.smartclock.statistics.StatisticsUploader;
import com.lorvirio.smartclock.view.timepicker.HourMinutePickerDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新建闹钟
 */
public class AddAlarmActivity extends BaseActivity {

	private static final String TAG = "AddAlarmActivity";
	/**
	 * Intent extra keys; startActivity writes all three, and initAlarmData and initNewAlarm read
	 * them back with defaults 10001, CUSTOM and -1.
	 */
	private static final String KEY_ADD_TYPE = "KEY_ADD_TYPE";
	private static final String KEY_CLOCK_STYLE = "KEY_CLOCK_STYLE";
	private static final String KEY_UPDATE_POSITION = "KEY_UPDATE_POSITION";

	/**
	 * 在更改闹钟模式时备份原闹钟数据,以便回退
	 */
	private AlarmDataBean backupAlarmBean;

	/**
	 * The ClockTime event's hour, minute and second fields carry mCloseType, mCloseTypeTimes and
	 * mCloseDegreeType respectively. This handler needs clockTypeLayout, so initClockTypeView must
	 * already have run.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(ClockTime event) {
		Log.d(TAG, "onEvent: 添加闹钟类型：" + event.hour + "--" + event.minute + "--" + event.second);

		alarmBean.mCloseType = event.hour;
		alarmBean.mCloseTypeTimes = event.minute;
		alarmBean.mCloseDegreeType = event.second;

		updateClockTypeView();
	}

	/**
	 * 10001 - 创建新的闹钟 <br>
	 * 10002 - 更新已有闹钟
	 */
	private int addType = 10001;
	/**
	 * Index into RingManager.getAlarmDataList(). With addType 10002, a negative value makes
	 * initAlarmData fall back to building a new CUSTOM alarm and switch addType to 10001.
	 */
	private int updatePosition = -1;
	private RingManager ringManager;
	/**
	 * The one bean every control reads and writes. The same instance is handed to RingManager in
	 * initAlarmData, so anything RingManager writes into it is visible here.
	 */
	private AlarmDataBean alarmBean;

	/**
	 * 原闹钟的模式
	 */
	private int originalClockStyle;

	private View themeTipView;
	private HourMinutePickerDialog timePicker;
	private HourMinutePickerDialog subTimePicker;
	private LinearLayout clockTypeLayout;
	private View repetitionLayout;
	private View vibrateLayout;
	private View ringLayout;
	private View addSubAlarmButton;//快捷闹钟添加按钮

	private TextView timeText;//时间text
	private TextView amPmText;//时间标识
    private TextView ringNameText;//铃声名称
    private TextView clockTypeText;//关闭方式名称

	private View deleteButton;//删除闹钟按钮
	private View closeButton;//关闭页面按钮
	private View saveButton;//保存闹钟按钮
	private View repetitionBottomLayout;
	private EditText clockNameEdit;//闹钟名字编辑
	private EditText remarkEdit;//闹钟备注编辑
	private List<View> sceneButtons;//快捷模式选择按钮
	private List<TextView> weekDayViews;//周日到周六
	private List<CheckBox> sceneCheckBoxes;
	private ImageView vibrationButton;
	private ImageView repetitionButton;
	private ViewGroup themeContainer;
	private ImageView backgroundImage;
	/**
	 * Mirrors whether repeat is on. updateWeekDayViews recomputes it from
	 * alarmBean.autoSetAlarmType() each time it runs.
	 */
	private boolean repeatEnabled = false;
	/**
	 * Holds the Default entry plus the parsed remote themes. It is only mutated on the UI thread,
	 * where the AlarmEntry handler also indexes into it.
	 */
	private ArrayList<ThemeBean> themeBeans = new ArrayList<>();

	private SubAlarmAdapter subAlarmAdapter;
	private RecyclerView subAlarmRecycler;
	private LinearLayoutManager layoutManager;
	private View subAlarmLayout;

	/**
	 * Created lazily on first display. Its pattern is chosen from is24HourFormat, which is only
	 * read once, in initAlarmData, so the cached pattern stays valid.
	 */
	private SimpleDateFormat timeFormat;
	private FirebaseRemoteConfig remoteConfig;

	/**
	 * Starts at "0", so the close-type row stays hidden until the remote fetch completes.
	 */
	private String forcedAlarmConfig = "0";//远程配置的强制闹钟类型 0:不显示闹钟类型选择 1：显示闹钟类型选择

	private boolean is24HourFormat = true;//是否使用24小时格式

	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_alarm_new);

		// The tip view is looked up before registering with EventBus because the sticky
		// ClockCountEvent can be delivered during register() and its handler touches themeTipView.
		themeTipView = findViewById(R.id.theme_tip);
		themeTipView.setOnClickListener((v) -> {
			themeTipView.setVisibility(View.GONE);
		});

		EventBusHelper.register(this);

		StatisticsUploader.uploadData("setclock_show");

		// Order matters: the bean must exist before initViews fills views from it, and loadThemes
		// reads alarmBean.mTheme and later writes into backgroundImage from initViews.
		initAlarmData();
		initViews();
		bindListeners();
		loadThemes();
		initClockTypeView();

		// Runs last because its completion callback calls updateClockTypeView, which needs
		// clockTypeLayout from initClockTypeView.
		fetchRemoteConfig();
	}

	private void fetchRemoteConfig() {
		remoteConfig = FirebaseRemoteConfig.getInstance();

		//从远程配置加载强制闹钟类型配置
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
		remoteConfig.setConfigSettings(configSettings);
		remoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				// Only a successful fetch activates new values. On failure a toast is shown, but
				// the value below is still read from whatever config is currently active.
				if (task.isSuccessful()) {
					Log.d(TAG, "Config params updated: success ");
					remoteConfig.activateFetched();
				} else {
					Toast.makeText(AddAlarmActivity.this, "Fetch failed", Toast.LENGTH_SHORT).show();
				}
				// Any value other than "1", including an empty one, keeps the close-type row
				// hidden in updateClockTypeView.
				forcedAlarmConfig = remoteConfig.getString("forced_alarm");
				updateClockTypeView();
				Log.d(TAG, "Config AB: " + forcedAlarmConfig);
			}
		});
	}

	private void initClockTypeView() {
		clockTypeLayout = (LinearLayout) findViewById(R.id.ll_clock_add_clock_type);
		clockTypeText = (TextView) findViewById(R.id.tv_clock_add_clock_type);
		clockTypeLayout.setVisibility(View.GONE);
		clockTypeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra passes 0 or 2 through unchanged and maps every other mCloseType to 1;
				// updateClockTypeView labels it the same way.
				Intent intent = new Intent(AddAlarmActivity.this, ClockTypeActivity.class);
                if (alarmBean.mCloseType == 0){
                	intent.putExtra("type", 0);
                } else if (alarmBean.mCloseType == 2){
					intent.putExtra("type", 2);
                } else {
					intent.putExtra("type", 1);
                }
				startActivity(intent);
			}
		});
	}

	/**
	 * 根据远程配置更新闹钟类型视图
	 */
	private void updateClockTypeView() {
		// Visibility depends only on forcedAlarmConfig. The scene buttons set the row VISIBLE and
		// then call this method, so the row ends up shown only when the config is "1".
		if (!TextUtils.isEmpty(forcedAlarmConfig)) {
			if (forcedAlarmConfig.equals("1")){//0:不显示闹钟类型选择 1：显示闹钟类型选择
				clockTypeLayout.setVisibility(View.VISIBLE);
			} else {
				clockTypeLayout.setVisibility(View.GONE);
			}
		} else {
			clockTypeLayout.setVisibility(View.GONE);
		}
		// Label mapping: 0 is the common close, 2 is shake, and any other value is the calculator
		// close.
		if (alarmBean.mCloseType == 0) {//常规
			clockTypeText.setText(getString(R.string.cal_close_common));;
		} else if (alarmBean.mCloseType == 2){//晃一晃
			clockTypeText.setText(getString(R.string.cal_close_shake_off));
		} else {//简单四则运算
			clockTypeText.setText(getString(R.string.cal_close_calculator_wake_up));
		}

	}

	private void loadThemes() {
        // The built-in Default theme is inserted first and marked selected only when the bean's
        // theme equals its asset page, compared case-insensitively.
        boolean defaultSelected = "file:///android_asset/html/shape.html".equalsIgnoreCase(alarmBean.mTheme);
		themeBeans.add(new ThemeBean("Default", "file:///android_asset/html/shape.html", "", 0, 0, true, defaultSelected));
		new Thread(() -> {
			// The JSON comes from the RingManager cache when present. Otherwise it is downloaded
			// from the URL in the alarm.theme.list.url system property (or the built-in fallback)
			// and cached.
			String json = ringManager.getAlarmJson();
			if (TextUtils.isEmpty(json)) {
				json = HttpUtil.requestGet(System.getProperty("alarm.theme.list.url", "https://goo.gl/iighfH"));
				ringManager.saveAlarmJson(json);
			}
			List<ThemeBean> beans = ThemeBean.parseThemeBean(this, json);
			// A null or empty parse result returns early, so only the Default theme remains and
			// the background stays on the initial picture.
			if (beans == null || beans.size() == 0) return;

			for (int i = 0 ; i < beans.size(); i++){
				ThemeBean themeBean = beans.get(i);
                // Remote themes are matched to the saved theme by video URL, case-insensitively,
                // to restore the selection.
                if (themeBean.getVideoUrl().equalsIgnoreCase(alarmBean.mTheme)){
                    themeBean.setSelected(true);
                }
			}
			// Image loading touches views, and the theme event reads themeBeans, so the merge and
			// the loading run on the UI thread.
			runOnUiThread(()->{
				themeBeans.addAll(beans);
				// Sorted ascending by getIndex(). The AlarmEntry handler's event.position refers
				// to this sorted order.
				Collections.sort(themeBeans, (o1, o2) -> o1.getIndex() - o2.getIndex());

				String imageUrl = null;
				// The first selected entry supplies the background image. An empty image URL
				// leaves the default picture from initViews in place.
				for (int i = 0; i < themeBeans.size(); i++) {
					ThemeBean bean = themeBeans.get(i);
					if (bean.isSelected()) {
						imageUrl = bean.getImageUrl();
						break;
					}
				}

				if (!TextUtils.isEmpty(imageUrl)) {
					ImageLoader.display(this, backgroundImage, imageUrl);
				}
			});
		}).start();
	}

	/**
	 * 加载打开此activity时传入的闹钟数据
	 */
	private void initAlarmData() {
		// The 12/24-hour choice is read once per activity from shared preferences and defaults to
		// 24-hour.
		is24HourFormat = AppInstance.getInstance().getSharedPreferencesManager().getBoolean("key_is_24_hour_fotmat", true);

		ringManager = RingManager.getInstance();

		alarmBean = new AlarmDataBean();

		// Shares the bean with RingManager before it is filled, so later changes to its fields are
		// visible there too.
		ringManager.setAddAlarmBean(alarmBean);

		Bundle extras = getIntent().getExtras();
		if(null != extras){
			// Missing extras keep the field defaults: a new alarm, CUSTOM style, position -1.
			addType = extras.getInt(KEY_ADD_TYPE,10001);
			alarmBean.mClockStyle = extras.getInt(KEY_CLOCK_STYLE, CLOCK_STYLE.CUSTOM.asInt());
			updatePosition = extras.getInt(KEY_UPDATE_POSITION,-1);
		}

		// An addType other than 10001 or 10002 skips both branches, leaving the bean as freshly
		// constructed.
		if (addType == 10001) {
			Logger.i(TAG, "是新建的闹钟");
			initNewAlarm();
		} else if (addType == 10002) {
			Logger.i(TAG, "更新已有闹钟");
			if (updatePosition >= 0) {
				loadExistingAlarm();
			} else {
				addType = 10001;
				alarmBean.mClockStyle = CLOCK_STYLE.CUSTOM.asInt();
				initNewAlarm();
			}
		}

		// Points RingManager's current music at the bean's ring so the ring chooser starts from
		// it.
		ringManager.setMusicByPath(alarmBean.mMusicPath);
	}

	/**
	 * 加载已有的闹钟数据
	 */
	private void loadExistingAlarm() {
		try {
			// Copies rather than aliases the stored entry, so edits do not touch the list until
			// save calls updateAlarmFromList. If the copy throws, for example on an out-of-range
			// position, the bean keeps its constructed values and originalClockStyle stays 0.
			alarmBean.copy(ringManager.getAlarmDataList().get(updatePosition));
			originalClockStyle = alarmBean.mClockStyle;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据选择的快捷模式自动设置默认周期和时间
	 */
	private void initNewAlarm() {
		alarmBean.mFlagTurnOn = true;
		alarmBean.mFlagVibrate = false;
		alarmBean.mStrRemarks = "";

		// Takes the first inner ring, so the inner ring list must not be empty.
		// applyClockStyleDefaults sets the ring again from the same entry.
		alarmBean.mMusicPath = ringManager.getInnerRingList().get(0).getMediaPath();
		alarmBean.mStrRing = ringManager.getRingNameByPath(alarmBean.mMusicPath);

		alarmBean.mTheme = "file:///android_asset/html/shape.html";

		// Repeats the style read from initAlarmData so this method can run without it.
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			alarmBean.mClockStyle = extras.getInt(KEY_CLOCK_STYLE, CLOCK_STYLE.CUSTOM.asInt());
		} else {
			alarmBean.mClockStyle = CLOCK_STYLE.CUSTOM.asInt();
		}
		alarmBean.mFlagIsNewClock = true;
		applyClockStyleDefaults();
	}

	/**
	 * 根据快捷模式默认值初始化Calendar
	 */
	private void applyClockStyleDefaults() {
		// Each scene sets the main time or sub-alarm list, the name and the repeat days. The ring,
		// vibration and alarm type reset after the switch applies to every scene.
		switch (CLOCK_STYLE.fromInt(alarmBean.mClockStyle)) {
			case CUSTOM:
				// The time is now plus five minutes, for example 08:00:10 becomes 08:05:10.
				// Seconds and milliseconds are only zeroed on save.
				alarmBean.setNextCalendarTimeInMillis(System.currentTimeMillis() + 5 * 60 * 1000);
				alarmBean.mStrClockName = getResources().getString(R.string.add_alarm_clock_name_custom);

				alarmBean.mSubAlarmList.clear();

				alarmBean.setMapWeekDaysDefault();
				break;
			case DRINK:
				alarmBean.mSubAlarmList.clear();

				// DRINK uses four sub-alarms today at 10:00, 14:30, 17:30 and 19:00, with seconds
				// zeroed but milliseconds kept from now. The bean's main time is left unchanged.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.SECOND, 0);

				calendar.set(Calendar.HOUR_OF_DAY, 10);
				calendar.set(Calendar.MINUTE, 00);
				alarmBean.mSubAlarmList.add(calendar.getTimeInMillis());

				calendar.set(Calendar.HOUR_OF_DAY, 14);
				calendar.set(Calendar.MINUTE, 30);
				alarmBean.mSubAlarmList.add(calendar.getTimeInMillis());

				calendar.set(Calendar.HOUR_OF_DAY, 17);
				calendar.set(Calendar.MINUTE, 30);
				alarmBean.mSubAlarmList.add(calendar.getTimeInMillis());

				calendar.set(Calendar.HOUR_OF_DAY, 19);
				calendar.set(Calendar.MINUTE, 00);
				alarmBean.mSubAlarmList.add(calendar.getTimeInMillis());

				alarmBean.mStrClockName = getResources().getString(R.string.add_alarm_clock_name_drink);

				setAllDaysRepeat();
				break;
			case WAKE_UP:
				// Only the hour and minute are set, so the rest of the bean's next calendar is
				// kept.
				alarmBean.setNextCalendarValue(Calendar.HOUR_OF_DAY, 7);
				alarmBean.setNextCalendarValue(Calendar.MINUTE, 0);
				alarmBean.mStrClockName = getResources().getString(R.string.add_alarm_clock_name_wakeup);

				alarmBean.mSubAlarmList.clear();

				setWeekRepeat();
				break;
			case EXERCISE:
				alarmBean.setNextCalendarValue(Calendar.HOUR_OF_DAY, 20);
				alarmBean.setNextCalendarValue(Calendar.MINUTE, 0);
				alarmBean.mStrClockName = getResources().getString(R.string.add_alarm_clock_name_exercise);
				alarmBean.mSubAlarmList.clear();

				setAllDaysRepeat();
				break;
			case BED_TIME:
				alarmBean.setNextCalendarValue(Calendar.HOUR_OF_DAY, 22);
				alarmBean.setNextCalendarValue(Calendar.MINUTE, 30);
				alarmBean.mStrClockName = getResources().getString(R.string.add_alarm_clock_name_bed);

				alarmBean.mSubAlarmList.clear();

				setAllDaysRepeat();
				break;
			default:
				alarmBean.setNextCalendarTimeInMillis(System.currentTimeMillis() + 5 * 60 * 1000);
				alarmBean.mStrClockName = getResources().getString(R.string.add_alarm_clock_name_custom);
				alarmBean.setMapWeekDaysDefault();
				alarmBean.mSubAlarmList.clear();
				break;
		}

		// Resets the ring to the first inner ring and vibration to off. Switching scenes therefore
		// discards any ring or vibration chosen earlier.
		MediaInfo mediaInfo = ringManager.getInnerRingList().get(0);
		alarmBean.mMusicPath = mediaInfo.getMediaPath();
		alarmBean.mStrRing = mediaInfo.getMediaName();
		ringManager.setMusicByPath(alarmBean.mMusicPath);
		alarmBean.mFlagVibrate = false;
		// Called after the repeat days change so the alarm type follows them.
		alarmBean.autoSetAlarmType();
	}

	//工作日重复
	private void setWeekRepeat(){
		// Delegates the weekday pattern to RingManager, which edits the bean's day map in place.
		ringManager.setRepeatWeekDays(alarmBean);
	}

	//全选重复
	private void setAllDaysRepeat(){
		ringManager.setRepeatAllDays(alarmBean);
	}

	/**
	 * 控制主题提示的显示
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN) public void onEvent(ClockCountEvent event) {
		// event.count is passed straight to setVisibility, so it must be one of View.VISIBLE,
		// INVISIBLE or GONE. Removing the sticky event stops it from being replayed on the next
		// registration.
		themeTipView.setVisibility(event.count);
		EventBusHelper.removeStickyEvent(event);
	}

	/**
	 * 初始化UI
	 */
	private void initViews() {

		timeText = (TextView) findViewById(R.id.tv_add_alarm_time);
		amPmText = (TextView) findViewById(R.id.tv_add_alarm_am);
		themeContainer = findViewById(R.id.choose_theme);
		backgroundImage = findViewById(R.id.selected_bg);
		timePicker = new HourMinutePickerDialog(this, false);

		repetitionBottomLayout = findViewById(R.id.ly_add_alarm_repetition_bottom);

		repetitionLayout = findViewById(R.id.ly_clock_add_repetition);
		vibrateLayout = findViewById(R.id.ly_clock_add_vibrate);
		ringLayout = findViewById(R.id.ly_clock_add_ring);
		deleteButton = findViewById(R.id.btn_top_right);
		closeButton = findViewById(R.id.top_close);
		((TextView) findViewById(R.id.top_title)).setText(getResources().getString(R.string.add_alarm_title));
		saveButton = findViewById(R.id.btn_clock_add_save);


		clockNameEdit = (EditText) findViewById(R.id.et_clock_add_clockname);
		remarkEdit = (EditText) findViewById(R.id.et_clock_add_remark);
		vibrationButton = (ImageView)findViewById(R.id.btn_clock_add_vibration);
		repetitionButton = (ImageView)findViewById(R.id.btn_clock_add_repetition);
		ringNameText = (TextView)findViewById(R.id.tv_clock_add_ring);

		clockNameEdit.setText(alarmBean.mStrClockName);
		// Places the cursor at the end of the name; a null name puts it at 0.
		clockNameEdit.setSelection(alarmBean.mStrClockName == null ? 0 : alarmBean.mStrClockName.length());

		remarkEdit.setText(alarmBean.mStrRemarks);
		if (alarmBean.mFlagVibrate) {
			vibrationButton.setImageResource(R.mipmap.icon_clock_add_vibrate_on);
		} else {
			vibrationButton.setImageResource(R.mipmap.icon_clock_add_vibrate_off);
		}

		// The delete button only appears when editing an existing alarm.
		if (addType == 10002) {//是更新已有闹钟
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}

		subAlarmRecycler = findViewById(R.id.rv_add_alarm_sub);
		// The sub-alarm list is vertical and not reversed. The adapter gets only the activity here
		// and is refreshed by notifyDataSetChanged when the bean's sub list changes.
		layoutManager = new BaseLinearLayoutManager(this, BaseLinearLayoutManager.VERTICAL, false);
		subAlarmAdapter = new SubAlarmAdapter(this);

		subAlarmRecycler.setLayoutManager(layoutManager);
		subAlarmRecycler.setItemAnimator(new DefaultItemAnimator());
		subAlarmRecycler.setHasFixedSize(true);
		subAlarmRecycler.setAdapter(subAlarmAdapter);

		subAlarmLayout = findViewById(R.id.ly_add_alarm_sub);
		addSubAlarmButton = findViewById(R.id.btn_add_alarm_sub);
        subTimePicker = new HourMinutePickerDialog(this, true);

		backgroundImage.setImageResource(R.mipmap.pic_default);
		initWeekDayViews();
		initSceneViews();
		// Runs after the week-day and scene views are collected, because refreshViews styles both
		// lists.
		refreshViews();
	}

	/**
	 * 快捷模式按钮选择
	 */
	private void initSceneViews() {
		// Index order matters: 0 custom, 1 wakeup, 2 drink, 3 exercise, 4 bedtime, which is what
		// updateSceneChecks indexes by.
		sceneCheckBoxes = new ArrayList<>();
		sceneCheckBoxes.add((CheckBox) findViewById(R.id.cb_add_alarm_scene_custom));
		sceneCheckBoxes.add((CheckBox) findViewById(R.id.cb_add_alarm_scene_wakeup));
		sceneCheckBoxes.add((CheckBox) findViewById(R.id.cb_add_alarm_scene_drink));
		sceneCheckBoxes.add((CheckBox) findViewById(R.id.cb_add_alarm_scene_exercise));
		sceneCheckBoxes.add((CheckBox) findViewById(R.id.cb_add_alarm_scene_bedtime));

		sceneButtons = new ArrayList<>();
		sceneButtons.add(findViewById(R.id.btn_clock_add_scene_custom));
		sceneButtons.add(findViewById(R.id.btn_clock_add_scene_wakeup));
		sceneButtons.add(findViewById(R.id.btn_clock_add_scene_drink));
		sceneButtons.add(findViewById(R.id.btn_clock_add_scene_exercise));
		sceneButtons.add(findViewById(R.id.btn_clock_add_scene_bedtime));
	}

	private void updateSceneChecks() {
		for (CheckBox checkBox : sceneCheckBoxes) {
			checkBox.setChecked(false);
		}
		// Exactly one box ends checked. An unrecognised style checks CUSTOM, matching the default
		// branch of applyClockStyleDefaults.
		switch (CLOCK_STYLE.fromInt(alarmBean.mClockStyle)) {
			case CUSTOM:
				sceneCheckBoxes.get(0).setChecked(true);
				break;
			case DRINK:
				sceneCheckBoxes.get(2).setChecked(true);
				break;
			case WAKE_UP:
				sceneCheckBoxes.get(1).setChecked(true);
				break;
			case EXERCISE:
				sceneCheckBoxes.get(3).setChecked(true);
				break;
			case BED_TIME:
				sceneCheckBoxes.get(4).setChecked(true);
				break;
			default:
				sceneCheckBoxes.get(0).setChecked(true);
				break;
		}
	}

	private void initWeekDayViews() {
		weekDayViews = new ArrayList<>();
		weekDayViews.add((TextView) findViewById(R.id.btn_add_alarm_sun));
		weekDayViews.add((TextView) findViewById(R.id.btn_add_alarm_mon));
		weekDayViews.add((TextView) findViewById(R.id.btn_add_alarm_tues));
		weekDayViews.add((TextView) findViewById(R.id.btn_add_alarm_wed));
		weekDayViews.add((TextView) findViewById(R.id.btn_add_alarm_thur));
		weekDayViews.add((TextView) findViewById(R.id.btn_add_alarm_fri));
		weekDayViews.add((TextView) findViewById(R.id.btn_add_alarm_sat));
	}

	/**
	 * 更新每个星期的选中状态及重复开关
	 */
	private void updateWeekDayViews() {
		boolean showRepeat = alarmBean.autoSetAlarmType();
		// Day keys "1" to "7" run Sunday to Saturday, in the same order as weekDayViews, and match
		// the numbering of Calendar.DAY_OF_WEEK.
		setWeekDayStyle(weekDayViews.get(0), alarmBean.isWeekDayOn("1"));
		setWeekDayStyle(weekDayViews.get(1), alarmBean.isWeekDayOn("2"));
		setWeekDayStyle(weekDayViews.get(2), alarmBean.isWeekDayOn("3"));
		setWeekDayStyle(weekDayViews.get(3), alarmBean.isWeekDayOn("4"));
		setWeekDayStyle(weekDayViews.get(4), alarmBean.isWeekDayOn("5"));
		setWeekDayStyle(weekDayViews.get(5), alarmBean.isWeekDayOn("6"));
		setWeekDayStyle(weekDayViews.get(6), alarmBean.isWeekDayOn("7"));


		// autoSetAlarmType()'s boolean result decides whether the repeat section shows. The repeat
		// switch reuses the vibrate on/off icons.
		if(showRepeat){
			repetitionBottomLayout.setVisibility(View.VISIBLE);
			repetitionButton.setImageResource(R.mipmap.icon_clock_add_vibrate_on);
			repeatEnabled = true;
		} else {
			repetitionBottomLayout.setVisibility(View.GONE);
			repetitionButton.setImageResource(R.mipmap.icon_clock_add_vibrate_off);
			repeatEnabled = false;
		}
	}

	private void setWeekDayStyle(TextView textview, boolean isSelected) {
		if (!isSelected) {
			// An unselected day has no background and black text; a selected day gets the
			// repetition background with white text.
			textview.setBackground(null);
			textview.setTextColor(getResources().getColor(R.color.add_alarm_text_color_black));
		} else {
			textview.setBackgroundResource(R.drawable.bg_add_alarm_repetition);
			textview.setTextColor(0xffffffff);
		}
	}

	private void bindListeners() {
		timeText.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// The picker opens at the bean's current next-alarm time; tapping the AM/PM label
				// does the same.
				timePicker.showWithSetTime(alarmBean.getNextCalendarTimeInMillis());
			}
		});

		amPmText.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				timePicker.showWithSetTime(alarmBean.getNextCalendarTimeInMillis());
			}
		});

		themeContainer.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				themeTipView.setVisibility(View.GONE);
				SelectAlarmBackgroundActivity.start(AddAlarmActivity.this, alarmBean.mTheme);
			}
		});

		timePicker.setOnConfirmListener(new HourMinutePickerDialog.ConfirmListener() {
			@Override
			public void onConfirm(boolean clickConfirm) {
				if (clickConfirm) {
					// Only the picked hour and minute are copied into the bean, so its date part
					// is kept. The display uses the picker's own calendar millis.
					Calendar calendar = timePicker.getPickTime();

					alarmBean.setNextCalendarValue(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
					alarmBean.setNextCalendarValue(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
					updateTimeDisplay(calendar.getTimeInMillis());
				}
			}
		});

		repetitionLayout.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View view) {
				// Turning repeat off restores the bean's default day map, and turning it on
				// selects all days.
				if(repeatEnabled) {
					alarmBean.setMapWeekDaysDefault();
				}else {
					setAllDaysRepeat();
				}
				// The flip is immediately superseded by updateWeekDayViews, which sets
				// repeatEnabled from autoSetAlarmType().
				repeatEnabled = !repeatEnabled;
				updateWeekDayViews();
			}
		});

		// The ring chooser is opened without extras. Its result comes back as a FlagEvent, whose
		// handler reads mStrRing from the shared bean.
		ringLayout.setOnClickListener(view -> {
			Intent intent = new Intent();
			intent.setClass(AddAlarmActivity.this,ChooseRingActivity.class);
			startActivity(intent);
		});

		vibrateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (alarmBean.mFlagVibrate) {
					alarmBean.mFlagVibrate = false;
					vibrationButton.setImageResource(R.mipmap.icon_clock_add_vibrate_off);
				} else {
					alarmBean.mFlagVibrate = true;
					vibrationButton.setImageResource(R.mipmap.icon_clock_add_vibrate_on);

				}
			}
		});

		deleteButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				ConfirmDialog dialog = new ConfirmDialog(AddAlarmActivity.this, true);
				dialog.setOnConfirmListener(new ConfirmDialog.ConfirmResultListener() {
					@Override
					public void onConfirm(boolean clickConfirm) {
						if (clickConfirm) {
							// Removal happens through RingManager using the edited copy, then the
							// screen closes. Cancelling the dialog changes nothing.
							ringManager.removeAlarmFromAlarmList(alarmBean);
                            StatisticsUploader.uploadData("setclicl_clock_delete");
							finish();
						}
					}
				});
				dialog.show();
			}
		});


		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});

		final OnClickListener daysListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each day view toggles its own key. For example, tapping Monday flips key "2",
				// and then the views and repeat state are recomputed.
				switch (v.getId()) {
					case R.id.btn_add_alarm_fri:
						alarmBean.mMapWeekDays.put("6", !alarmBean.isWeekDayOn("6"));
						break;
					case R.id.btn_add_alarm_mon:
						alarmBean.mMapWeekDays.put("2", !alarmBean.isWeekDayOn("2"));
						break;
					case R.id.btn_add_alarm_sat:
						alarmBean.mMapWeekDays.put("7", !alarmBean.isWeekDayOn("7"));
						break;
					case R.id.btn_add_alarm_sun:
						alarmBean.mMapWeekDays.put("1", !alarmBean.isWeekDayOn("1"));
						break;
					case R.id.btn_add_alarm_thur:
						alarmBean.mMapWeekDays.put("5", !alarmBean.isWeekDayOn("5"));
						break;
					case R.id.btn_add_alarm_tues:
						alarmBean.mMapWeekDays.put("3", !alarmBean.isWeekDayOn("3"));
						break;
					case R.id.btn_add_alarm_wed:
						alarmBean.mMapWeekDays.put("4", !alarmBean.isWeekDayOn("4"));
						break;
					default:
						break;
				}
				updateWeekDayViews();
			}
		};

		for (TextView textView : weekDayViews) {
			textView.setOnClickListener(daysListener);
		}

		final OnClickListener sceneClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The backup is taken before the style changes, and only while the current style
				// is the original one. Trace: original WAKE_UP, tap DRINK (backup of the WAKE_UP
				// data), tap WAKE_UP (no new backup because the current style is DRINK), and the
				// restore below brings the edited WAKE_UP data back.
				backupAlarmIfEditing(alarmBean.mClockStyle);

				StatisticsBean clockStyleBean = new StatisticsBean("sence_click");
				switch (v.getId()) {
					case R.id.btn_clock_add_scene_bedtime:
						alarmBean.mClockStyle = CLOCK_STYLE.BED_TIME.asInt();
						// Each of these cases is followed by updateClockTypeView, which re-applies
						// the remote-config rule to visibility and refreshes the label.
						clockTypeLayout.setVisibility(View.VISIBLE);
						updateClockTypeView();
						break;
					case R.id.btn_clock_add_scene_custom:
						alarmBean.mClockStyle = CLOCK_STYLE.CUSTOM.asInt();
						clockTypeLayout.setVisibility(View.VISIBLE);
						updateClockTypeView();
						break;
					case R.id.btn_clock_add_scene_drink:
						alarmBean.mClockStyle = CLOCK_STYLE.DRINK.asInt();
						alarmBean.mCloseType = 0;
						// DRINK forces the common close type and hides the row without calling
						// updateClockTypeView.
						clockTypeLayout.setVisibility(View.INVISIBLE);
						break;
					case R.id.btn_clock_add_scene_exercise:
						alarmBean.mClockStyle = CLOCK_STYLE.EXERCISE.asInt();
						clockTypeLayout.setVisibility(View.VISIBLE);
						updateClockTypeView();
						break;
					case R.id.btn_clock_add_scene_wakeup:
						alarmBean.mClockStyle = CLOCK_STYLE.WAKE_UP.asInt();
						clockTypeLayout.setVisibility(View.VISIBLE);
						updateClockTypeView();
						break;
					default:
						break;
				}

				// 更改闹钟模式为原模式时还原数据, 其他模式重新初始化
				if (addType == 10002 && alarmBean.mClockStyle == originalClockStyle) {
					// Restoring also re-points RingManager's music at the restored ring, since
					// applyClockStyleDefaults may have changed it.
					alarmBean.copy(backupAlarmBean);
					ringManager.setMusicByPath(alarmBean.mMusicPath);
				} else {
					// Any other style, or any change while creating a new alarm, re-applies that
					// scene's defaults and drops the user's earlier edits.
					applyClockStyleDefaults();
				}

				refreshViews();

				// The statistics object is the 1 to 5 code for the style after the change.
				clockStyleBean.statisticsObject = styleToCode(alarmBean.mClockStyle);
				StatisticsUploader.uploadData(clockStyleBean);
			}
		};

		for (View button : sceneButtons) {
			button.setOnClickListener(sceneClickListener);
		}

		addSubAlarmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At most six sub-alarms are allowed; a tap on the seventh only shows a toast.
				if (alarmBean.mSubAlarmList.size() >= 6) {
					Toast.makeText(AddAlarmActivity.this, getString(R.string.add_alarm_clock_tips_cant_add2), Toast.LENGTH_SHORT).show();
					return;
				}

				// The sub picker opens at now plus five minutes, independent of existing entries.
				subTimePicker.showWithSetTime(System.currentTimeMillis() + 5 * 60 * 1000);
			}
		});

		subTimePicker.setOnConfirmListener(new HourMinutePickerDialog.ConfirmListener() {
			@Override
			public void onConfirm(boolean clickConfirm) {
				if (!clickConfirm) return;

				Calendar calendar = subTimePicker.getPickTime();
				boolean canAdd = true;
				int pickedHour = calendar.get(Calendar.HOUR_OF_DAY);
				int pickedMinute = calendar.get(Calendar.MINUTE);

				Calendar subCalendar = Calendar.getInstance();
				// Duplicates are detected by hour and minute only, so an existing 14:30 entry on
				// any date blocks a new 14:30.
				for (Long time : alarmBean.mSubAlarmList) {
					subCalendar.setTimeInMillis(time);

					int subHour = subCalendar.get(Calendar.HOUR_OF_DAY);
					int subMinute = subCalendar.get(Calendar.MINUTE);
					if (pickedHour == subHour && pickedMinute == subMinute) {
						canAdd = false;
						break;
					}
				}

				if (canAdd) {
					alarmBean.mSubAlarmList.add(calendar.getTimeInMillis());
					// The new entry is added, the list sorted, and the adapter refreshed.
					alarmBean.sortSubList();
					subAlarmAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(AddAlarmActivity.this, getResources().getString(R.string.add_alarm_clock_tips_cant_add), Toast.LENGTH_SHORT).show();
				}
			}
		});

		saveButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// The name and remarks are taken from the edit fields only at save time; they are
				// not synced while typing.
				alarmBean.mStrClockName = clockNameEdit.getText().toString();
				alarmBean.mStrRemarks = remarkEdit.getText().toString();
				// The alarm rings at the start of the chosen minute.
				alarmBean.setNextCalendarValue(Calendar.SECOND, 0);
				alarmBean.setNextCalendarValue(Calendar.MILLISECOND, 0);

				StatisticsBean saveClockBean = new StatisticsBean("save_newclock");

				// New alarms are appended and a ClockSignal is posted. Updates force the alarm on
				// and go through updateAlarmFromList with true.
				if (addType == 10001) {//新建闹钟
					ringManager.addAlarmToAlarmList(alarmBean);
					EventBusHelper.post(new ClockSignal());
				} else if (addType == 10002) { //更新闹钟
					saveClockBean.operateId = "save_oldclock";
					alarmBean.mFlagTurnOn = true;
					ringManager.updateAlarmFromList(alarmBean, true);
				}

				saveClockBean.statisticsObject = styleToCode(alarmBean.mClockStyle);
				StatisticsUploader.uploadData(saveClockBean);

				// The toast is computed from mNextAlarmTime, which is read after RingManager has
				// processed the bean.
				showNapToast();

				finish();
			}
		});
	}

    /**
     * Maps CUSTOM, DRINK, WAKE_UP, EXERCISE and BED_TIME to "1" through "5". Any other style also
     * yields "1".
     */
    private String styleToCode(int clockStyle) {
	    String code = "1";
	    if(clockStyle == CLOCK_STYLE.CUSTOM.asInt()){
			code = "1";
		}else if(clockStyle == CLOCK_STYLE.DRINK.asInt()){
			code = "2";
		}else if(clockStyle == CLOCK_STYLE.WAKE_UP.asInt()){
			code = "3";
		}else if(clockStyle == CLOCK_STYLE.EXERCISE.asInt()){
			code = "4";
		}else if(clockStyle == CLOCK_STYLE.BED_TIME.asInt()){
			code = "5";
		}
		return code;
    }

    /**
     * 当原闹钟被修改时创建原闹钟备份, 修改后可根据此备份还原到原数据
     */
    private void backupAlarmIfEditing(int clockStyle) {
		// Only editing sessions currently in the original style take a backup, so the
		// sceneClickListener restore always reads data captured before leaving that style.
		if (addType == 10002 && clockStyle == originalClockStyle) {
			backupAlarmBean = new AlarmDataBean();
			backupAlarmBean.copy(alarmBean);
		}
	}

    /**
     * 更新闹钟时间显示
     *
     * @param millis 要显示的时间
     */
    private void updateTimeDisplay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        // In 12-hour mode "hh:mm" turns 14:05 into "02:05" with PM, because HOUR_OF_DAY 14 is at
        // least 12, and turns 00:30 into "12:30" with AM.
        if(null == timeFormat){
			if (is24HourFormat) {
				timeFormat = new SimpleDateFormat("HH:mm",Locale.US);
			} else {
				timeFormat = new SimpleDateFormat("hh:mm",Locale.US);
			}
		}

		timeText.setText(timeFormat.format(calendar.getTime()));

        if (is24HourFormat) {
            amPmText.setText("");
        } else {
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
                amPmText.setText(R.string.add_alarm_PM);
            } else {
                amPmText.setText(R.string.add_alarm_AM);
            }
        }
    }

    /**
     * 更新所有视图
     */
    private void refreshViews() {
        // Re-reads every visible field from the bean. Scene changes and the initial setup both go
        // through here.
        updateTimeDisplay(alarmBean.getNextCalendarTimeInMillis());
        clockNameEdit.setText(alarmBean.mStrClockName);
        clockNameEdit.setSelection(alarmBean.mStrClockName.length());
        remarkEdit.setText(alarmBean.mStrRemarks);
        if (alarmBean.mFlagVibrate) {
            vibrationButton.setImageResource(R.mipmap.icon_clock_add_vibrate_on);
        } else {
            vibrationButton.setImageResource(R.mipmap.icon_clock_add_vibrate_off);
        }
        ringNameText.setText(alarmBean.mStrRing);
        updateWeekDayViews();
        updateSceneChecks();

        // With no sub-alarms the single time is shown; otherwise the time views are hidden and the
        // sub-alarm list is shown instead.
        if (alarmBean.mSubAlarmList.isEmpty()) {
            timeText.setVisibility(View.VISIBLE);
            amPmText.setVisibility(View.VISIBLE);
            subAlarmLayout.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.GONE);
            amPmText.setVisibility(View.GONE);
            subAlarmLayout.setVisibility(View.VISIBLE);
			subAlarmAdapter.notifyDataSetChanged();
		}
    }

	private void showNapToast(){
		Calendar calendar = Calendar.getInstance();
        // A fixed midnight base plus the remaining time lets HH:mm:ss render a duration. For
        // example, 2 h 5 min 30 s remaining prints "02:05:30".
        calendar.set(2018,1,1,0,0,0);
		long startTime = calendar.getTimeInMillis();
		long timeDif = alarmBean.mNextAlarmTime - System.currentTimeMillis();
		long toastTime = startTime + timeDif;
		Date date = new Date(toastTime);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		String timeLeft;
		// Below one day the remaining time shows as a clock-style duration; from one day up it
		// shows a whole day count.
		if(timeDif < DateUtils.DAY_IN_MILLIS){
			date.setTime(toastTime);
			timeLeft = format.format(date);
		}else {
			// Integer division truncates: 36 hours gives 1 with the singular string, and 50 hours
			// gives 2 with the plural.
			int day = (int) (timeDif / DateUtils.DAY_IN_MILLIS);
			if(day > 1){
				timeLeft = day + " " + getString(R.string.home_clock_next_alarm_days);
			}else {
				timeLeft = day + " " + getString(R.string.home_clock_next_alarm_day);
			}

		}

		String msg = getResources().getString(R.string.add_alarm_tips_nap) + " " + timeLeft;
		Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
	}

    private void closeActivity(){
        // Calls the superclass directly, bypassing this class's onBackPressed override.
        super.onBackPressed();
    }

	/**
	 * type should be 10001 or 10002. position is only used for 10002, and a negative one falls
	 * back to a new alarm.
	 */
	public static void startActivity(Context context, int type, int clockStyle, int position){
		Intent intent = new Intent();
		intent.putExtra(KEY_ADD_TYPE,type);
		intent.putExtra(KEY_CLOCK_STYLE, clockStyle);
		intent.putExtra(KEY_UPDATE_POSITION,position);
		intent.setClass(context,AddAlarmActivity.class);
		context.startActivity(intent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FlagEvent event){
		// The ring name is re-read from the shared bean, not from the event, and only when the
		// flag is true.
		if(event.flag){
			ringNameText.setText(alarmBean.mStrRing);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(AlarmEntry event){

		// An empty imageUrl shows the large default picture; otherwise imageUrl is loaded as the
		// image.
		if (TextUtils.isEmpty(event.imageUrl)) {
			ImageLoader.display(this, backgroundImage, R.mipmap.pic_defaul_big);
		} else {
			ImageLoader.display(this, backgroundImage, event.imageUrl);
		}

		// Clears every selection so that exactly the entry at event.position ends up selected.
		for (int i = 0; i < themeBeans.size(); i++){
			themeBeans.get(i).setSelected(false);
		}

		// event.videoUrl becomes the saved theme. event.position indexes themeBeans after
		// sorting, so it must be a position in that sorted list.
		alarmBean.mTheme = event.videoUrl;
		themeBeans.get(event.position).setSelected(true);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	@Override protected void onResume() {
		super.onResume();
	}

	@Override protected void onDestroy() {
		// Unregisters before the superclass teardown so no EventBus handler runs against a
		// destroyed activity.
		EventBusHelper.unregister(this);
		super.onDestroy();
	}
}
