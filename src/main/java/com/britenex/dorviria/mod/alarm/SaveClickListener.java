/*
 * Save handler: saveReminder stores and schedules only an alarmTime in the future, and the picker
 * closes even when it refuses.
 */
package com.britenex.dorviria.mod.alarm;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
	
	final AlarmPickr pickr;
	
	SaveClickListener(AlarmPickr pickr) {
		this.pickr = pickr;
	}
	
	public void onClick(View view) {
		pickr.saveReminder();
		pickr.finish();
	}
	
}
