package com.dorviria;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerListener;
import com.britenex.share.utils.DateUtils2;
import com.dorviria.data.MyApp;

// Called when the user picks the start date in the date picker.
// Saves it at the start of the day and displays it in the button label.
class ViewUpdateStartDateListener implements DatePickerListener {
final ViewUpdate viewUpdate;
ViewUpdateStartDateListener(ViewUpdate v) { viewUpdate = v; }
@Override
public void onCancel() {}
@Override
public void onDateSet(DatePickerDialog view, int yr, int month, int day) {
	// Hour and minute 0 keep the whole picked day inside the range, matching 23:59 in the end-date
	// listener.
	viewUpdate.fromMillis = DateUtils2.setDateTime(viewUpdate.fromMillis, yr, month, day, 0, 0);
	// The label is the date in the app's format plus the "EE" weekday pattern.
	String text = DateUtils2.formatDate(MyApp.dateFormat, viewUpdate.fromMillis) 
	+ " " + DateUtils2.formatPattern(viewUpdate, "EE", viewUpdate.fromMillis);
	viewUpdate.fromDateButton.setText(text);
}
}
