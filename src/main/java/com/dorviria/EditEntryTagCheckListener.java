/*
 * Keeps the checked flags of the tag picker's items in step with the dialog's boxes and refreshes
 * the tag button text.
 */
package com.dorviria;

import android.content.DialogInterface;

class EditEntryTagCheckListener implements DialogInterface.OnMultiChoiceClickListener {
	final EditEntry entry;

	EditEntryTagCheckListener(EditEntry context) { entry = context; }

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which is a position in tagPicker.items, so the dialog must list those items in the same
		// order.
		entry.tagPicker.items.get(which).checked = isChecked;
		entry.tagButton.setText(entry.tagPicker.getSelectedText());
	}

}
