package com.dorviria;

import android.content.DialogInterface;

// Stores the client picked from the client list and shows its name.
class EditEntryClientSelectListener implements DialogInterface.OnClickListener {
final EditEntry entry;
EditEntryClientSelectListener(EditEntry context) { entry = context; }
@Override
public void onClick(DialogInterface dialog, int item) {

	entry.clientPicker.selectedIndex = item;
	// item indexes clientPicker.items; the id stored on the record decides the client.
	entry.entryRecord.clientId = entry.clientPicker.items.get(entry.clientPicker.selectedIndex).id;

	// Re-selects by id so the picker's name matches the stored client.
	entry.clientPicker.setSelection(entry.entryRecord.clientId);
	entry.clientButton.setText(entry.clientPicker.getSelectedText());
}
}
