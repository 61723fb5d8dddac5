package com.dorviria;

import android.view.View;

class ClearDateClickListener implements android.view.View.OnClickListener {
	final EditEntry editEntry;
	
	ClearDateClickListener(EditEntry editEntry) {
		this.editEntry = editEntry;
	}

	@Override
	public void onClick(View v) {
		// The picker opens with timeSlot set to 0.
		editEntry.timeSlot = 0;
		editEntry.showTimePicker();	
	}
}
