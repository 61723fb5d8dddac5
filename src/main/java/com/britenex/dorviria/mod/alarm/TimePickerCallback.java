/*
 * Receives hour and minute from AlarmPickr's time dialog, merges them into pickr.alarmTime and
 * refreshes the labels; cancelling changes nothing.
 */
package com.britenex.dorviria.mod.alarm;

import com.britenex.share.mod.dialog.dtpkr2.TimePickerListener;
import com.britenex.share.utils.DateUtils2;

class TimePickerCallback implements TimePickerListener {
	
	final AlarmPickr pickr;
	
	TimePickerCallback(AlarmPickr pickr) {
		this.pickr = pickr;
	}

   @Override
   public void onTimeSet(int hour, int minute) {
		// The date fields are passed as -1 and only hour and minute come from the dialog, the
		// mirror of DatePickerCallback.
		pickr.alarmTime = DateUtils2.setDateTime(pickr.alarmTime, -1, -1, -1, hour, minute);
		pickr.refreshLabels();
	}
   
   @Override
   public void onCancel() {
   }
	
}
