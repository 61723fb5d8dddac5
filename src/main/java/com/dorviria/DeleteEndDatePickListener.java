/*
 * Applies a picked end date to ViewDelete.toMillis and shows it on the to-date button as the
 * formatted date plus a short weekday name.
 */
package com.dorviria;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerListener;
import com.britenex.share.utils.DateUtils2;
import com.dorviria.data.MyApp;

class DeleteEndDatePickListener implements DatePickerListener {

	final ViewDelete owner;

	DeleteEndDatePickListener(ViewDelete owner){
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		// The time is fixed at 23:59, so the range covers the whole chosen day; the start date is
		// fixed at 00:00.
		owner.toMillis = DateUtils2.setDateTime(owner.toMillis, year, monthOfYear, dayOfMonth, 23, 59);
		String date = DateUtils2.formatDate(MyApp.appContext, owner.toMillis) + " " +
			DateUtils2.formatPattern(owner, "EE", owner.toMillis);
		owner.toDateButton.setText(date);
	}

	/**
	 * Cancelling leaves toMillis and the button text as they were.
	 */
	@Override
	public void onCancel() {}
}
