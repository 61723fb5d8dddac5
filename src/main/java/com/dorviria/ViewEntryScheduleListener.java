package com.dorviria;

import com.britenex.share.mod.dialog.dtpkr2.TimePickerListener;
import com.britenex.share.utils.DateUtils2;
import com.britenex.dorviria.mod.alarm.AlarmReminder;

class ViewEntryScheduleListener implements TimePickerListener {
	final ViewEntry _act;

	ViewEntryScheduleListener(ViewEntry act) { _act = act; }

	@Override
	public void onTimeSet(int hourOfDay, int minute) {
		// oldstate stays -1 unless multiple reminders are enabled. It is 0 with no start and no
		// end, 1 with a start but no end, and -1 whenever an end exists.
		int oldstate = -1;
		if(_act.mRemMultiEnabled) {
			if(_act.mEntry.totals.startTime == 0 &&
			   _act.mEntry.totals.endTime == 0) {
				oldstate = 0;
			} else if(_act.mEntry.totals.startTime > 0 &&
					  _act.mEntry.totals.endTime == 0) {
				oldstate = 1;
			} else if(_act.mEntry.totals.startTime > 0 &&
					  _act.mEntry.totals.endTime > 0) {
				oldstate = -1;
			} else if(_act.mEntry.totals.startTime == 0 &&
					  _act.mEntry.totals.endTime > 0) {
				oldstate = -1;
			}

		}
		long resultMillis = DateUtils2.setDateTime(_act.mEntry.createdAt, -1, -1, -1, hourOfDay, minute);
		_act.mEntry.totals.setDefaultField(resultMillis);
		_act.updateTimeSection();
		long id = _act.mEntry.id;
		String label = _act.mEntry.totals.encodeTimes();
		int result = _act.mItemStore.updateTimes(id, label);
		// With a start set, the entry time takes the start's clock time and is written to the
		// database.
		if(_act.mEntry.totals.startTime > 0) {
			_act.mEntry.createdAt = _act.mEntry.totals.shiftedTime(_act.mEntry.createdAt);
			_act.mDb.updateEventDate(id, _act.mEntry.createdAt);
		}
		// The alarm changes only if the label update succeeded and oldstate is 0 or 1. State 0
		// schedules a reminder at the new time; state 1 cancels notification 2.
		if(result > 0 && oldstate >= 0) {
			AlarmReminder ar = new AlarmReminder(_act);
			if(oldstate == 0) {
				ar.scheduleReminder(id, resultMillis);
			} else {
				ar.cancelNotification(id, 2);
			}
		}
	}

	@Override
	public void onCancel() {
		return;
	}

}
