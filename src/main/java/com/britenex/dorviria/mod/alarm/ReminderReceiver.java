/*
 * Broadcast receiver that fires stored reminders and restores them after a reboot. onReceive picks
 * a handler by action: entry and task reminders read their row by the mExtraId extra, then either
 * post a notification (type 0) or start the alarm sound and launch AlarmAlert (type 1), and then
 * write zeros to the row's reminder fields so it does not fire again. Auto reminders only check
 * that the event exists and post a fixed notification. On BOOT_COMPLETED every future reminder in
 * both tables is scheduled again through AlarmReminder.setAlarm. Each handler opens its own
 * DbAdapter and closes it before returning.
 */
package com.britenex.dorviria.mod.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.britenex.share.mod.alert.AlarmSoundHelper;
import com.britenex.share.utils.AppLogger;
import com.britenex.timepunchdemz.R;
import com.dorviria.ViewEntry;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MyApp;
import com.britenex.dorviria.mod.task.ListTaskItem;

/**
 * Receiver for notification jobs processing.
 * Trigger -> status bar icon or popup activity.
 */
public class ReminderReceiver extends BroadcastReceiver {
	
	/**
	 * Label put into every log line; rebuilt from the action on each onReceive.
	 */
	private String logTag;
	
	/**
	 * Context of the current broadcast, used to open DbAdapter, post notifications and start
	 * activities.
	 */
	private Context context;
	
	private AlarmReminder reminders;
	
	/**
	 * Log writer rooted at MyApp.demoRootDir.
	 */
	private AppLogger logger;
	
	@Override
	public void onReceive(Context context, Intent intent) {	
		
		this.context = context;
		
		// load helper
		this.reminders = new AlarmReminder(context);
		
		// load logger
		this.logger = new AppLogger(MyApp.demoRootDir);
		
		// The default tag is the action text after its last dot; the known actions below replace
		// it, and any other action only sets the tag and does nothing else.
		this.logTag = intent.getAction().substring(intent.getAction()
										.lastIndexOf(".") + 1);
		
		if(intent.getAction().equals("com.britenex.timepunchdemz.ACTION_ALARM_ENTR")) {
			this.logTag = "SINGLE_EMNDR";
			onEntryReminder(intent);
		} else if(intent.getAction().equals("com.britenex.timepunchdemz.ACTION_ALARM_TASK")) {
			this.logTag = "SINGLE_TMNDR";
			onTaskReminder(intent);
		} else if(intent.getAction().equals("com.britenex.timepunchdemz.ACTION_ALARM_AUTO")) {
			this.logTag = "SINGLE_AMNDR";
			onAutoReminder(intent);
		} else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			// Alarms set through AlarmManager are cleared by a reboot, so future reminders are set
			// again, events first and then entries.
			this.logTag = "SYSTEM_REBOOT";
			// reset all alarms if needed
			this.rescheduleEntries();
			this.rescheduleTasks();
		}
	}

	/**
	 * Handles a task reminder alarm.
	 */
	public void onTaskReminder(Intent intent) {
		// logger
		logger.log(0, "RCV: Job request " + logTag);
		
		// inits
		long signal_id = -1;
		
		// read param
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Missing extras leave signal_id at -1, which matches no row and ends in the not-found
			// branch.
			signal_id = bundle.getLong("mExtraId");
		}
		
		// logger
		logger.log(0, "RCV: id." + signal_id + " Processing t-rmnd.");
		
		// inits
		long alarm = 0;
		// Stays -1 when the cursor is empty, which marks the row as not found below.
		int type = -1;
		String text = "";
		
		// load timetable
		DbAdapter db = new DbAdapter(this.context);
		
		// open db
		db.open();
		
		// read db
		String[] columns = new String[] {
			"text01",
			"inte07",
			"inte06"
		};
		
		Cursor cursor = db.queryEntryById(columns, signal_id);
		
		// Entry row: text01 is the alert text, inte07 the reminder type and inte06 the alarm time;
		// an alarm of 0 means it was cleared or never set.
		if (cursor.moveToFirst()) {
			text = cursor.getString(0);
			type = cursor.getInt(1);
			alarm = cursor.getLong(2);
		}
		
		// not interested if not found
		if (type < 0 || alarm <= 0) {
			// logger
			logger.log(0, "RCV: id." + signal_id + " No event found. stop here");
		} else {
			// Type 0 posts a notification that opens ListTaskItem for this row; type 1 starts the
			// alarm sound and launches AlarmAlert with entry type 1; any other type shows nothing,
			// but the row is still cleared afterwards.
			if (type == 0) {
				Intent notificationIntent = new Intent(context, ListTaskItem.class);
				notificationIntent.putExtra("mSelectedHeaderId", signal_id);
				
				reminders.showNotification(1,
						                   signal_id,
										   notificationIntent,
										   R.drawable.notif_letter_t23,
										   "TimePunch notification", "TP. Task list",
										   text);
			} else if (type == 1) {
				AlarmSoundHelper.start(context);
				AlarmSoundHelper.startAlert(context);
				// ACTION_CLOSE_SYSTEM_DIALOGS dismisses open system dialogs, such as the
				// notification shade, before the alert appears.
				Intent closeDialogs = new Intent (
				        Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				context.sendBroadcast(closeDialogs);
				
				Intent i = new Intent(context, AlarmAlert.class);
				i.putExtra("mExtraId", signal_id);
				i.putExtra("mExtraEntryType", 1);
				i.putExtra("mExtraAlertText", text);
				
				// NEW_TASK is required because startActivity is called from a receiver context
				// rather than from an activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						   | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				
				context.startActivity(i);
			}
			
			// db update
			db.updateEntryFlags(signal_id, 0, 0);
			
			// logger
			logger.log(0, "RCV: id." + signal_id + " Job triggered");
		}
		
		// close cursor
		cursor.close();
		
		// close db
		db.close();
	}
	
	/**
	 * Reschedules pending task reminders.
	 */
	public void rescheduleTasks() {
		// inits
		long event_id;
		long alarm;
		
		// logger
		logger.log(0, "RCV: Job request " + logTag);
		
		String[] columns = new String[] {
			"_id",
			"inte06"
		};
		
		// load timetable
		DbAdapter db = new DbAdapter(context);
		
		// open db
		db.open();
		
		// read db
		Cursor cursor = db.queryActiveEntriesAfterNow(columns, 0);
		
		// Each row from queryActiveEntriesAfterNow is scheduled again with type 1, the same type
		// that AlarmPickr uses for entry rows; the log prints the time as kk:mm, the 24-hour form
		// with hours 1 to 24.
		int total = cursor.getCount();
		
		if(total == 0) {
			// logger
			logger.log(0, "RCV: No taskl to schdl. stop here.");
		} else {
			for (int i = 0; i< total; i++) {
				cursor.moveToPosition(i);
				event_id = cursor.getLong(0);
				alarm = cursor.getLong(1);
				
				reminders.setAlarm(event_id, 1, alarm);
				
				// logger
				logger.log(0, "RCV: schdl t-notif." + event_id + " @" +
						 DateFormat.format("MM/dd kk:mm", alarm));
			}
		}
		
		// close cursor
		cursor.close();
		
		// close db
		db.close();
	}
	
	/**
	 * Handles a time entry reminder alarm.
	 */
	public void onEntryReminder(Intent intent) {
		// logger
		this.logger.log(0, "RCV: Job request " + this.logTag);
		
		// inits
		long signal_id = -1;
		
		// read param
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			signal_id = bundle.getLong("mExtraId");
		}
		
		// logger
		logger.log(0, "RCV: id." + signal_id + " Processing e-rmnd.");
		
		// inits
		long alarm = 0;
		int type = -1;
		
		String text = "";
		String note = "";
		
		// load timetable
		DbAdapter db = new DbAdapter(this.context);
		
		// open db
		db.open();
		
		// read db
		String columns[] = new String[] {
			"text01",
			"text04",
			"inte06",
			"inte05"
		};
		
		// Event row: text01 is the title, text04 the note, inte06 the reminder type and inte05 the
		// alarm time.
		Cursor cursor = db.queryEventById(columns, signal_id);
		
		if (cursor.moveToFirst()) {
			text = cursor.getString(0);
			note = cursor.getString(1);
			type = cursor.getInt(2);
			alarm = cursor.getLong(3);
		}
		
		// not interested if not found
		if (type < 0 || alarm <= 0) {
			// logger
			logger.log(0, "RCV: id." + signal_id + " No event found. stop here");
		} else {
			// Type 0 posts a notification showing the note and opening ViewEntry; type 1 starts
			// the sound and launches AlarmAlert with entry type 0; the event's reminder fields are
			// then zeroed with updateEventAlarm.
			if (type == 0) {
				Intent notificationIntent = new Intent(context, ViewEntry.class);
				notificationIntent.putExtra("mExtraId", signal_id);
				
				reminders.showNotification(0,
										   signal_id,
										   notificationIntent,
										   R.drawable.notif_letter_t23,
										   "TimePunch notification", "TP. Time entry",
										   note);
			} else if (type == 1) {
				AlarmSoundHelper.start(context);
				AlarmSoundHelper.startAlert(context);
				Intent closeDialogs = new Intent (
						Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				context.sendBroadcast(closeDialogs);
				// forge extra value
				String extraValue = text + "\n\n" + note;
				Intent i = new Intent(context, AlarmAlert.class);
				i.putExtra("mExtraId", signal_id);
				i.putExtra("mExtraEntryType", 0);
				i.putExtra("mExtraAlertText", extraValue);
				
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						   | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				
				context.startActivity(i);
			}
			
			// db update
			db.updateEventAlarm(signal_id, 0, 0);
			
			// logger
			logger.log(0, "RCV: id." + signal_id + " Job triggered");
		}
		
		// close cursor
		cursor.close();
		
		// close db
		db.close();
	}

	/**
	 * Reschedules pending time entry reminders.
	 */
	public void rescheduleEntries() {
		// inits
		long event_id;
		long alarm;
		
		// logger
		logger.log(0, "RCV: Job request " + logTag);
		
		String[] columns = new String[] {
			"_id",
			"inte05"
		};
		
		// load timetable
		DbAdapter db = new DbAdapter(context);
		
		// open db
		db.open();
		
		// read db
		Cursor cursor = db.queryActiveEventsAfterNow(columns);
		
		// Each row from queryActiveEventsAfterNow is scheduled again with type 0, matching
		// AlarmPickr's type for event rows.
		int total = cursor.getCount();
		
		if(total == 0) {
			// logger
			logger.log(0, "RCV: No event to schdl. stop here.");
		} else {
			for (int i = 0; i< total; i++) {
				cursor.moveToPosition(i);
				event_id = cursor.getLong(0);
				alarm = cursor.getLong(1);
				
				reminders.setAlarm(event_id, 0, alarm);
				
				// logger
				logger.log(0, "RCV: schdl e-notif." + event_id + " @" +
						 DateFormat.format("MM/dd kk:mm", alarm));
			}
		}
		
		// close cursor
		cursor.close();
		
		// close db
		db.close();
	}
	
	/**
	 * Checks only that the event row exists; no alarm column is read or cleared, and the
	 * notification text is always "Work started.".
	 */
	public void onAutoReminder(Intent intent) {
		
		// logger
		logger.log(0, "RCV: Job request " + this.logTag);
		
		// inits
		long signal_id = -1;
		
		// read param
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			signal_id = bundle.getLong("mExtraId");
		}
		
		// logger
		logger.log(0, "RCV: id." + signal_id + " Processing e-rmnd.");
		
		// inits
		long event_id = -1;
		
		String time = "Work started.";
		
		// load timetable
		DbAdapter db = new DbAdapter(this.context);
		
		// open db
		db.open();
		
		// read db
		String columns[] = new String[] {
			"_id"
		};
		
		Cursor cursor = db.queryEventById(columns, signal_id);
		
		// event_id takes signal_id only when the row exists; missing extras keep -1 and fail the
		// check below.
		if (cursor.moveToFirst()) {
			event_id = signal_id;
		}
		
		// close cursor
		cursor.close();
		
		// close db
		db.close();
		
		// not interested if not found
		if (event_id <= 0) {
			// logger
			logger.log(0, "RCV: id." + event_id + " No event found. stop here");
		} else {
			// The database is already closed at this point; only the id is needed to build the
			// ViewEntry intent.
			Intent notificationIntent = new Intent(context, ViewEntry.class);
			notificationIntent.putExtra("mExtraId", event_id);
			
			reminders.showNotification(2,
									   event_id,
									   notificationIntent,
									   R.drawable.notif_letter_t21,
									   "TimePunch notification", "TP. Time entry",
									   time);
			
			// logger
			logger.log(0, "RCV: id." + event_id + " Job triggered");
		}
	}
}
