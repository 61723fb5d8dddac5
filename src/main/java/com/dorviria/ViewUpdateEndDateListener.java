package com.dorviria;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerListener;
import com.britenex.share.utils.DateUtils2;
import com.dorviria.data.MyApp;

// Called when the user picks the end date in the date picker.
// Saves it at the end of the day and displays it in the button label.
class ViewUpdateEndDateListener implements DatePickerListener {
final ViewUpdate viewUpdate;
ViewUpdateEndDateListener(ViewUpdate v) { viewUpdate = v; }
@Override
public void onCancel() {}
@Override
public void onDateSet(DatePickerDialog view, int yr, int month, int day) {
	// Hour 23, minute 59 keep the whole picked day inside the range, matching 0:00 in the
	// start-date listener.
	viewUpdate.toMillis = DateUtils2.setDateTime(viewUpdate.toMillis, yr, month, day, 23, 59);
	String text = DateUtils2.formatDate(MyApp.dateFormat, viewUpdate.toMillis) 
	+ " " + DateUtils2.formatPattern(viewUpdate, "EE", viewUpdate.toMillis);
	viewUpdate.toDateButton.setText(text);
}
}
