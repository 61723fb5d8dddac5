package com.britenex.share.mod.dialog.dtpkr2;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.widget.TimePicker;

/**
 * A time picker fragment over the platform time picker dialog. The screens build it once, set
 * the time before each show and get the pick through their TimePickerListener.
 */
public class TimePickerDialog extends DialogFragment implements android.app.TimePickerDialog.OnTimeSetListener
{
	private TimePickerListener listener;
	private int hour, minute;
	private boolean is24Hour;
	private boolean vibrate;
	private boolean closeOnSelect;

	public static TimePickerDialog newInstance(TimePickerListener listener, int hourOfDay, int minute,
			boolean is24HourMode, boolean vibrate)
	{
		TimePickerDialog dialog = new TimePickerDialog();
		dialog.listener = listener;
		dialog.setTime(hourOfDay, minute);
		dialog.is24Hour = is24HourMode;
		dialog.vibrate = vibrate;
		return dialog;
	}

	/**
	 * cancelable: back and a touch outside close it; closeOnSelect: a change of the minute picks
	 * the time; vibrate: a pick gives haptic feedback.
	 */
	public void setOptions(boolean cancelable, boolean closeOnSelect, boolean vibrate)
	{
		setCancelable(cancelable);
		this.closeOnSelect = closeOnSelect;
		this.vibrate = vibrate;
	}

	public void setTime(int hourOfDay, int minute)
	{
		this.hour = hourOfDay;
		this.minute = minute;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new android.app.TimePickerDialog(getActivity(), this, hour, minute, is24Hour)
		{
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int newMinute)
			{
				super.onTimeChanged(view, hourOfDay, newMinute);
				if (closeOnSelect && newMinute != minute)
				{
					TimePickerDialog.this.onTimeSet(view, hourOfDay, newMinute);
					dismiss();
				}
			}
		};
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		setTime(hourOfDay, minute);
		if (vibrate)
		{
			view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		if (listener != null)
		{
			listener.onTimeSet(hourOfDay, minute);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		if (listener != null)
		{
			listener.onCancel();
		}
	}
}
