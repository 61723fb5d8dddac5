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
		implements android.app.DatePickerDialog.OnDateSetListener
{
	private DatePickerListener listener;
	private int year, month, day;
	private boolean vibrate;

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
	 * cancelable: back and a touch outside close it; vibrate: a pick gives haptic feedback. No
	 * caller asks for closeOnSelect: the pick is confirmed with OK.
	 */
	public void setOptions(boolean cancelable, boolean closeOnSelect, boolean vibrate)
	{
		setCancelable(cancelable);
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
		return new android.app.DatePickerDialog(getActivity(), this, year, month, day);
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
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		if (listener != null)
		{
			listener.onCancel();
		}
	}
}
