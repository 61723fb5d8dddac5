/*
 * On confirm, calls deleteLabelAndEntries, then requeries the label cursor and calls
 * updateEmptyView and updateWithoutCount so the screen shows the change.
 */
package com.dorviria;

import android.content.DialogInterface;

class LabelDeleteWithEntriesClickListener implements DialogInterface.OnClickListener {
	final ListLabel label;
	
	LabelDeleteWithEntriesClickListener(ListLabel context) { label = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		label.deleteLabelAndEntries();
		label.labelCursor.requery();
		label.updateEmptyView();
        label.updateWithoutCount();
	}
}
