/*
 * Offers a full-screen radio list of timeout choices. Picking one reports its displayed text to an
 * optional listener, saves that text under key_time_out in shared preferences and closes the
 * dialog. A map from localized option labels to button ids lets callers pre-check the saved
 * choice, which matches because the same text is what gets stored.
 */
package com.lorvirio.smartclock.base.dialog;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.AppInstance;

import java.util.HashMap;
import java.util.Map;

public class TimeOutDialog extends BaseDialog implements
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup timeGroup;
    private TimeOutCheckListener timeOutListener;
    private Map<String, Integer> timeOutMap = new HashMap<>();
    private boolean cancelable;

    public TimeOutDialog(Activity context) {
        super(context);
        initView();
    }

    public TimeOutDialog(Activity context, int dialogTheme) {
        super(context, dialogTheme);
        initView();
    }

    public TimeOutDialog(Activity context, boolean cancelable) {
        super(context, cancelable);
        this.cancelable = cancelable;
        initView();
    }

    public TimeOutDialog(Activity context, int dialogTheme, boolean cancelable) {
        super(context, dialogTheme, cancelable);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_time_check);


        timeGroup = (RadioGroup) findViewById(R.id.radioGroup);
        timeGroup.setOnCheckedChangeListener(this);
        fillTimeMap();


        setSize(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Five labels map to five buttons; the keys come from string resources, so a label saved under
     * another locale finds no button.
     */
    private void fillTimeMap() {
        timeOutMap.put(getString(R.string.dialog_5_minutes), R.id.five_minutes);
        timeOutMap.put(getString(R.string.dialog_10_minutes), R.id.ten_minutes);
        timeOutMap.put(getString(R.string.dialog_30_minutes), R.id.half_hour);
        timeOutMap.put(getString(R.string.dialog_1_hour), R.id.one_hour);
        timeOutMap.put(getString(R.string.dialog_continue), R.id.continue_btn);



    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton button = (RadioButton) findViewById(checkedId);

        // The choice is saved only when a listener is set and the checked id resolves to a
        // RadioButton, yet the dialog closes either way.
        if (timeOutListener != null && button != null) {

            String timeName = button.getText().toString();
            timeOutListener.onTimeOutCheck(timeName);
            // The label text itself is stored; for example, the one-hour option saves whatever
            // dialog_1_hour reads in the current language.
            AppInstance.getInstance().getSharedPreferencesManager().commitString("key_time_out",timeName);
        }
        dismiss();
    }

    public void setViewCheckByString(String timeName) {
        Integer buttonId = timeOutMap.get(timeName);
        int resId = 0;
        if (buttonId != null) {
            resId = buttonId;
        }

        // An unmatched name leaves resId at 0, and no button is checked.
        if (resId > 0) {
            RadioButton button = (RadioButton) findViewById(resId);
            if (button != null) {
                // Checking a button fires onCheckedChanged, so with a listener set the choice is
                // reported, saved again and the dialog dismissed.
                button.setChecked(true);
            }
        }
    }

    public void setOnTimeOutCheckListener(TimeOutCheckListener listener) {
        this.timeOutListener = listener;
    }

    public interface TimeOutCheckListener {
        void onTimeOutCheck(String timeOutName);
    }

}
