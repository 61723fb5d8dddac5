/*
 * Applies a picked start date to ViewDelete.fromMillis and writes it, with a short weekday name,
 * onto the from-date button.
 */
package com.dorviria;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerListener;
import com.britenex.share.utils.DateUtils2;
import com.dorviria.data.MyApp;

class DeleteStartDatePickListener implements DatePickerListener {

	final ViewDelete owner;

	DeleteStartDatePickListener(ViewDelete owner){
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		// The time is set to 00:00; with the end date at 23:59, picking the same day for both
		// covers that whole day.
		owner.fromMillis = DateUtils2.setDateTime(owner.fromMillis, year, monthOfYear, dayOfMonth, 0, 0);
		String date = DateUtils2.formatDate(MyApp.appContext, owner.fromMillis) + " " +
			DateUtils2.formatPattern(owner, "EE", owner.fromMillis);
		owner.fromDateButton.setText( date);
	}

	/**
	 * Cancelling keeps the previous fromMillis and button text.
	 */
	@Override
	public void onCancel() {}
}
