/*
 * Sets the picked hour and minute on selectedTime, stores it for the selected entry with
 * setEntrySubgroup and requeries the host's cursor to redraw.
 */
package com.britenex.dorviria.mod.task;

import com.britenex.share.mod.dialog.dtpkr2.TimePickerListener;
import com.britenex.share.utils.DateUtils2;

class TimePickerCallback implements TimePickerListener {

	final ListTaskHeader activity;

	TimePickerCallback(ListTaskHeader host) {
		activity = host;
	}


	@Override
	public void onTimeSet(int hour, int minute) {
		activity.selectedTime = DateUtils2.setDateTime(activity.selectedTime, -1, -1, -1, hour, minute);
		activity.entryStore.setEntrySubgroup(activity.selectedId, activity.selectedTime);
		activity.cursor.requery();
	}

	@Override
	public void onCancel() {
		
	}

}
