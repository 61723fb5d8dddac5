/*
 * First step of a list's date change: the picked date is merged into the host's selectedTime and
 * stored for the selected list, then the host moves on to the time picker.
 */
package com.britenex.dorviria.mod.task;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerListener;
import com.britenex.share.utils.DateUtils2;

class DatePickerCallback implements DatePickerListener {

	final ListTaskHeader activity;
	
	DatePickerCallback(ListTaskHeader host) {
		activity = host;
	}

	@Override
	public void onDateSet(DatePickerDialog pckr, int year, int month, int day) {
		// showTimePicker reads selectedTime, so it has to be updated here before that call.
		activity.selectedTime = DateUtils2.setDateTime(activity.selectedTime, year, month, day, -1, -1);
		activity.entryStore.updateEntrySubgroup(activity.selectedId, activity.selectedTime);
		activity.cursor.requery();
		activity.dialog.dismiss();
        activity.showTimePicker();
	}

	@Override
	public void onCancel() {
		
	}
}
