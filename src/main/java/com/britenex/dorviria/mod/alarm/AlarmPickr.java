/*
 * Activity that edits the reminder of one row: an event row when the type extra is 0 or 2,
 * otherwise an entry row. onCreate reads the id and type from the intent, opens DbAdapter, loads
 * the stored reminder type and alarm time, and fills the buttons. The button listeners open
 * dialogs whose callbacks write straight into the package-visible fields typeIndex, alarmTime and
 * offsetIndex and then call refreshLabels. Saving and clearing both go through applyReminder,
 * which updates the row first and then schedules or cancels the alarm through AlarmReminder. The
 * database stays open from onCreate until onDestroy.
 */
package com.britenex.dorviria.mod.alarm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.TimePickerDialog;
import com.britenex.share.utils.DateUtils2;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MyApp;
import com.dorviria.data.TimeStampData;

import java.util.Calendar;

/**
 * Activity for choosing the date and time of a reminder
 */
public class AlarmPickr extends android.support.v7.app.AppCompatActivity {

	/**
	 * Chooses the table: 0 and 2 use queryEventById and updateEventAlarm, every other value uses
	 * the entries table; stays 0 when the intent carries no extras.
	 */
	private int entryType;
	/**
	 * Row id from the mExtraId extra; 0 when no extras arrive.
	 */
	private long entryId;
	/**
	 * Event start time, set only for event rows whose parsed start is positive; while it stays -1
	 * the offset row is hidden.
	 */
	long eventTime = -1;
	/**
	 * Index into options.reminderTypes, saved as the row's reminder option and reset to 0 when the
	 * stored alarm is already past.
	 */
	int typeIndex = 0;
	
	private DbAdapter database;
	
	// buttons
	Button typeButton;
	private Button timeButton;
	private Button offsetButton;
	private Button dateButton;
	
	/**
	 * Alarm moment in epoch milliseconds, edited by the date, time and offset dialogs and saved
	 * only while it lies in the future.
	 */
	long alarmTime;
	int offsetIndex;
	
	AlarmReminder options;
	private ImageView deleteIcon;
	private LinearLayout offsetLayout;
	
	// data
	private SharedPreferences prefs;
	
	/**
	 * 1 when the loaded alarm is in the future, else 0; at 0 the delete icon is hidden because
	 * there is nothing to clear.
	 */
	private int hasReminder = 0;
	
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		
		if(extras != null) {
			entryId = extras.getLong("mExtraId");
			entryType = extras.getInt("mExtraEntryType");
		}
		
		// load helper
		options = new AlarmReminder(this);
		database = new DbAdapter(this);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Views must exist before typeButton and refreshLabels show what loadReminder reads.
		initViews();

		// Opened before loadReminder queries it and kept open until onDestroy closes it.
		database.open();
		
		loadReminder(entryId, entryType);
		
		typeButton.setText(options.reminderTypes[typeIndex]);
		
		refreshLabels();
		
		if(hasReminder == 0) {
			deleteIcon.setVisibility(View.GONE);
		}
		
		if(eventTime <= 0) {
			offsetLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		database.close();
		
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Id 0 comes from ReminderTypeClickListener and id 3 from ReminderOffsetClickListener; any
		// other id returns null.
		switch(id) {
		case 0:
			dialog = createReminderTypeDialog();
			break;
		case 3:
			dialog = createOffsetDialog();
			break;
		}
		
		return dialog;   
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	}
	
	public void showDatePicker() {
		// create once
		if(datePickerDialog == null) {
			datePickerDialog = 
			DatePickerDialog.newInstance(new DatePickerCallback(this), 1999, 2, 28, true);
			datePickerDialog.setOptions(true, false, true);
		}
		// configure & show
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(alarmTime);
		
		// Calendar.MONTH is zero-based and is handed to setDate unchanged.
		datePickerDialog.setDate(cal.get(Calendar.YEAR),
						   cal.get(Calendar.MONTH) + 0,
						   cal.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show(getFragmentManager(), "mDatePickerDialog");
	}

	public void showTimePicker() {
		// create once
		if(timePickerDialog == null) {
			timePickerDialog =
			TimePickerDialog.newInstance(new TimePickerCallback(this), 11, 59,
						  MyApp.timeFormat == 1, true);
			timePickerDialog.setOptions(true, false, true);
		}
		// configure & show
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(alarmTime);
		
		timePickerDialog.setTime(cal.get(Calendar.HOUR_OF_DAY),
						   cal.get(Calendar.MINUTE));
		timePickerDialog.show(getFragmentManager(), "mTimePickerDialog");
	}
	
	public AlertDialog createReminderTypeDialog() {
		
		AlertDialog dialog =
			new AlertDialog.Builder(this)
		    .setTitle(R.string.share_m_alarm_reminder_type)
		    .setItems(R.array.shr_m_alarm_reminder_type,
		    		new ReminderTypeListener(this))
		    .create();

		return dialog;
	}
	
	public AlertDialog createOffsetDialog() {
		
		AlertDialog dialog =
			new AlertDialog.Builder(this)
		    .setTitle(R.string.share_m_alarm_before)
		    .setItems(R.array.shr_m_alarm_reminder_min_desc,
		    		new ReminderOffsetListener(this))
		    .create();
		
		return dialog;
	}
	
	public void initViews() {
		
		setContentView(R.layout.mod_alarm_set1);
		
		initTitleBar();
		
		offsetLayout = (LinearLayout)findViewById(R.id.ll_04);
		
		typeButton = (Button)findViewById(R.id.tv_choice1);
		dateButton = (Button)findViewById(R.id.tv_choice2);
		timeButton = (Button)findViewById(R.id.tv_choice3);
		offsetButton = (Button)findViewById(R.id.tv_choice4);
		
		typeButton.setOnClickListener(new ReminderTypeClickListener(this));
		dateButton.setOnClickListener(new DatePickClickListener(this));
		timeButton.setOnClickListener(new TimePickClickListener(this));
		offsetButton.setOnClickListener(new ReminderOffsetClickListener(this));
		
		Button cancButton = (Button)findViewById(R.id.inc202_bt_01);
		Button saveButton = (Button)findViewById(R.id.inc202_bt_02);
		
		cancButton.setText(R.string.share_close);
		saveButton.setText(R.string.share_set);
		
		saveButton.setOnClickListener(new SaveClickListener(this));
		cancButton.setOnClickListener(new CancelClickListener(this));
	}

	public void initTitleBar() {
		
		TextView text = (TextView)findViewById(R.id.tv_title);
		
		deleteIcon = (ImageView)findViewById(R.id.iv_01);
		
		text.setText(R.string.share_reminder);
		deleteIcon.setImageResource(R.drawable.ic_md_delete_l);
		
		deleteIcon.setOnClickListener(new ClearReminderClickListener(this));
	}
	
	public void saveReminder() {
		// A past or current alarmTime is refused with a toast and nothing is written;
		// SaveClickListener still finishes the activity afterwards.
		if(alarmTime > System.currentTimeMillis()) {
			applyReminder(0, entryId, entryType, 
					typeIndex, alarmTime);
		} else {
			Toast.makeText(this, R.string.share_m_alarm_cannot_set_reminder,
					Toast.LENGTH_LONG).show();
		}
	}

	public void cancelReminder() {
		// Action 1 with option 0 and alarm 0 writes zeros for type and time into the row, then
		// cancels the scheduled alarm.
		applyReminder(1, entryId, entryType, 0, 0);
	}
	
	/**
	 * Retrieve reminder parameters from db
	 */
	public void loadReminder(long id, int type) {
		// Event rows: inte06 is the reminder type, inte05 the alarm time, and text07 holds times
		// whose parsed start becomes eventTime.
		if(type == 0 || type == 2) {
			String[] columns = new String[]{
				"inte06",
				"inte05",
				"text07"
			};
			Cursor cursor = this.database.queryEventById(columns, entryId);
			// With no matching row, typeIndex and alarmTime keep their values, so an alarmTime of
			// 0 falls into the reset below.
			if(cursor.moveToFirst()) {
				typeIndex = cursor.getInt(0);
				alarmTime = cursor.getLong(1);
				TimeStampData times = new TimeStampData();
				times.parseTimes(cursor.getString(2), 0);
				if(times.startTime > 0) eventTime = times.startTime;
			}
			cursor.close();
			
			// reset alarm if erlier than now
			if(alarmTime < System.currentTimeMillis()) {
				typeIndex = 0;
				alarmTime = System.currentTimeMillis();
				hasReminder = 0;
			} else {
				hasReminder = 1;
			}
		} else {
			// Entry rows: inte07 is the reminder type and inte06 the alarm time; eventTime is
			// never read here, so the offset row stays hidden.
			String[] columns = new String[]{
				"inte07",
				"inte06"
			};
			Cursor cursor = this.database.queryEntryById(columns, entryId);
			if(cursor.moveToFirst()) {
				typeIndex = cursor.getInt(0);
				alarmTime = cursor.getLong(1);
			}
			cursor.close();
			
			// reset alarm if erlier than now
			if(alarmTime < System.currentTimeMillis()) {
				typeIndex = 0;
				alarmTime = System.currentTimeMillis();
				hasReminder = 0;
			} else {
				hasReminder = 1;
			}
		}
	}
	
	/**
	 * The row is written first, split by type the same way as loadReminder; action 0 then
	 * schedules the alarm and toasts the type label with the formatted time, and any other action
	 * cancels it. Returns 0 in every path.
	 */
	public int applyReminder(int action, long id, int type, int option,
				 long alarm) {
		String reminderString;
		String reminderDesc;
		String timeString;
		
		if(MyApp.debug) {
			Log.e("AlarmPickr", "mExtraEntryType: " + entryType);
		}
		
		if(type == 0 || type == 2) {
			database.updateEventAlarm(id, option, alarm);
		} else {
			database.updateEntryFlags(id, option, alarm);
		}
		
		if(action == 0) {
			options.setAlarm(id, type, alarm);
			
			// option indexes reminderTypes directly; a value outside that array throws here after
			// the row has already been updated.
			reminderDesc = options.reminderTypes[option];
			timeString = DateUtils2.formatDateTime(this, alarm,
										   MyApp.dateFormat, MyApp.timeFormat,
										   "E",
										   "h:mm",
										   false, true, true);
		
			reminderString = getString(R.string.share_m_alarm_reminder_set) + "\n" +
						  	 reminderDesc + ": " + timeString;
		} else {
			options.cancelAlarm(id, type);
			reminderString = getString(R.string.share_m_alarm_reminder_cancelled);
		}
		
		Toast.makeText(this, reminderString, Toast.LENGTH_SHORT).show();
		
		return 0;
	}
	
	final void refreshLabels() {
		
		String dateStr = DateUtils2.formatDate(
								  MyApp.dateFormat,
								  alarmTime) +
								  ", " +
						 DateUtils2.formatPattern(this, "EEEE", alarmTime);
		String timeStr = DateUtils2.formatTime(MyApp.timeFormat, alarmTime, "h:mm");
		// eventTime minus alarmTime is the lead time before the event; for entry rows eventTime is
		// -1, but that row is hidden.
		String offStr = formatOffset(eventTime - alarmTime);
		
		dateButton.setText(dateStr);
		timeButton.setText(timeStr);
		offsetButton.setText(offStr);
	}

	/**
	 * Builds the offset label from a millisecond delta; seconds never appear, so anything under
	 * one minute shows only the suffix.
	 */
	public static String formatOffset(long delta) {
		
		long secs, mins, hour;
		
		// Integer division truncates toward zero, so a negative delta gives negative parts that
		// Math.abs turns back; 5,400,000 ms gives hour 1 and mins 30, so "1 hour 30 min. before",
		// and -1,800,000 ms gives "30 min. after".
		secs = delta/1000%60;
		mins = delta/1000%3600/60;
		hour = delta/1000/3600;
				
		StringBuilder build = new StringBuilder();
		
		if(hour != 0) build.append(Math.abs(hour) + " hour ");
		if(mins != 0) build.append(Math.abs(mins) + " min.");
		// Exactly one suffix is added, chosen by the sign of whole seconds; a delta under one
		// second yields " at start time" with its leading space, and 30,000 ms yields just "
		// before".
		if(delta/1000 > 0) build.append(" before");
		if(delta/1000 == 0) build.append(" at start time");
		if(delta/1000 < 0) build.append(" after");
		
		return build.toString();
	}
	
}
