/*
 * Stores the tapped list position as pickr.typeIndex and shows the matching label; the position
 * indexes options.reminderTypes directly, so that array needs at least as many items as the dialog
 * list.
 */
package com.britenex.dorviria.mod.alarm;

import android.content.DialogInterface;

class ReminderTypeListener implements DialogInterface.OnClickListener {
	
	final AlarmPickr pickr;
	
	ReminderTypeListener(AlarmPickr pickr) {
		this.pickr = pickr;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		
		pickr.typeIndex = which;
		
		pickr.typeButton.setText(pickr.options.reminderTypes[pickr.typeIndex]);
	}
	
}
