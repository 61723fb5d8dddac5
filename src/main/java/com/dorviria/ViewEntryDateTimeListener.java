package com.dorviria;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerListener;
import com.britenex.share.utils.DateUtils2;

class ViewEntryDateTimeListener implements DatePickerListener {
	final ViewEntry _act;

	ViewEntryDateTimeListener(ViewEntry act) { _act = act; }

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		// Only the date fields are passed in; hour and minute are given as -1.
		_act.mEntry.timeMillis = DateUtils2.adjustTime(_act.mEntry.timeMillis, year, monthOfYear, dayOfMonth, -1, -1);
		// Order matters: the entry time is set, the reminder is rebased on it, and then the label
		// read from the reminder is saved with the time.
		_act.mEntry.reminder.setBaseTime(_act.mEntry.timeMillis);
		long id = _act.mEntry.id;
		long time = _act.mEntry.timeMillis;
		String label = _act.mEntry.reminder.getLabel();
		_act.mItemStore.updateItem(id, time, label);
		_act.updateHeaderDate();
	}

	@Override
	public void onCancel() {
		return;
	}

}
