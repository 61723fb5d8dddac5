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
		_act.mEntry.createdAt = DateUtils2.setDateTime(_act.mEntry.createdAt, year, monthOfYear, dayOfMonth, -1, -1);
		// Order matters: the entry time is set, the start and end move to its date, and then the
		// encoded times are saved with the time.
		_act.mEntry.totals.shiftTimes(_act.mEntry.createdAt);
		_act.mItemStore.updateDateAndTimes(_act.mEntry.id, _act.mEntry.createdAt,
				_act.mEntry.totals.encodeTimes());
		_act.updateHeaderDate();
	}

	@Override
	public void onCancel() {
		return;
	}

}
