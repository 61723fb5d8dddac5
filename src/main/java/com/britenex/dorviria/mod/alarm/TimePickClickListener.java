/*
 * Click handler for the time button; it opens AlarmPickr's time picker, preset from the current
 * alarmTime.
 */
package com.britenex.dorviria.mod.alarm;

import android.view.View;

class TimePickClickListener implements View.OnClickListener {
	
	final AlarmPickr pickr;
	
	TimePickClickListener(AlarmPickr pickr) {
		this.pickr = pickr;
	}
	
	public void onClick(View view) {
		pickr.showTimePicker();
	}
	
}
