/*
 * Forwards each click to ListEntryWk.moveDay, passing the clicked view along unchanged.
 */
package com.dorviria;

import android.view.View;

class MoveDayClickListener implements android.view.View.OnClickListener {
	final ListEntryWk listEntryWk;
	
	MoveDayClickListener(ListEntryWk listEntryWk) {
		this.listEntryWk = listEntryWk;
	}

	@Override
	public void onClick(View v) {
		listEntryWk.moveDay(v);
	}
}
