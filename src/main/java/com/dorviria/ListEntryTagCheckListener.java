/*
 * Copies each checkbox toggle onto the labelChoices item at the same index as the dialog row.
 */
package com.dorviria;

import android.content.DialogInterface;

class ListEntryTagCheckListener implements DialogInterface.OnMultiChoiceClickListener {
	final ListEntry entry;
	
	ListEntryTagCheckListener(ListEntry entry) {
		this.entry = entry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		entry.labelChoices.items.get(which).checked = isChecked;
	}
}
