/*
 * Applies a picked date to the entry being edited, shifts its totals to the new date and refreshes
 * the shown date; cancelling changes nothing.
 */
package com.dorviria;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerListener;
import com.britenex.share.utils.DateUtils2;

class EditEntryDateSetListener implements DatePickerListener {
	final EditEntry entry;
	
	EditEntryDateSetListener(EditEntry context) { entry = context; }
	
	@Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
	   	// Hour and minute go in as -1, the mirror of the time callback, which passes -1 for year,
	   	// month and day when it sets only the time.
	   	entry.entryRecord.createdAt = DateUtils2.setDateTime(entry.entryRecord.createdAt, year, monthOfYear, dayOfMonth, -1, -1);
	   	entry.entryRecord.totals.shiftTimes(entry.entryRecord.createdAt); //move the start and end to the new date
	   	entry.updateDateText();
    }
    
	@Override
    public void onCancel() {}
}
