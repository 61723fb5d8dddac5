package com.britenex.share.mod.dialog.dtpkr2;

/**
 * Receives the date picked in a DatePickerDialog; the month counts from 0 as in Calendar.
 */
public interface DatePickerListener
{
	void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);

	void onCancel();
}
