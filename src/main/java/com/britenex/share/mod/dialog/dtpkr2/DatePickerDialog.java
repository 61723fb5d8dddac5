package com.britenex.share.mod.dialog.dtpkr2;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.widget.DatePicker;

/**
 * A date picker fragment over the platform date picker dialog. The screens build it once, set
 * the date before each show and get the pick through their DatePickerListener.
 */
public class DatePickerDialog extends DialogFragment
		implements android.app.DatePickerDialog.OnDateSetListener, DatePicker.OnDateChangedListener
{
	private DatePickerListener listener;
	private int year, month, day;
	private boolean vibrate;
	private boolean closeOnSelect;

	public static DatePickerDialog newInstance(DatePickerListener listener, int year, int monthOfYear,
			int dayOfMonth, boolean vibrate)
	{
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.listener = listener;
		dialog.setDate(year, monthOfYear, dayOfMonth);
		dialog.vibrate = vibrate;
		return dialog;
	}

	/**
	 * cancelable: back and a touch outside close it; closeOnSelect: a tap on a day picks it;
	 * vibrate: a pick gives haptic feedback.
	 */
	public void setOptions(boolean cancelable, boolean closeOnSelect, boolean vibrate)
	{
		setCancelable(cancelable);
		this.closeOnSelect = closeOnSelect;
		this.vibrate = vibrate;
	}

	/** The month counts from 0 as in Calendar. */
	public void setDate(int year, int monthOfYear, int dayOfMonth)
	{
		this.year = year;
		this.month = monthOfYear;
		this.day = dayOfMonth;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		android.app.DatePickerDialog dialog =
				new android.app.DatePickerDialog(getActivity(), this, year, month, day);
		if (closeOnSelect)
		{
			dialog.getDatePicker().init(year, month, day, this);
		}
		return dialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		setDate(year, monthOfYear, dayOfMonth);
		if (vibrate)
		{
			view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		if (listener != null)
		{
			listener.onDateSet(this, year, monthOfYear, dayOfMonth);
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		// closeOnSelect: the tapped day is the pick
		onDateSet(view, year, monthOfYear, dayOfMonth);
		dismiss();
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
