/*
 * Removes dialog 16 first to discard its cached instance, so showDialog builds it again instead of
 * reusing the old one.
 */
package com.dorviria;

import android.content.DialogInterface;

class ListEntryNewTagListener implements DialogInterface.OnClickListener {
	final ListEntry entry;
	
	ListEntryNewTagListener(ListEntry entry) {
		this.entry = entry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		entry.removeDialog(16);
		entry.showDialog(16);
	}
}
