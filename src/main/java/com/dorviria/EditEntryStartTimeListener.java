/*
 * Clicks set timeSlot to 0, then open the time picker, whose listener stores the picked time in
 * that slot.
 */
package com.dorviria;

import android.view.View;

class EditEntryStartTimeListener implements android.view.View.OnClickListener {
	final EditEntry editEntry;
	
	EditEntryStartTimeListener(EditEntry editEntry) {
		this.editEntry = editEntry;
	}

	@Override
	public void onClick(View v) {
		// The picker opens with timeSlot set to 0.
		editEntry.timeSlot = 0;
		editEntry.showTimePicker();	
	}
}
