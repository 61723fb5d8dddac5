/*
 * Creates a tag from the typed name; when getOrInsert returns a positive value it reloads the
 * choices and reopens dialog 11, otherwise shows a failure toast.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;

class ListEntryTagCreateListener implements DialogInterface.OnClickListener {
	final ListEntry entry;
	
	ListEntryTagCreateListener(ListEntry entry) {
		this.entry = entry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		String values = entry.tagNameEdit.getText().toString();

		if (entry.labelStore.getOrInsert(2, values) > 0) {
			entry.loadLabelChoices(2);
			// Without removeDialog, showDialog would reuse the cached dialog without the new tag.
			entry.removeDialog(11);
			entry.showDialog(11);
		} else {
			Toast.makeText(entry, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();	
		}
	}
}
