package com.britenex.dorviria.mod.task;

import com.britenex.share.mod.dialog.dtpkr2.TimePickerListener;
import com.britenex.share.utils.DateUtils2;

class TimePickerCallback implements TimePickerListener {

	final ListTaskHeader _host;

	TimePickerCallback(ListTaskHeader host) {
		_host = host;
	}


	@Override
	public void onTimeSet(int hour, int minute) {
		_host.selectedTime = DateUtils2.setDateTime(_host.selectedTime, -1, -1, -1, hour, minute);
		_host.entryStore.setEntrySubgroup(_host.selectedId, _host.selectedTime);
		_host.cursor.requery();
	}

	@Override
	public void onCancel() {
		
	}

}
