/*
 * Screen for creating or editing one calendar event. It fills an event bean from the launch intent
 * or with defaults, shows its fields, and lets the user change the time, ring and vibration before
 * saving or deleting it through CalendarDataManager. The time picker, the ring event from the bus
 * and the vibration toggle write straight into the shared eventData bean, while name and remarks
 * are copied from their inputs only on save. initViews must run before initData, because initData
 * writes into the views that initViews looks up. Nothing is stored unless save or a confirmed
 * delete is pressed, and closing drops the edits.
 */
package com.lorvirio.smartclock.function.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.base.dialog.ConfirmDialog;
import com.lorvirio.smartclock.function.bean.CalendarEventDataBean;
import com.lorvirio.smartclock.function.bean.MediaInfo;
import com.lorvirio.smartclock.function.clock.CalendarDataManager;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.function.clock.model.MediaSelection;
import com.lorvirio.smartclock.statistics.StatisticsUploader;
import com.lorvirio.smartclock.util.TimeUtils;
import com.lorvirio.smartclock.view.timepicker.TimePickerDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddCalendarEventActivity extends BaseActivity implements View.OnClickListener, TimePickerDialog.OnConfirmListener {
    /**
     * The event being edited. It is set once in initData and then changed in place by every
     * control, so it holds the unsaved state of the screen.
     */
    private CalendarEventDataBean eventData;
    private CalendarDataManager calendarDataManager;
    private FrameLayout saveButton;
    private View deleteButton;
    private View closeButton;
    private EditText nameInput;
    private EditText remarkInput;
    private TextView ringButton;
    private TextView ringNameView;
    private ImageView vibrationButton;
    private TextView eventTimeView;
    private TimePickerDialog timePicker;
    private RingManager ringManager;

    /**
     * A null event leaves out the extra, which makes initData build a new event with delete
     * hidden. A non-null event opens that event for editing with delete shown.
     */
    public static void newInstance(Context context, CalendarEventDataBean eventData) {
        Intent intent = new Intent(context, AddCalendarEventActivity.class);
        if (eventData != null) {
            intent.putExtra("KEY_DATA", eventData);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_calendar_event);
        initViews();
        initData();
        initOptional();
    }

    private void initViews() {
        closeButton = findViewById(R.id.top_close);
        closeButton.setOnClickListener(this);
        TextView title = findViewById(R.id.top_title);
        title.setText("Add Festival");
        deleteButton = findViewById(R.id.btn_top_right);
        deleteButton.setOnClickListener(this);
        eventTimeView = findViewById(R.id.eventTime);
        eventTimeView.setOnClickListener(this);
        nameInput = findViewById(R.id.et_clock_add_clockname);
        remarkInput = findViewById(R.id.et_clock_add_remark);
        // ringNameView and ringButton are looked up by the same id, so they are one view: it shows
        // the ring name and opens the ring list when tapped.
        ringNameView = findViewById(R.id.tv_clock_add_ring);
        ringButton = findViewById(R.id.tv_clock_add_ring);
        ringButton.setOnClickListener(this);
        vibrationButton = findViewById(R.id.btn_clock_add_vibration);
        vibrationButton.setOnClickListener(this);
        saveButton = findViewById(R.id.btn_clock_add_save);
        saveButton.setOnClickListener(this);
        timePicker = new TimePickerDialog(this, false);
        timePicker.setOnConfirmListener(this);
    }

    private void initData() {
        // Registered here and unregistered in onDestroy, so onEvent can receive ring selections
        // from the event bus while the screen exists.
        EventBusHelper.register(this);
        ringManager = RingManager.getInstance();
        calendarDataManager = CalendarDataManager.getInstance();
        Intent requestIntent = getIntent();
        if (requestIntent != null && requestIntent.getSerializableExtra("KEY_DATA") != null) {
            eventData = (CalendarEventDataBean) requestIntent.getSerializableExtra("KEY_DATA");
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            long currentTime = System.currentTimeMillis();
            // Rounds down to the start of the current minute: 125,500 ms gives 120,000 ms. The
            // default event time is then five minutes later, 420,000 ms.
            long timeMin = currentTime - currentTime % (60 * 1000L);
            eventData = new CalendarEventDataBean();
            // A new event takes the current time in milliseconds as its id.
            eventData.setmId(currentTime);
            eventData.setCalendarEventTime(timeMin + 5 * 60 * 1000L);
            eventData.setCalendarEventName(this.nameInput.getText().toString());
            eventData.setmStrRemarks(this.remarkInput.getText().toString());
            // The first built-in ring is the default sound, so this expects the inner ring list to
            // hold at least one entry.
            MediaInfo mediaInfo = ringManager.getInnerRingList().get(0);
            eventData.setmMusicPath(mediaInfo.getMediaPath());
            eventData.setmStrRing(ringManager.getRingNameByPath(eventData.getmMusicPath()));
            eventData.setmFlagVibrate(true);
            deleteButton.setVisibility(View.INVISIBLE);
        }
        // Both paths end here, so the views always show eventData, whether it was loaded or newly
        // built.
        eventTimeView.setText(TimeUtils.getSimpleDateByCurrentTime(eventData.getCalendarEventTime()));
        nameInput.setText(eventData.getCalendarEventName());
        remarkInput.setText(eventData.getmStrRemarks());
        ringNameView.setText(eventData.getmStrRing());
        if (eventData.ismFlagVibrate()) {
            vibrationButton.setImageResource(R.mipmap.icon_clock_add_vibrate_on);
        } else {
            vibrationButton.setImageResource(R.mipmap.icon_clock_add_vibrate_off);
        }
    }

    /**
     * Runs on the main thread, so it can update the ring label directly. The choice only changes
     * the bean and is stored when the user saves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaSelection event) {
        if (event != null && event.mediaInfo != null && eventData != null) {
            eventData.setmStrRing(event.mediaInfo.getMediaName());
            eventData.setmMusicPath(event.mediaInfo.getMediaPath());
            ringNameView.setText(event.mediaInfo.getMediaName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clock_add_save:
                if (eventData != null) {
                    // 统计
                    StatisticsUploader.uploadData("event_save_click");

                    // Name and remarks are read from the inputs only at this point; every other
                    // field was already written into eventData as it changed.
                    eventData.setCalendarEventName(nameInput.getText().toString());
                    eventData.setmStrRemarks(remarkInput.getText().toString());
                    CalendarDataManager.getInstance().saveEventToDB(eventData);
                    // init is called on the manager after each write, here and in the delete path,
                    // before the screen closes.
                    CalendarDataManager.getInstance().init();
                    finish();
                }
                break;
            case R.id.btn_clock_add_vibration:
                if (eventData != null) {
                    // Flips the flag and swaps the icon to match. The change is kept only if the
                    // user saves.
                    eventData.setmFlagVibrate(!eventData.ismFlagVibrate());
                    if (eventData.ismFlagVibrate()) {
                        vibrationButton.setImageResource(R.mipmap.icon_clock_add_vibrate_on);
                    } else {
                        vibrationButton.setImageResource(R.mipmap.icon_clock_add_vibrate_off);
                    }
                }
                break;
            case R.id.btn_top_right:
                // Deletion waits for the confirm dialog, and a cancelled dialog leaves the event
                // untouched.
                ConfirmDialog dialog = new ConfirmDialog(AddCalendarEventActivity.this, true);
                dialog.setOnConfirmListener(new ConfirmDialog.ConfirmResultListener() {
                    @Override
                    public void onConfirm(boolean confirmed) {
                        if (confirmed) {
                            // 统计
                            StatisticsUploader.uploadData("event_delete_click");

                            calendarDataManager.deleteEventFromDB(eventData);
                            calendarDataManager.init();
                            finish();
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.eventTime:
                if (timePicker != null && eventData != null) {
                    // The picker opens preset to the event's current time, and the chosen time
                    // comes back through onConfirm.
                    timePicker.showWithSetTime(eventData.getCalendarEventTime());
                    timePicker.show();
                }
                break;
            case R.id.top_close:
                // Closes without saving, so any edits held in eventData are dropped.
                finish();
                break;
            case R.id.tv_clock_add_ring:
                Intent requestIntent = new Intent();
                requestIntent.setClass(this, ChooseRingActivity.class);
                startActivity(requestIntent);
                break;
            default:
                break;
        }
    }

    private void initOptional() {

    }

    @Override
    public void onConfirm(boolean isConfirm) {
        if (isConfirm && timePicker != null) {
            long time = timePicker.getPickTime();
            eventData.setCalendarEventTime(time);
            eventTimeView.setText(TimeUtils.getSimpleDateByCurrentTime(time));
        }
    }
}
