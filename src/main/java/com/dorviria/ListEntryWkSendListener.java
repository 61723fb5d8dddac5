/*
 * Sends the week entry in selectedEntryId, passing the picked dialog row (which) on to sendEntry.
 */
package com.dorviria;

import android.content.DialogInterface;

class ListEntryWkSendListener implements DialogInterface.OnClickListener {
	final ListEntryWk listEntryWk;
	
	ListEntryWkSendListener(ListEntryWk listEntryWk) {
		this.listEntryWk = listEntryWk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listEntryWk.entryManager.sendEntry(listEntryWk,listEntryWk.selectedEntryId, which);
	}
}
