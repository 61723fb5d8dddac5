/*
 * Applies the choice recorded in a ListEntry dialog when it is confirmed, either assigning a label
 * to the selection or merging, depending on mergeMode.
 */
package com.dorviria;

import android.content.DialogInterface;

class ChoiceConfirmListener implements DialogInterface.OnClickListener {
	final ListEntry entry;
	
	ChoiceConfirmListener(ListEntry entry) {
		this.entry = entry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// A negative selectedChoice means no row was picked, so nothing is applied.
		if (entry.selectedChoice < 0) { return; }

		if (entry.mergeMode == 0) {
			entry.assignLabelToSelected();
		} else {
			entry.mergeLabel();
		}
	}
}
