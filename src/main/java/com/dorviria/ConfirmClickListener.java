package com.dorviria;

import android.content.DialogInterface;

/**
 * Runs removeTagsFromSelected on the owning list when the dialog is confirmed.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	final ListEntry entry;
	
	ConfirmClickListener(ListEntry entry) {
		this.entry = entry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		entry.removeTagsFromSelected();
	}
}
