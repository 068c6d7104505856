/*
 * Shows a full-screen dialog that holds a TimePickerView and reports whether the user confirmed a
 * time. Construction inflates the layout, reads the 12/24-hour preference and wires the OK button,
 * and the window too when window clicks are enabled. A click on OK sets the shared confirmed flag
 * before any dismiss, and onDismiss hands that flag to the ConfirmListener and then clears it.
 * Callers read the chosen time with getPickTime, usually after a confirmed callback.
 */
package com.lorvirio.smartclock.view.timepicker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.dialog.BaseDialog;

import java.util.Calendar;

public class HourMinutePickerDialog extends BaseDialog implements DialogInterface.OnDismissListener, View.OnClickListener
{
	private View                       windowView;
	private Context                    context;
	private TimePickerView             timePicker;
	private TextView                   okButton;
	protected boolean                  confirmed       = false;
	protected boolean                  dismissOnConfirm  = true;
	private boolean                    windowClickEnabled      = false; 
	protected ConfirmListener 	       confirmListener; 
	protected DialogActionListener     actionListener;
	
	public HourMinutePickerDialog(Activity activity)
	{
		super(activity);
		initViews(activity);
	}

	public HourMinutePickerDialog(Activity activity, boolean windowClickEnabled)
	{
		super(activity, windowClickEnabled);
		this.windowClickEnabled = windowClickEnabled;
		initViews(activity);
	}

	private void initViews(Activity activity)
	{
		context = activity;
		
		setContentView(R.layout.dialog_time_picker);

		windowView = findViewById(R.id.ly_dialog_window);
	
		okButton =  findViewById(R.id.btn_dialog_ok);
		timePicker =  findViewById(R.id.ly_dialog_timepick);
		// The preference defaults to true, so the 24-hour style is used unless the key is stored
		// as false.
		boolean is24Hour = AppInstance.getInstance().getSharedPreferencesManager().getBoolean("key_is_24_hour_fotmat", true);
		if(is24Hour){
			// 24-hour time style
			timePicker.setTimeStyle(TimePickerView.STYLE_24_HOURS);
		}
		setOnDismissListener(this);
		okButton.setOnClickListener(this);
		// Only when enabled does a tap on the window background reach onClick, which then
		// dismisses as not confirmed.
		if(windowClickEnabled){
			windowView.setOnClickListener(this);
		}
		setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	// Public methods

	public Calendar getPickTime()
	{
		return timePicker.getPickTime();
	}

	/**
	 * The millis are split in the default time zone, so a time that reads 14:05 locally gives
	 * setTime(14, 5); the date part is dropped.
	 */
	public void showWithSetTime(long timeInMillis)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
		timePicker.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
		show();
	}

	// Events
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Every dismissal path goes through here, so the listener gets exactly the flag set before
		// it, then the flag is reset so a later plain dismissal reports false.
		if (confirmListener != null) {confirmListener.onConfirm(confirmed);}
		confirmed = false;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		if (actionListener != null) {actionListener.onBackPress();}
	}

	@Override
	public void show()
	{	
		// Skips showing once the owning activity is null or destroyed.
		if (activity != null && !activity.isDestroyed()) {
			super.show();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.equals(okButton))
		{
			// The flag must be set before dismiss(), because dismiss() triggers onDismiss, which
			// reads it. With dismissOnConfirm false the flag stays true until the next dismissal.
			confirmed = true;
			if (actionListener != null) {actionListener.onConfirm();}
			if (dismissOnConfirm) {dismiss();}
		}else if(v.equals(windowView)){
			if(windowClickEnabled){
				confirmed = false ;
				dismiss();
			}
		}
	}

	public void setOkText(String text)
	{
		okButton.setText(text);
	}
	public String getOkText()
	{
		return	okButton.getText().toString();
	}
	public void setOkText(int strId)
	{
		if(okButton!=null){
			okButton.setText(getString(strId));
		}
	}
	// Getters and setters

	public void setOnConfirmListener(ConfirmListener confirmListener)
	{
		this.confirmListener = confirmListener;
	}

	// Listeners

	public interface ConfirmListener
	{
		void onConfirm(boolean confirmed);
	}

	public interface DialogActionListener
	{
		void onConfirm();
		void onCancel();
		void onBackPress();
	}
}
