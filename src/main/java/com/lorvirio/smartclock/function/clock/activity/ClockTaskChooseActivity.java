/*
 * Configures the task that dismisses an alarm: a count and, in one mode, a difficulty. The "type"
 * extra picks the mode. Type 2 is a shake count that steps by 5 from 5 to 100, with the difficulty
 * tabs hidden. Any other type is a question count that steps by 1 from 1 to 20, with easy, medium
 * and hard tabs. Save packs the choice into a ClockTime, posts it on the event bus and closes the
 * screen.
 */
package com.lorvirio.smartclock.function.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.clock.model.ClockTime;

public class ClockTaskChooseActivity extends BaseActivity {

    private TextView timesLabel;
    private TextView numberText;
    private ImageButton reduceButton;
    private ImageButton plusButton;
    private TextView easyTab;
    private TextView mediumTab;
    private TextView hardTab;
    private Group optionGroup;
    private TextView titleView;
    private TextView typeLabelView;
    private TextView strengthLabel;
    private ImageView closeView;
    private ImageButton saveButton;

    /**
     * Read from the "type" extra, with 0 as the default; only the value 2 changes the behaviour.
     */
    private int taskType;
    /**
     * The starting value is overwritten by configureFromIntent: 5 in shake mode, 1 otherwise.
     */
    private int count = 1;
    /**
     * 0, 1 or 2 for easy, medium and hard; the default 0 matches the easy tab being preselected in
     * onCreate.
     */
    private int difficulty = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cal_choose);
        initViews();
        // Must follow initViews, because it writes into the bound views.
        configureFromIntent();
        setListeners();
        easyTab.setSelected(true);
    }

    private void configureFromIntent() {
        Intent intent = getIntent();
        // With no intent, the layout's default texts stay and count remains 1.
        if (intent != null) {
            taskType = intent.getIntExtra("type", 0);
            if (taskType == 2) {
                // INVISIBLE keeps the hidden tabs' space in the layout, so the other rows do not
                // shift between modes.
                optionGroup.setVisibility(View.INVISIBLE);
                count = 5;
                numberText.setText(String.valueOf(count));
                typeLabelView.setText(getString(R.string.cal_close_type_shake_times));
                strengthLabel.setText(getString(R.string.cal_close_type_set_strength));
                titleView.setText(getString(R.string.cal_close_shake_off));
            } else {
                count = 1;
                numberText.setText(String.valueOf(count));
                optionGroup.setVisibility(View.VISIBLE);
                typeLabelView.setText(getString(R.string.cal_close_type_number_of_ques));
                strengthLabel.setText(getString(R.string.cal_close_type_choose_difficult));
                titleView.setText(getString(R.string.cal_close_calculator_wake_up));
            }
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.top_title);
        timesLabel = findViewById(R.id.tv_cal_choose_times);
        numberText = findViewById(R.id.cal_choose_num_tv);
        reduceButton = findViewById(R.id.btn_cal_choose_reduce);
        plusButton = findViewById(R.id.btn_cal_choose_plu);
        easyTab = findViewById(R.id.bt_cal_choose_easy);
        mediumTab = findViewById(R.id.bt_cal_choose_medium);
        hardTab = findViewById(R.id.bt_cal_choose_hard);
        optionGroup = findViewById(R.id.id_group);
        closeView = findViewById(R.id.top_close);
        saveButton = findViewById(R.id.bt_save);
        // Uses the same id as timesLabel, so both fields hold the same TextView.
        typeLabelView = findViewById(R.id.tv_cal_choose_times);
        strengthLabel = findViewById(R.id.textView10);
    }

    private void setListeners() {
        easyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDifficultyTabs();
                easyTab.setSelected(true);
                difficulty = 0;
            }
        });
        mediumTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDifficultyTabs();
                mediumTab.setSelected(true);
                difficulty = 1;
            }
        });
        hardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDifficultyTabs();
                hardTab.setSelected(true);
                difficulty = 2;
            }
        });
        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskType == 2) {
                    // The floor is 5: a count of 10 drops to 5, and a press at 5 is ignored.
                    if (count <= 5) {
                        return;
                    }
                    count -= 5;
                } else {
                    // The floor is 1, and each step lowers the count by one.
                    if (count <= 1) {
                        return;
                    }
                    count--;
                }
                numberText.setText(String.valueOf(count));
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskType == 2) {
                    // The count is stepped first and then clamped: 95 becomes 100, and a press at
                    // 100 goes to 105 and is clamped back to 100.
                    count += 5;
                    if (count >= 100) {
                        count = 100;
                    }
                } else {
                    // The cap is 20: 19 becomes 20, and a press at 20 goes to 21 and is set back
                    // to 20.
                    count++;
                    if (count >= 20) {
                        count = 20;
                    }
                }
                numberText.setText(String.valueOf(count));
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClockTime carries the choice in its time fields: hour holds the task kind,
                // minute the count and second the difficulty, so subscribers must read it that
                // way.
                ClockTime clockTime = new ClockTime();
                clockTime.minute = count;
                clockTime.second = difficulty;
                if (taskType == 2) {
                    // Any type other than 2, including the default 0, is posted as kind 1.
                    clockTime.hour = 2;
                } else {
                    clockTime.hour = 1;
                }
                EventBusHelper.post(clockTime);
                finish();
            }
        });
    }

    private void resetDifficultyTabs() {
        easyTab.setSelected(false);
        mediumTab.setSelected(false);
        hardTab.setSelected(false);
    }

    /**
     * The bundle should carry "type" to choose the mode; a null bundle gives the question mode.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, ClockTaskChooseActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
