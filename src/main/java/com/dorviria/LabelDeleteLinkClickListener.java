/*
 * On confirm, deletes the current label, then requeries the label cursor and calls updateEmptyView
 * and updateWithoutCount so the screen shows the change.
 */
package com.dorviria;

import android.content.DialogInterface;

class LabelDeleteLinkClickListener implements DialogInterface.OnClickListener {
	final ListLabel label;
	
	LabelDeleteLinkClickListener(ListLabel context) { label = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		label.deleteLabel();
		label.labelCursor.requery();
		label.updateEmptyView();
        label.updateWithoutCount();
	}
}
