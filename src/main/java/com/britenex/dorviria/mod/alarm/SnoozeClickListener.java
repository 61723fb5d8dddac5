/*
 * Snooze button handler for AlarmAlert: it calls snooze first and then finishes the alert
 * activity.
 */
package com.britenex.dorviria.mod.alarm;

import android.view.View;

class SnoozeClickListener implements View.OnClickListener {
	
	final AlarmAlert alert;
	
	SnoozeClickListener(AlarmAlert alert) {
		this.alert = alert;
	}
	
	public void onClick(View view) {
		alert.snooze();
		alert.finish();
	}
	
}
