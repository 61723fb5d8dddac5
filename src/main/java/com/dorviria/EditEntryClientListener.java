package com.dorviria;

import android.view.View;
import android.widget.Toast;

// Shows the client list, or asks the user to create a client first
// if there is none.
class EditEntryClientListener implements View.OnClickListener {
final EditEntry entry;
EditEntryClientListener(EditEntry context) { entry = context; }
@Override
public void onClick(View v) {
	// A null picker and an empty list get the same toast; dialog 4 opens only with at least one
	// client.
	if (entry.clientPicker == null || entry.clientPicker.items.size() <= 0) {
		Toast.makeText(entry, "No client found.\n" +
			"Please add one in client list and try again.\n\n" +
			"To create new client, please use \"Client\" button in main screen",
			Toast.LENGTH_LONG).show();
	} else {
		// remove the dialog so that it gets recreated and
		// re-displayed with fresh content.
		entry.removeDialog(4);
		entry.showDialog(4);
	}
}
}
