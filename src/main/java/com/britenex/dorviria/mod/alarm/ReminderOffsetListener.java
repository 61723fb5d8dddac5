package com.britenex.dorviria.mod.alarm;

import android.content.DialogInterface;

class ReminderOffsetListener implements DialogInterface.OnClickListener {
	
	final AlarmPickr pickr;
	
	ReminderOffsetListener(AlarmPickr pickr) {
		this.pickr = pickr;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		
		pickr.offsetIndex = which;
		// The alarm goes off reminderOffsets[which] before the event, whatever was picked before.
		pickr.alarmTime = pickr.eventTime - AlarmReminder.reminderOffsets[pickr.offsetIndex];
		pickr.refreshLabels();
	}
	
}
