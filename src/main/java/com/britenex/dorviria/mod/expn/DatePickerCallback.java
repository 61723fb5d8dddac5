package com.britenex.dorviria.mod.expn;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerListener;
import com.britenex.share.utils.DateUtils2;

class DatePickerCallback implements DatePickerListener {

	final ListExpnHeader _host;
	
	DatePickerCallback(ListExpnHeader host) {
		_host = host;
	}

	@Override
	public void onDateSet(DatePickerDialog pckr, int year, int month, int day) {
		_host.selectedTime = DateUtils2.setDateTime(_host.selectedTime, year, month, day, -1, -1);
		_host.entryStore.updateEntrySubgroup(_host.selectedId, _host.selectedTime);
		_host.cursor.requery();
		_host.dialog.dismiss();
        _host.showTimePicker();
	}

	@Override
	public void onCancel() {
		
	}
}
