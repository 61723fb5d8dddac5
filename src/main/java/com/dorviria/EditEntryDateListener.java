/*
 * Keeps its EditEntry and forwards each click to it, ignoring the clicked view.
 */
package com.dorviria;

import android.view.View;

/**
 * Opens the entry's date picker.
 */
class EditEntryDateListener implements View.OnClickListener {
final EditEntry entry;
EditEntryDateListener(EditEntry context) { entry = context; }
@Override
public void onClick(View v) {
	entry.showDatePicker();
}
}
