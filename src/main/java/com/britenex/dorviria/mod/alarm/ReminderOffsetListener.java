package com.britenex.dorviria.mod.alarm;

import android.content.DialogInterface;

class ReminderOffsetListener implements DialogInterface.OnClickListener {
	
	final AlarmPickr pickr;
	
	ReminderOffsetListener(AlarmPickr pickr) {
		this.pickr = pickr;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		
		pickr.offsetIndex = which;
		// Each pick moves the alarm earlier by snoozeDelays[which], counting from its current
		// value.
		pickr.alarmTime -= AlarmReminder.snoozeDelays[pickr.offsetIndex];
		pickr.refreshLabels();
	}
	
}
