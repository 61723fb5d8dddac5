/*
 * Click handler for the date button; it opens AlarmPickr's date picker, which is preset from the
 * current alarmTime.
 */
package com.britenex.dorviria.mod.alarm;

import android.view.View;

class DatePickClickListener implements View.OnClickListener {
	
	final AlarmPickr pickr;
	
	DatePickClickListener(AlarmPickr pickr) {
		this.pickr = pickr;
	}
	
	public void onClick(View view) {
		pickr.showDatePicker();
	}
	
}
