package com.dorviria;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerListener;
import com.britenex.share.utils.DateUtils2;

// Triggered when the end date is picked.
// Sets the project's end date and refreshes the date labels.
class EditProjectEndDateListener implements DatePickerListener {
final EditProject project;
EditProjectEndDateListener(EditProject context) { project = context; }
@Override
public void onCancel() {}
@Override
public void onDateSet(DatePickerDialog view, int yr, int month, int day) {
	// Hour and minute are passed as -1, not fixed values as in the ViewUpdate listeners; labels
	// refresh after the field is set.
	project.project.endTime = DateUtils2.setDateTime(project.project.endTime, yr, month, day, -1, -1);
	project.updateDateLabels();
}
}
