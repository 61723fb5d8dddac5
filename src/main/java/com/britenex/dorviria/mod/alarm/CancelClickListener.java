/*
 * Click handler for the picker's close button; it finishes AlarmPickr without saving or clearing
 * anything.
 */
package com.britenex.dorviria.mod.alarm;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final AlarmPickr pickr;
	
	CancelClickListener(AlarmPickr pickr) {
		this.pickr = pickr;
	}
	
	public void onClick(View view) {
		pickr.finish();
	}
	
}
