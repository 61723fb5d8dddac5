/*
 * Forwards each click to ListEntryWk.moveWeek, passing the clicked view along unchanged.
 */
package com.dorviria;

import android.view.View;

class MoveWeekClickListener implements android.view.View.OnClickListener {
	final ListEntryWk listEntryWk;
	
	MoveWeekClickListener(ListEntryWk listEntryWk) {
		this.listEntryWk = listEntryWk;
	}

	@Override
	public void onClick(View v) {
		listEntryWk.moveWeek(v);
	}
}
