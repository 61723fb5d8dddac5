package com.dorviria;

import android.view.View;

class EditEntryTypeListener implements View.OnClickListener {
final EditEntry entry;
EditEntryTypeListener(EditEntry v) { entry = v; }
@Override
public void onClick(View v) {
	// Sets time slot 1 before opening the time picker.
	entry.timeSlot = 1;
	entry.showTimePicker();

}
}
