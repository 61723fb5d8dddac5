/*
 * Receives the date chosen in AlarmPickr's date dialog, merges it into pickr.alarmTime and
 * refreshes the button labels; cancelling leaves alarmTime unchanged.
 */
package com.britenex.dorviria.mod.alarm;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerListener;
import com.britenex.share.utils.DateUtils2;

class DatePickerCallback implements DatePickerListener {
	
	final AlarmPickr pickr;
	
	DatePickerCallback(AlarmPickr pickr) {
		this.pickr = pickr;
	}

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
		// Year, month and day come from the dialog while hour and minute are passed as -1, the
		// mirror of TimePickerCallback, which passes -1 for the date fields.
		pickr.alarmTime = DateUtils2.setDateTime(pickr.alarmTime, year, month, day, -1, -1);
		pickr.refreshLabels();
	}
    
    @Override
    public void onCancel() {
    }
	
}
