/*
 * Click handler for the type button; showDialog(0) makes AlarmPickr.onCreateDialog build the
 * reminder type list.
 */
package com.britenex.dorviria.mod.alarm;

import android.view.View;

class ReminderTypeClickListener implements View.OnClickListener {
	
	final AlarmPickr pickr;
	
	ReminderTypeClickListener(AlarmPickr pickr) {
		this.pickr = pickr;
	}
	
	public void onClick(View view) {
		pickr.showDialog(0);
	}
	
}
