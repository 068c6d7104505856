/*
 * Runs a rating prompt in which the user picks stars and the rate button then branches on that
 * rating. Below five stars it swaps the stars for a feedback box whose send button is enabled only
 * while text is present. At five stars it first shows an app-store prompt and, on a second press,
 * opens the store listing. Each step uploads a statistics event, and every close goes through
 * dismiss, which also notifies an optional DismissListener.
 */
package com.lorvirio.smartclock.base.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.statistics.StatisticsBean;
import com.lorvirio.smartclock.statistics.StatisticsUploader;
import com.lorvirio.smartclock.view.StarBar;

public class RateDialog extends BaseDialog implements TextWatcher, View.OnClickListener,StarBar.OnStarChangeListener{

    private TextView nextTimeView;
    private TextView rateUsView;
    private TextView feedbackView;
    private EditText feedbackEdit;
    private StarBar starBar;
    private TextView userRateText;
    private DismissListener dismissListener;
    private StarBar.OnStarChangeListener starChangeListener;

    /**
     * Last star count chosen; 0 means the stars were never touched, and next_time uses this to
     * pick its event.
     */
    private int rating = 0;
    /**
     * Counts rate presses at five stars: 0 shows the store prompt, and any later press opens the
     * store.
     */
    private int clickCount = 0;

    public RateDialog(Activity context) {
        super(context);
        initView();
    }

    public RateDialog(Activity context, int dialogTheme) {
        super(context, dialogTheme);
        initView();
    }

    public RateDialog(Activity context, boolean cancelable) {
        super(context, cancelable);
        initView();
    }

    public RateDialog(Activity context, int dialogTheme, boolean cancelable) {
        super(context, dialogTheme, cancelable);
        initView();
    }

    private void initView() {

        setContentView(R.layout.dialog_rate);
        this.starBar = (StarBar) findViewById(R.id.rate_star_bar);
        // Starts with no stars so the bar matches rating's initial 0.
        starBar.setStar(0);
        starBar.setOnStarChangeListener(this);
        this.nextTimeView = (TextView) findViewById(R.id.next_time);
        nextTimeView.setOnClickListener(this);
        this.rateUsView = (TextView) findViewById(R.id.rate_us);
        rateUsView.setOnClickListener(this);
        this.feedbackView = (TextView) findViewById(R.id.feedback);
        feedbackView.setOnClickListener(this);
        this.userRateText = (TextView) findViewById(R.id.user_rate_text);

        this.feedbackEdit = (EditText) findViewById(R.id.feedback_text);
        feedbackEdit.addTextChangedListener(this);

        setSize(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setOnStarChangeListener(StarBar.OnStarChangeListener starChangeListener) {
        this.starChangeListener = starChangeListener;
    }

    @Override
    public void onStarChange(int currentCount) {
        Log.v("onStarChange:", String.valueOf(currentCount));
        if (starChangeListener != null) {
            starChangeListener.onStarChange(currentCount);
        }
        // Any star change enables the rate button, and the new count becomes the rating the rate
        // button branches on.
        rateUsView.setEnabled(true);

        rating = currentCount;
        // The count is sent as text; for example, three stars uploads guide_rate with object "3".
        sendEvent("guide_rate", String.valueOf(rating));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.feedback:
                // Trimmed text is sent as the event object, so surrounding blanks are dropped.
                String feedback = feedbackEdit.getText().toString().trim();
                sendEvent("guide_feedback_feedback", feedback);
                Log.v("feedback:", feedback);
                dismiss();
                break;
            case R.id.rate_us:
                // Pressing rate clears both rate-prompt preference flags, whatever the rating.
                AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("KEY_RATE_POP_ALARM",false);
                AppInstance.getInstance().getSharedPreferencesManager().commitBoolean("KEY_RATE_POP_HOME",false);
                // Ratings 0 to 4 take the feedback path: the stars and rating text are hidden, the
                // feedback box and send button are shown, and the dialog stays open.
                if (rating < 5) {

                    rateUsView.setVisibility(View.GONE);
                    feedbackView.setVisibility(View.VISIBLE);
                    feedbackEdit.setVisibility(View.VISIBLE);
                    starBar.setVisibility(View.GONE);
                    userRateText.setVisibility(View.GONE);
                    StatisticsUploader.uploadData("guide_feedback_show");
                }else {
                    // Five stars takes two presses: the first swaps the stars for the store prompt
                    // text, and the second uploads guide_5star_rate and launches the store.
                    if (clickCount == 0) {
                        StatisticsUploader.uploadData("guide_5star_show");
                        clickCount++;
                        userRateText.setText(
                                getContext().getResources().getString(R.string.google_play_text));
                        starBar.setVisibility(View.GONE);
                    }else {
                        StatisticsUploader.uploadData("guide_5star_rate");
                        Uri uri = Uri.parse("market://details?id=com.flystuio.alarmclock");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        try {
                            getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app store on the device: the dialog just closes.
                        }
                        dismiss();
                    }

                }
                break;
            case R.id.next_time:
                // The close event depends on progress: with no stars chosen it sends guide_close
                // with "0", a visible feedback box means the feedback step was reached, and
                // otherwise the five-star cancel event is sent.
                if (rating == 0) {
                    sendEvent("guide_close", String.valueOf(rating));
                } else if (feedbackEdit.getVisibility() == View.VISIBLE) {
                    StatisticsUploader.uploadData("guide_feedback_close");
                }else {
                    StatisticsUploader.uploadData("guide_5star_cancel");
                }
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Each call records guide_show, even if the dialog was already showing.
        StatisticsUploader.uploadData("guide_show");
    }

    @Override
    public void dismiss() {
        // Every close button routes here, so the DismissListener fires on each call, after
        // super.dismiss.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // length counts spaces, so input of only spaces enables sending and is sent as an empty
        // string after trimming.
        if (s.length() > 0) {
            feedbackView.setEnabled(true);
        } else {
            feedbackView.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setOnDialogDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }


    /**
     * Wraps an event id and its object value into a StatisticsBean; events with no object use
     * uploadData's String overload directly.
     */
    private void sendEvent(String operateId, String statisticsObject) {
        StatisticsBean data = new StatisticsBean(operateId);
        data.statisticsObject = statisticsObject;
        StatisticsUploader.uploadData(data);

    }
}
