package com.britenex.dorviria.mod.alarm;

import android.view.View;

/**
 * Snoozes the alarm first, then closes the alert.
 */
class SilenceClickListener implements View.OnClickListener {
	
	final AlarmAlert alert;
	
	SilenceClickListener(AlarmAlert alert) {
		this.alert = alert;
	}
	
	public void onClick(View view) {
		alert.snooze();
		alert.finish();
	}
	
}
