package com.dorviria;

import com.britenex.share.mod.dialog.dtpkr2.TimePickerListener;
import com.britenex.share.utils.DateUtils2;

/**
 * Puts the picked time on the entry's date into the time slot that opened the picker (0 start,
 * 1 end), then redraws the time buttons.
 */
class EditEntryTimePickListener implements TimePickerListener {
	final EditEntry entry;

	EditEntryTimePickListener(EditEntry context) { entry = context; }

	@Override
	public void onTimeSet(int hourOfDay, int minute) {
		long time = DateUtils2.setDateTime(entry.entryRecord.createdAt, -1, -1, -1, hourOfDay, minute);
		entry.entryRecord.totals.setValue(entry.timeSlot, time);
		entry.updateTimeText();
	}

	@Override
	public void onCancel() {}
}
