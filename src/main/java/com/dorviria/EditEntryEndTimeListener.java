/*
 * On click, stores 1 in EditEntry.timeSlot before opening its time picker.
 */
package com.dorviria;

import android.view.View;

class EditEntryEndTimeListener implements View.OnClickListener {
final EditEntry entry;
EditEntryEndTimeListener(EditEntry context) { entry = context; }
@Override
public void onClick(View v) {
	entry.timeSlot = 1;
	entry.showTimePicker();

}
}
