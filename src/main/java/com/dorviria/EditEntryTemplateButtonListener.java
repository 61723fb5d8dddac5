package com.dorviria;

import android.view.View;

// Lets the user choose a time stamp template.
class EditEntryTemplateButtonListener implements View.OnClickListener {
final EditEntry entry;
EditEntryTemplateButtonListener(EditEntry context) { entry = context; }
@Override
public void onClick(View v) {
	// Check if we have templates saved. if not, no point of showing
	// the list. Tell the user.
	entry.templateCursor = entry.entryTable.queryTemplates();
	// An empty template query shows dialog 8; otherwise dialog 7 is rebuilt with the fresh cursor
	// in templateCursor.
	if (entry.templateCursor.getCount() == 0) {
		entry.showDialog(8);
	} else {
		// remove the dialog so that it gets recreated and
		// re-displayed with fresh content.
		entry.removeDialog(7);
		entry.showDialog(7);
	}
}
}
