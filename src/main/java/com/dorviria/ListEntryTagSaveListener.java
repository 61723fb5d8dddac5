package com.dorviria;

import android.content.DialogInterface;

/**
 * Runs setTagsOfSelected on the owning list when the dialog is confirmed.
 */
class ListEntryTagSaveListener implements DialogInterface.OnClickListener {
	final ListEntry entry;
	
	ListEntryTagSaveListener(ListEntry entry) {
		this.entry = entry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		entry.setTagsOfSelected();
	}
}
