package com.dorviria;

import android.view.View;

/**
 * Opens the entry's date picker; nothing is reloaded here.
 */
class EditEntryRefreshListener implements View.OnClickListener {
final EditEntry entry;
EditEntryRefreshListener(EditEntry v) { entry = v; }
@Override
public void onClick(View v) {
	entry.showDatePicker();
}
}
