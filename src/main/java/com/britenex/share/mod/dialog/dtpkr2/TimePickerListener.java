package com.britenex.share.mod.dialog.dtpkr2;

/**
 * Receives the time picked in a TimePickerDialog.
 */
public interface TimePickerListener
{
	void onTimeSet(int hourOfDay, int minute);

	void onCancel();
}
