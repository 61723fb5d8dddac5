/*
 * Records the tapped dialog row index as ListEntry.selectedChoice, which ChoiceConfirmListener
 * reads on confirm.
 */
package com.dorviria;

import android.content.DialogInterface;

class ChoiceSelectListener implements DialogInterface.OnClickListener {
	final ListEntry entry;
	
	ChoiceSelectListener(ListEntry entry) {
		this.entry = entry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		entry.selectedChoice = which;
	}
}
