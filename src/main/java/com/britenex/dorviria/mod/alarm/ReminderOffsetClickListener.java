/*
 * Click handler for the offset button; showDialog(3) makes AlarmPickr.onCreateDialog build the
 * offset list dialog.
 */
package com.britenex.dorviria.mod.alarm;

import android.view.View;

class ReminderOffsetClickListener implements View.OnClickListener {
	
	final AlarmPickr pickr;
	
	ReminderOffsetClickListener(AlarmPickr pickr) {
		this.pickr = pickr;
	}
	
	public void onClick(View view) {
		pickr.showDialog(3);
	}
	
}
