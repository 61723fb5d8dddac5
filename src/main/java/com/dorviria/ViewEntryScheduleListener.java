package com.dorviria;

import com.britenex.share.mod.dialog.dtpkr2.TimePickerListener;
import com.britenex.share.utils.DateUtils2;
import com.britenex.dorviria.mod.alarm.AlarmReminder;

class ViewEntryScheduleListener implements TimePickerListener {
	final ViewEntry _act;

	ViewEntryScheduleListener(ViewEntry act) { _act = act; }

	@Override
	public void onTimeSet(int hourOfDay, int minute) {
		// oldstate stays -1 unless multiple reminders are enabled. It is 0 with no reminders and
		// no repeats, 1 with reminders but no repeats, and -1 whenever repeats exist.
		int oldstate = -1;
		if(_act.mRemMultiEnabled) {
			if(_act.mEntry.reminder.reminderCount == 0 &&
			   _act.mEntry.reminder.repeatCount == 0) {
				oldstate = 0;
			} else if(_act.mEntry.reminder.reminderCount > 0 &&
					  _act.mEntry.reminder.repeatCount == 0) {
				oldstate = 1;
			} else if(_act.mEntry.reminder.reminderCount > 0 &&
					  _act.mEntry.reminder.repeatCount > 0) {
				oldstate = -1;
			} else if(_act.mEntry.reminder.reminderCount == 0 &&
					  _act.mEntry.reminder.repeatCount > 0) {
				oldstate = -1;
			}

		}
		long resultMillis = DateUtils2.adjustTime(_act.mEntry.timeMillis, -1, -1, -1, hourOfDay, minute);
		_act.mEntry.reminder.setAlarmTime(resultMillis);
		_act.updateTimeSection();
		long id = _act.mEntry.id;
		String label = _act.mEntry.reminder.getLabel();
		int result = _act.mItemStore.updateItemLabel(id, label);
		// With reminders set, the entry time advances to the reminder's next time and is written
		// to the database.
		if(_act.mEntry.reminder.reminderCount > 0) {
			_act.mEntry.timeMillis = _act.mEntry.reminder.computeNextTime(_act.mEntry.timeMillis);
			_act.mDb.setItemTime(id, _act.mEntry.timeMillis);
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
