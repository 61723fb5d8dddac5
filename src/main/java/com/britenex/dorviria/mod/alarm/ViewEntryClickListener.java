/*
 * Button handler for AlarmAlert that opens the related entry through openEntry and then finishes
 * the alert.
 */
package com.britenex.dorviria.mod.alarm;

import android.view.View;

class ViewEntryClickListener implements View.OnClickListener {
	
	final AlarmAlert alert;
	
	ViewEntryClickListener(AlarmAlert alert) {
		this.alert = alert;
	}
	
	public void onClick(View view) {
		alert.openEntry();
		alert.finish();
	}
	
}
