package com.dorviria;

import android.view.View;
import android.widget.Toast;

// Shows the project list, or asks the user to create a project first
// if there is none.
class EditEntryProjectListener implements View.OnClickListener {
final EditEntry entry;
EditEntryProjectListener(EditEntry context) { entry = context; }
@Override
public void onClick(View v) {
	// A null picker and an empty list get the same toast; dialog 2 opens only when there is at
	// least one project.
	if (entry.projectPicker == null || entry.projectPicker.items.size() <= 0) {
		Toast.makeText(entry, "No project found.\n" +
			"Please add one in project list and try again.\n\n" +
			"To create new project, please use \"Project\" button in main screen",
			Toast.LENGTH_LONG).show();
	} else {
		// remove the dialog so that it gets recreated and
		// re-displayed with fresh content.
		entry.removeDialog(2);
		entry.showDialog(2);
	}
}
}
