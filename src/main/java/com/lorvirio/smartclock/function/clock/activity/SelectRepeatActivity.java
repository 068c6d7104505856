/*
 * Edits the weekdays on which the alarm being added repeats, with one toggle button and check icon
 * per day. The screen takes the weekday map from the shared add-alarm bean held by RingManager and
 * changes that map in place, so each tap updates the pending alarm directly and there is no
 * separate save step. The keys are the strings 1 to 7: 1 is Sunday, and 2 for Monday runs through
 * 7 for Saturday, the same numbering as java.util.Calendar's DAY_OF_WEEK. onDestroy posts a
 * FlagEvent(false) when the screen closes.
 */
package com.lorvirio.smartclock.function.clock.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.bean.AlarmDataBean;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.function.clock.model.FlagEvent;

import java.util.Map;

public class SelectRepeatActivity extends BaseActivity {

    private TextView titleText;
    private View closeButton;

    private View monButton;
    private View tuesButton;
    private View wedButton;
    private View thurButton;
    private View friButton;
    private View satButton;
    private View sunButton;

    private ImageView monIcon;
    private ImageView tuesIcon;
    private ImageView wedIcon;
    private ImageView thurIcon;
    private ImageView friIcon;
    private ImageView satIcon;
    private ImageView sunIcon;

    private RingManager ringManager;
    /**
     * This is the same map object as addAlarmBean.mMapWeekDays, assigned directly, so writes here
     * are seen by every holder of that bean.
     */
    private Map<String, Boolean> weekDays;
    private AlarmDataBean addAlarmBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_repeat);
        // loadSettings must run before initViews, which reads weekDays to set the starting icons.
        loadSettings();
        initViews();
    }

    private void loadSettings() {
        ringManager = RingManager.getInstance();
        addAlarmBean = ringManager.getAddAlarmBean();
        weekDays = addAlarmBean.mMapWeekDays;
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.top_title);
        closeButton = findViewById(R.id.top_close);
        titleText.setText(getString(R.string.add_alarm_repeat_title));
        monButton = findViewById(R.id.btn_repeat_mon);
        monIcon = (ImageView) findViewById(R.id.ic_repeat_mon);
        tuesButton = findViewById(R.id.btn_repeat_tues);
        tuesIcon = (ImageView) findViewById(R.id.ic_repeat_tues);
        wedButton = findViewById(R.id.btn_repeat_wed);
        wedIcon = (ImageView) findViewById(R.id.ic_repeat_wed);
        thurButton = findViewById(R.id.btn_repeat_thur);
        thurIcon = (ImageView) findViewById(R.id.ic_repeat_thur);
        friButton = findViewById(R.id.btn_repeat_fri);
        friIcon = (ImageView) findViewById(R.id.ic_repeat_fri);
        satButton = findViewById(R.id.btn_repeat_sat);
        satIcon = (ImageView) findViewById(R.id.ic_repeat_sat);
        sunButton = findViewById(R.id.btn_repeat_sun);
        sunIcon = (ImageView) findViewById(R.id.ic_repeat_sun);
        // Each key from 1 to 7 must be present with a non-null value, because the Boolean that get
        // returns is unboxed and a missing key throws NullPointerException.
        monIcon.setVisibility(this.weekDays.get("2")?View.VISIBLE:View.GONE);
        tuesIcon.setVisibility(this.weekDays.get("3")?View.VISIBLE:View.GONE);
        wedIcon.setVisibility(this.weekDays.get("4")?View.VISIBLE:View.GONE);
        thurIcon.setVisibility(this.weekDays.get("5")?View.VISIBLE:View.GONE);
        friIcon.setVisibility(this.weekDays.get("6")?View.VISIBLE:View.GONE);
        satIcon.setVisibility(this.weekDays.get("7")?View.VISIBLE:View.GONE);
        // Sunday uses key 1 although its button comes last here.
        sunIcon.setVisibility(this.weekDays.get("1")?View.VISIBLE:View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only finishes the screen; toggles already made stay in the shared map.
                finish();
            }
        });
        monButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the stored flag and shows or hides the icon to match: false
                // becomes true and the icon appears, true becomes false and it is hidden.
                boolean enabled = !weekDays.get("2");
                weekDays.put("2", enabled);
                monIcon.setVisibility(enabled?View.VISIBLE:View.GONE);
            }
        });
        tuesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean enabled = !weekDays.get("3");
                weekDays.put("3", enabled);
                tuesIcon.setVisibility(enabled?View.VISIBLE:View.GONE);
            }
        });
        wedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean enabled = !weekDays.get("4");
                weekDays.put("4", enabled);
                wedIcon.setVisibility(enabled?View.VISIBLE:View.GONE);
            }
        });
        thurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean enabled = !weekDays.get("5");
                weekDays.put("5", enabled);
                thurIcon.setVisibility(enabled?View.VISIBLE:View.GONE);
            }
        });
        friButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean enabled = !weekDays.get("6");
                weekDays.put("6", enabled);
                friIcon.setVisibility(enabled?View.VISIBLE:View.GONE);
            }
        });
        satButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean enabled = !weekDays.get("7");
                weekDays.put("7", enabled);
                satIcon.setVisibility(enabled?View.VISIBLE:View.GONE);
            }
        });
        sunButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean enabled = !weekDays.get("1");
                weekDays.put("1", enabled);
                sunIcon.setVisibility(enabled?View.VISIBLE:View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // FlagEvent(false) is posted after super.onDestroy however the screen is left, whether by
        // the close button or the back key.
        EventBusHelper.post(new FlagEvent(false));
    }
}
