/*
 * Deletes the entry whose id ListEntryWk holds in selectedEntryId, which the week context menu or
 * a row tap set, then requeries the cursor and refreshes the summary.
 */
package com.dorviria;

import android.content.DialogInterface;

class DeleteEntryListener implements android.content.DialogInterface.OnClickListener {
	final ListEntryWk listEntryWk;
	
	DeleteEntryListener(ListEntryWk listEntryWk) {
		this.listEntryWk = listEntryWk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listEntryWk.entryManager.deleteEntry(listEntryWk.selectedEntryId);
		listEntryWk.cursor.requery();
		listEntryWk.updateSummary();
	}
}
