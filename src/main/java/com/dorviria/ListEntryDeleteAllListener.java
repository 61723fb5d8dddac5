/*
 * Confirm handler that deletes the label together with its entries through ListEntry, then
 * finishes the ListEntry screen.
 */
package com.dorviria;

import android.content.DialogInterface;

class ListEntryDeleteAllListener implements DialogInterface.OnClickListener {
	final ListEntry entry;
	
	ListEntryDeleteAllListener(ListEntry entry) {
		this.entry = entry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		entry.deleteLabelAndEntries();
		entry.finish();
	}
}
