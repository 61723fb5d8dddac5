package com.dorviria;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerListener;
import com.britenex.share.utils.DateUtils2;

// Triggered when the start date is picked.
// Sets the project's start date and refreshes the date labels.
class EditProjectStartDateListener implements DatePickerListener {
final EditProject project;
EditProjectStartDateListener(EditProject context) { project = context; }
@Override
public void onCancel() {}
@Override
public void onDateSet(DatePickerDialog view, int yr, int month, int day) {
	// Hour and minute are passed as -1, not fixed values as in the ViewUpdate listeners; labels
	// refresh after the field is set.
	project.project.startTime = DateUtils2.setDateTime(project.project.startTime, yr, month, day, -1, -1);
	project.updateDateLabels();
}
}
