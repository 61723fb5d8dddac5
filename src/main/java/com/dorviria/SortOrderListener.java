/*
 * Stores the picked row as ListEntryWk's sort order and persists it under "sort_order_calendar",
 * then reloads the entries and refreshes the summary.
 */
package com.dorviria;

import android.content.DialogInterface;

class SortOrderListener implements android.content.DialogInterface.OnClickListener {
	final ListEntryWk listEntryWk;
	
	SortOrderListener(ListEntryWk listEntryWk) {
		this.listEntryWk = listEntryWk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listEntryWk.sortOrder = which;
		listEntryWk.prefsEditor.putInt("sort_order_calendar", which);
		listEntryWk.prefsEditor.commit();

		listEntryWk.reloadEntries();
		listEntryWk.updateSummary();
	}
}
