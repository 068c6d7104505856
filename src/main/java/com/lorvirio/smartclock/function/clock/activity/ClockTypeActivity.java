/*
 * Lets the user pick how an alarm is dismissed: common, shake or calculation. The "type" extra
 * marks the current choice with its check icon: 0 is common, 2 is shake and any other value is
 * calculation. A tap moves the icon to the tapped row, disables all three rows and starts a 1000
 * ms delay. After the delay, common posts a ClockTime with hour 0 and finishes, while shake and
 * calculation open ClockTaskChooseActivity with type 2 or 1. onPause re-enables the rows and
 * onDestroy removes pending tasks.
 */
package com.lorvirio.smartclock.function.clock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.clock.model.ClockTime;

public class ClockTypeActivity extends BaseActivity {

    private LinearLayout commonLayout;
    private LinearLayout shakeLayout;
    private LinearLayout calLayout;
    private ImageButton cancelButton;
    /**
     * Created when the activity is constructed, so the delayed tasks run on that thread's looper.
     */
    private Handler handler = new Handler();
    private Runnable calLaunchTask;
    private ImageView commonIcon;
    private ImageView shakeIcon;
    private ImageView calIcon;
    private Runnable commonFinishTask;
    private Runnable shakeLaunchTask;
    /**
     * Stays 0, the common type, when there is no intent or no "type" extra.
     */
    private int clockType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_type);
        readIntent();
        initViews();
        setListeners();
        // The else branch covers 1 and every other value, so an unknown type shows the calculation
        // icon.
        if (clockType == 0) {
            commonIcon.setVisibility(View.VISIBLE);
        } else if (clockType == 2) {
            shakeIcon.setVisibility(View.VISIBLE);
        } else {
            calIcon.setVisibility(View.VISIBLE);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            clockType = intent.getIntExtra("type", 0);
        }
    }

    private void initViews() {
        shakeLayout = findViewById(R.id.ll_clock_type_shake);
        shakeIcon = findViewById(R.id.im_clock_type_shake);
        commonLayout = findViewById(R.id.ll_clock_type_common);
        calLayout = findViewById(R.id.ll_clock_type_cal);
        commonIcon = findViewById(R.id.im_clock_type_common);
        calIcon = findViewById(R.id.im_clock_type_cal);
        cancelButton = findViewById(R.id.bt_clock_type_cancel);
    }

    private void setListeners() {
        shakeLaunchTask = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ClockTypeActivity.this, ClockTaskChooseActivity.class);
                // Type 2 opens the shake mode of the task screen; this activity stays open beneath
                // it.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        };
        shakeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIcons();
                shakeIcon.setVisibility(View.VISIBLE);
                // The one-second delay keeps the moved icon visible before leaving; disabling the
                // rows stops a second tap from queuing another task during that second.
                handler.postDelayed(shakeLaunchTask, 1000);
                disableClicks();
            }
        });

        commonFinishTask = new Runnable() {
            @Override
            public void run() {
                ClockTime clockTime = new ClockTime();
                // hour 0 marks a common alarm, the kind that needs no task.
                clockTime.hour = 0;
                EventBusHelper.post(clockTime);
                finish();
            }
        };
        commonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIcons();
                commonIcon.setVisibility(View.VISIBLE);
                handler.postDelayed(commonFinishTask, 1000);
                disableClicks();
            }
        });
        calLaunchTask = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ClockTypeActivity.this, ClockTaskChooseActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        };
        calLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIcons();
                calIcon.setVisibility(View.VISIBLE);
                handler.postDelayed(calLaunchTask, 1000);
                disableClicks();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called after setListeners has attached the click listeners; attaching a listener makes a
     * view clickable again, so the two must not be reordered.
     */
    private void disableClicks() {
        calLayout.setClickable(false);
        shakeLayout.setClickable(false);
        commonLayout.setClickable(false);
    }

    private void hideIcons() {
        commonIcon.setVisibility(View.INVISIBLE);
        calIcon.setVisibility(View.INVISIBLE);
        shakeIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the tasks stops a launch or a bus post after the screen is gone, for example
        // when cancel is tapped within the 1000 ms delay.
        if (shakeLaunchTask != null) {
            handler.removeCallbacks(shakeLaunchTask);
        }
        if (commonFinishTask != null) {
            handler.removeCallbacks(commonFinishTask);
        }
        if (calLaunchTask != null) {
            handler.removeCallbacks(calLaunchTask);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause also runs when ClockTaskChooseActivity covers this screen, so the rows are
        // tappable again on return.
        calLayout.setClickable(true);
        shakeLayout.setClickable(true);
        commonLayout.setClickable(true);
    }
}
