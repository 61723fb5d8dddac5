/*
 * Delete-icon handler: cancelReminder writes zeros to the stored reminder and cancels its alarm,
 * then the picker is finished.
 */
package com.britenex.dorviria.mod.alarm;

import android.view.View;

class ClearReminderClickListener implements View.OnClickListener {
	
	final AlarmPickr pickr;
	
	ClearReminderClickListener(AlarmPickr pickr) {
		this.pickr = pickr;
	}
	
	public void onClick(View view) {
		pickr.cancelReminder();
		pickr.finish();
	}
	
}
