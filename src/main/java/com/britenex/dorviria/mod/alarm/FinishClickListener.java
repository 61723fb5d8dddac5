/*
 * Click handler that only finishes the AlarmAlert activity, with no snooze and without opening the
 * entry.
 */
package com.britenex.dorviria.mod.alarm;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	
	final AlarmAlert alert;
	
	FinishClickListener(AlarmAlert alert) {
		this.alert = alert;
	}
	
	public void onClick(View view) {
		alert.finish();
	}
	
}
