/*
 * Edits one time entry: start, end and break times, mileage, hourly and mileage rates, project,
 * client, tags, location and note. onCreate reads the intent extras. For entryId -1 it seeds a new
 * Entry from the passed ids and the project's stored location and rates, and for a positive
 * entryId it loads the row and its tag ids. It then fills the form and builds three LabelChoices
 * pickers. Choice dialogs are managed dialogs keyed by the ints 2, 3, 4, 5, 7 and 8, while the
 * date and time pickers are fragments created once and reused. saveEntry copies the form into
 * entryRecord and its totals, then inserts or updates, writes the checked tags and may schedule a
 * reminder. The shared DbAdapter is open from onResume to onPause, and a template cursor is open
 * in between when quickCreate is 11.
 */
package com.dorviria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.share.label.LabelChoices;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.TimePickerDialog;
import com.britenex.share.utils.DateUtils2;
import com.britenex.share.utils.FileUtils;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.ClientOper;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.Entry;
import com.dorviria.data.EntryManager;
import com.dorviria.data.MyApp;
import com.dorviria.data.ProjectLists;
import com.dorviria.data.ProjectOps;
import com.britenex.dorviria.mod.alarm.AlarmReminder;

import java.util.Calendar;
import java.util.List;

public class EditEntry extends android.support.v7.app.AppCompatActivity {

	private DbAdapter dbHelper;
	/**
	 * The three table helpers all wrap the single dbHelper, so they only work while it is open.
	 */
	EntryManager entryTable;
	ProjectOps projectTable;
	private ClientOper clientTable;
	

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;


	//View options
	private String roundingMode;


	//UI elements

	private Button saveButton;
	private Button cancelButton;
	private Button templateButton;

	private Button dateButton;
	EditText tagNameField;

	private Button startTimeButton;
	private Button endTimeButton;

	private EditText breakTimeField;

	private EditText mileStartField;
	private EditText mileEndField;
	private EditText mileBreakField;
	
	/**
	 * Builds the LabelChoices lists used by bindPicker.
	 */
	ProjectLists pickerFactory;

	Button projectButton;
	Button clientButton;
	Button tagButton;

	EditText hourlyRateField;
	EditText mileRateField;

	EditText locationField;
	private EditText noteField;

	private LinearLayout saveCancelLayout;


	/**
	 * These three ids come from the extras and seed a new entry; the tag id defaults to -1, which
	 * adds no tag.
	 */
	private long projectId;
	private long clientId;
	private long tagId;

	/**
	 * -1 means a new entry and a positive value means an existing row; it is 0 when no extras
	 * arrive.
	 */
	private long entryId;

	private int unusedCode;
	/**
	 * The value 11 makes each onResume open the template chooser.
	 */
	private int quickCreate;
	
	/**
	 * Rebuilt by bindPicker; their selections feed the dialogs, the button labels and the tag
	 * writes in saveEntry.
	 */
	LabelChoices projectPicker;
	LabelChoices clientPicker;
	LabelChoices tagPicker;

	Entry entryRecord;


	/**
	 * Opened in onResume only when quickCreate is 11 and closed in onPause; createTemplateDialog
	 * and applyTemplate read it while it is open.
	 */
	Cursor templateCursor;


	/**
	 * Both pickers are created lazily on first use and reused afterwards, with their date or time
	 * reset before each show.
	 */
	DatePickerDialog datePickerDialog;

	TimePickerDialog timePickerDialog;

	/**
	 * A positive value from the extras replaces createdAt for a new entry.
	 */
	private long timeMillis;
	/**
	 * The slot index used to read entryRecord.totals when the time picker opens.
	 */
	int timeSlot;

	private Display display;

	/**
	 * Removing the managed dialogs makes the next showDialog rebuild them through onCreateDialog
	 * from the current picker state. The two fragment pickers are dismissed separately.
	 */
	private void dismissDialogs() {
		removeDialog(4);
		removeDialog(2);
		removeDialog(3);
		removeDialog(5);

		removeDialog(7);
		removeDialog(8);

		if (datePickerDialog != null) {
			datePickerDialog.dismiss();
		}

		if (timePickerDialog != null) {
			timePickerDialog.dismiss();
		}

	}//dismissDialogs

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if(MyApp.debug){Log.e("EditNote1", "onCreate");}

		Bundle extras = getIntent().getExtras();
		if(extras!=null) {								
			// getLong returns 0 when a key is absent, which is why tagId alone is given an
			// explicit -1 default.
			entryId = extras.getLong("mExtraId");

			quickCreate = extras.getInt("mQuickCreate");

			projectId = extras.getLong("mExtraPjtId");
			clientId = extras.getLong("mExtraClnId");
			tagId = extras.getLong("mExtraTagId", -1L);

			timeMillis = extras.getLong("mExtraTime");

		}

		if(MyApp.debug){Log.e("EditNote1", "Ids:"+tagId+","+projectId+","+clientId+","+unusedCode);}

		display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 

		dbHelper = new DbAdapter(this);
		entryTable = new EntryManager(this, dbHelper);
		entryRecord = new Entry();
		pickerFactory = new ProjectLists(this, dbHelper);
		projectTable = new ProjectOps(this, dbHelper);
		clientTable = new ClientOper(this, dbHelper);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		// Assigns every button and field, so it must precede the setOnClickListener calls below.
		initViews();

		startTimeButton.setOnClickListener(new EditEntryStartTimeListener(this));
		endTimeButton.setOnClickListener(new EditEntryEndTimeListener(this));		
		dateButton.setOnClickListener(new EditEntryDateListener(this));

		tagButton.setOnClickListener(new EditEntryTagButtonListener(this));

		projectButton.setOnClickListener(new EditEntryProjectListener(this));
		clientButton.setOnClickListener(new EditEntryClientListener(this));

		saveButton.setOnClickListener(new EditEntrySaveListener(this));
		templateButton.setOnClickListener(new EditEntryTemplateButtonListener(this));
		cancelButton.setOnClickListener(new EditEntryCancelListener(this));

		// Opened for the loads below and closed at the end of onCreate; onResume reopens it.
		dbHelper.open();

		//new entry: take the passed ids and the project's defaults
		if(entryId == -1) {

			entryRecord.projectId = projectId;
			entryRecord.clientId = clientId;
			// Only a non-negative tag id is added; the -1 default adds nothing.
			if(tagId >=0) {entryRecord.tagIds.add(tagId);}
			if(timeMillis > 0) {entryRecord.createdAt = timeMillis;}


			if(projectId > 0) {
				
				// Columns 3, 6 and 7 of the project row become the entry's location, hourly rate
				// and mileage rate.
				Cursor tempCursor = projectTable.queryById(projectId);
				
				if(tempCursor.moveToFirst()) {

					entryRecord.location = tempCursor.getString(3);

					entryRecord.timeRate = tempCursor.getDouble(6);
					entryRecord.mileRate = tempCursor.getDouble(7);

				}
				// Closed whether or not a project row was found.
				tempCursor.close();

			}//if


		} else if(entryId > 0) {

			// The entry columns are loaded first; tag ids come from a separate query further down.
			Cursor labelCursor = dbHelper.queryEventById(DbAdapter.EVENT_COLUMNS, entryId);
			if(labelCursor.moveToFirst()) {
				entryRecord.loadFrom(labelCursor);

				labelCursor.close();

				//Tags
				entryRecord.tagIds = entryTable.getTagIds(entryId);

			}else{//if

				labelCursor.close();

				Toast.makeText(this, "Cannot find requested Item", Toast.LENGTH_LONG).show();
				// After finish() the rest of onCreate still runs, filling the form from the empty
				// record.
				finish();
			}
		}//if

		// Break is stored in milliseconds and shown in minutes, e.g. 1,800,000 / 60,000 = 30.
		if(entryRecord.totals.breakTime>0) {breakTimeField.setText(""+entryRecord.totals.breakTime/DateUtils.MINUTE_IN_MILLIS);}
		// Zero values leave these fields empty rather than showing "0".
		if(entryRecord.totals.startSeconds>0) {mileStartField.setText(""+entryRecord.totals.startSeconds);}
		if(entryRecord.totals.endSeconds>0) {mileEndField.setText(""+entryRecord.totals.endSeconds);}
		if(entryRecord.totals.breakSeconds>0) {mileBreakField.setText(""+entryRecord.totals.breakSeconds);}

		if(entryRecord.timeRate!=0) {hourlyRateField.setText(""+entryRecord.timeRate);}
		if(entryRecord.mileRate!=0) {mileRateField.setText(""+entryRecord.mileRate);}

		locationField.setText(entryRecord.location);
		noteField.setText(entryRecord.note);


		//label types: 0 project, 1 client, 2 tag
		bindPicker(2);
		bindPicker(0);
		bindPicker(1);
		tagButton.setText(tagPicker.getSelectedText());
		projectButton.setText(projectPicker.getSelectedText());
		clientButton.setText(clientPicker.getSelectedText());
		
		dbHelper.close();



	}//onCreate

	@Override
	protected void onResume() {
		if(MyApp.debug){Log.e("EditNote1", "onResume");}


		dbHelper.open();
		// Rereading on each resume picks up a rounding setting changed while this screen was in
		// the background.
		loadRoundingMode();

		updateDateText();
		// Also parses the break field back into totals slot 2 and recalculates the duration.
		updateTimeText();

		if(quickCreate == 11) {

			templateCursor = entryTable.queryTemplates();

			// With no templates, dialog 8 offers to create one instead of showing an empty list.
			if(templateCursor.getCount()== 0) {

				showDialog(8);
			}else{
				// The managed dialog 7 is dropped first so it is rebuilt around the cursor that
				// was just opened, instead of a cached one bound to a cursor that onPause closed.
				removeDialog(7);
				showDialog(7);

			}
		}//if


		super.onResume();
	}

	@Override
	protected void onPause() {
		if(MyApp.debug){Log.e("EditNote1", "onPause");}

		// Closed before the adapter so the cursor is not left pointing at a closed database.
		if (templateCursor != null) {
			templateCursor.close();
		}

		dbHelper.close();
		super.onPause();
	}



	@Override
	protected void onDestroy() {
		if(MyApp.debug){Log.e("EditNote1", "onDestroy");}

		super.onDestroy();
	}







	public void loadRoundingMode() {

		roundingMode = prefs.getString("key_time_rounding", "0");

	}


	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if(MyApp.debug){Log.e("EditNote1", "onSaveInstanceState");}

	}

	public void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		if(MyApp.debug){Log.e("EditNote1", "onRestoreInstanceState");}
	}

	public void onConfigurationChanged(Configuration config) {
		if(MyApp.debug){Log.e("EditNote1", "onConfigurationChanged");}

		updateDateText();

		// Dismisses every dialog, so none stays up across the configuration change.
		dismissDialogs();

		super.onConfigurationChanged(config);
	}


	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);



		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		return true;
	}

	public boolean onContextItemSelected(MenuItem item) {

		return true;

	}//onContextItemSelected

	protected Dialog onCreateDialog(int id) {

		if(MyApp.debug){Log.e("EditNote1", "onCreateDialog");}
		// Ids 2, 4 and 5 give the project, client and new-tag dialogs, 3 the tag checklist, 7 the
		// template list and 8 the no-template notice; any other id gives null.
		switch(id) {

		case 2:
			return createProjectDialog();

		case 3:
			return createTagMultiDialog();

		case 4:
			return createClientDialog();

		case 5:
			return createTagDialog();

		case 7:
			return createTemplateDialog();

		case 8:
			return createNoTemplateDialog();

		}//switch
		return null;

	}//onCreateDialog

	protected void onPrepareDialog(int id,Dialog dialog) {

		if(MyApp.debug){Log.e("EditNote1", "onPrepareDialog");}

	}//onPrepareDialog


	public void showDatePicker(){ 


		if(datePickerDialog==null) {

			// The fixed start date is only a placeholder; setDate below replaces it before every
			// show.
			datePickerDialog = DatePickerDialog.newInstance(new EditEntryDateSetListener(this), 1999, 2, 28, true);
			datePickerDialog.setOptions(true, false, true);
		}

		Calendar c = Calendar.getInstance();
		// The date comes from createdAt, and Calendar.MONTH is passed through as zero-based.
		c.setTimeInMillis(entryRecord.createdAt);

		datePickerDialog.setDate(c.get(Calendar.YEAR), 
				c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));

		datePickerDialog.show(getFragmentManager(), "mDatePickerDialog");

	}

	public void showTimePicker(){ 

		if(timePickerDialog==null) {

			// The initial 11:59 is overwritten by setTime before every show.
			timePickerDialog = TimePickerDialog.newInstance(new EditEntryTimePickListener(this), 11, 59, MyApp.timeFormat==1, true);
			timePickerDialog.setOptions(true, true, true);


		}


		//Set hour for the dialog

		Calendar c = Calendar.getInstance();
		// The default is the current time rounded by roundingMode.
		long timeMs = DateUtils2.roundTime(System.currentTimeMillis(), roundingMode);
		c.setTimeInMillis(timeMs);

		//Obtain existing time from the in-memory entryRecord
		long timeMsT = entryRecord.totals.getValue(timeSlot);

		// A stored value in the current slot wins; a slot holding 0 keeps the rounded current
		// time.
		if(timeMsT >0) {
			c.setTimeInMillis(timeMsT);
		}


		timePickerDialog.setTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

		timePickerDialog.show(getFragmentManager(), "mTimePickerDialog");

	}//showTimePicker

	public AlertDialog createTagDialog() {

		//Get inflater object
		LayoutInflater inflater = LayoutInflater.from(this);

		//Populate dialog view from et1 layout
		View dl = inflater.inflate(R.layout.diag_et1, null);

		// Kept in a field so it outlives this method; it refers to the view in the most recently
		// built tag dialog.
		tagNameField = (EditText)dl.findViewById(R.id.et_01);


		return new AlertDialog.Builder(this).setTitle("New tag").setView(dl)
				.setPositiveButton(R.string.share_save, new EditEntryTagCreateListener(this))
				.setNegativeButton(R.string.share_cancel, null).create();
	}//createTagDialog

	public AlertDialog createNoTemplateDialog() {

		return new AlertDialog.Builder(this).setTitle(R.string.share_template)
				.setMessage("No template found. Please create one and try again\n\nTemplate is a pre-defined entry that can be reused as the basis for new time entry. In template, you can pre-set project, rate, note and other information.\n\nFor more detail, please check \"Template\" option in \"Settings\" screen.")
				.setPositiveButton(R.string.share_create, new EntryTemplateLaunchListener(this))
				.setNegativeButton(R.string.share_close, null).create();
	}//createNoTemplateDialog



	public Dialog createTemplateDialog() {

		// List items are labelled from the cursor's "text01" column, so templateCursor must be
		// open when dialog 7 is built, as onResume ensures.
		return new AlertDialog.Builder(this).setTitle(R.string.share_template)
				.setCursor(templateCursor, new EditEntryTemplateSelectListener(this), "text01")
				.setNegativeButton(R.string.share_close, null).create();
	}//createTemplateDialog



	public AlertDialog createTagMultiDialog() {

		return new AlertDialog.Builder(this).setTitle(R.string.share_tag)
				.setMultiChoiceItems(tagPicker.getNames(), tagPicker.getChecked(), new EditEntryTagCheckListener(this))
				.setNeutralButton(R.string.share_add, new EditEntryNewTagListener(this))
				.setNegativeButton(R.string.share_close, null).create();
	}//createTagMultiDialog



	public AlertDialog createProjectDialog() {

		return new AlertDialog.Builder(this).setTitle("Project")
				.setSingleChoiceItems(projectPicker.getNames(), projectPicker.selectedIndex, new EditEntryProjectSelectListener(this))
				.setNegativeButton(R.string.share_close, null).create();
	}//createProjectDialog

	public AlertDialog createClientDialog() {

		return new AlertDialog.Builder(this).setTitle("Client")
				.setSingleChoiceItems(clientPicker.getNames(), clientPicker.selectedIndex, new EditEntryClientSelectListener(this))
				.setNegativeButton(R.string.share_close, null).create();
	}//createClientDialog






	/**
	 * Order matters. setBreakAndRate reads the break and hourly-rate strings, createdAt is then
	 * passed through shiftedTime, and parseSeconds follows. Only after these are the rate units
	 * and rates copied from totals, so typed rates replace the loaded ones.
	 */
	public void saveEntry() {

		// Defaults to true when the preference has never been set.
		boolean prefRemByTime = prefs.getBoolean("key_rem_multi_enabled", true);
		AlarmReminder reminder = new AlarmReminder(this);

		//Time via EditText
		String breakText = breakTimeField.getText().toString();
		String hourlyRateText = hourlyRateField.getText().toString();


		entryRecord.totals.setBreakAndRate(breakText, hourlyRateText);

		
		// createdAt is replaced by totals.shiftedTime, which runs after setBreakAndRate has read
		// the break and rate text.
		entryRecord.createdAt = entryRecord.totals.shiftedTime(entryRecord.createdAt);

		//Mile via EditText
		String mileStartText = mileStartField.getText().toString();
		String mileEndText = mileEndField.getText().toString();
		String mileBreakText = mileBreakField.getText().toString();
		String mileRateText = mileRateField.getText().toString();



		entryRecord.totals.parseSeconds(mileStartText, mileEndText, mileBreakText, mileRateText);	

		// Both rate units are encoded from totals after parsing, so they reflect what was typed.
		entryRecord.timeRateUnit = entryRecord.totals.encodeTimes();
		entryRecord.mileRateUnit = entryRecord.totals.encodeSeconds();

		//Make sure rates are re-initialized
		entryRecord.timeRate = entryRecord.totals.rate;
		entryRecord.mileRate = entryRecord.totals.rateSeconds;

		entryRecord.location = locationField.getText().toString();
		entryRecord.note = noteField.getText().toString();

		if(MyApp.debug){Log.e("EditNote1", "time: "+entryRecord.totals.startTime);}


		// Only a negative entryId (the -1 of a new entry) inserts; any other value goes to the
		// update branch.
		if(entryId<0) {


			entryRecord.id = entryTable.insertEntry(entryRecord);

			// A failed insert shows a toast and skips both the tag writes and the reminder.
			if(entryRecord.id <= 0) {Toast.makeText(this, R.string.noteedit_note_save_fail, Toast.LENGTH_SHORT).show();}

			else {

				//Tag time

				if(tagPicker.items!=null && tagPicker.items.size()>0) {
					
					// Only checked choices are passed to addTag with the new entry id.
					int tagIdCount = tagPicker.items.size();

					for(int K=0;K<tagIdCount;K++) {

						if (tagPicker.items.get(K).checked) {

							entryTable.addTag(entryRecord.id, tagPicker.items.get(K).id);
						}


					}//for
				}//if


				// Create Notification 
				if(entryRecord.totals.startTime !=0 || entryRecord.totals.endTime !=0) {

					// A reminder is scheduled only for a positive startTime with no endTime, and only
					// while key_rem_multi_enabled is on (default true).
					if(entryRecord.totals.startTime > 0 && entryRecord.totals.endTime == 0) {


						if(prefRemByTime)
							reminder.scheduleReminder(entryRecord.id,entryRecord.totals.startTime);
						
					}else if((entryRecord.totals.startTime>0 && entryRecord.totals.endTime>0) || entryRecord.totals.startTime !=0 || entryRecord.totals.endTime<=0) {

					}//if 




				}//if notification toggle

			}//if


		} else {  





			//Perform update
			if(entryTable.updateEntry(entryRecord)>0) {

				//Tag 
				if(tagPicker.items!=null && tagPicker.items.size()>0) {

					// Existing tag links are deleted and only the checked ones are re-added, so
					// unchecking removes a tag. This happens only when the tag list is non-empty.
					entryTable.deleteTags(entryRecord.id); 
					int tagNewCount = tagPicker.items.size();

					for(int K=0;K<tagNewCount;K++) {

						if (tagPicker.items.get(K).checked) {

							entryTable.addTag(entryRecord.id, tagPicker.items.get(K).id);
						}

					}//for


				}//if




				// Update Notification 
				reminder.cancelNotification(entryRecord.id, 2);

				if(entryRecord.totals.startTime !=0 || entryRecord.totals.endTime !=0) {

					if(entryRecord.totals.startTime > 0 && entryRecord.totals.endTime == 0) {


						if(prefRemByTime)
							reminder.scheduleReminder(entryRecord.id,entryRecord.totals.startTime);
						
					}else if((entryRecord.totals.startTime>0 && entryRecord.totals.endTime>0) || entryRecord.totals.startTime !=0 || entryRecord.totals.endTime<=0) {

					}//if

				}//if

			}else{//else

				// A failed update shows a toast and leaves the tags and reminders untouched.
				Toast.makeText(this, R.string.noteedit_note_save_fail, Toast.LENGTH_SHORT).show();

			}//if

		}//if

	}//saveEntry


	public void initViews() {

		// Must run before any findViewById below.
		setContentView(R.layout.edit_note1); 

		dateButton = (Button) findViewById(R.id.bt_date);

		startTimeButton = (Button)findViewById(R.id.bt_times1);
		endTimeButton = (Button)findViewById(R.id.bt_timee1);
		breakTimeField = (EditText)findViewById(R.id.et_timeb1);

		mileStartField = (EditText)findViewById(R.id.et_miles1);
		mileEndField = (EditText)findViewById(R.id.et_milee1);
		mileBreakField = (EditText)findViewById(R.id.et_mileb1);

		projectButton = (Button)findViewById(R.id.bt_pjt);
		clientButton = (Button)findViewById(R.id.bt_cln);
		tagButton = (Button)findViewById(R.id.bt_tag);


		hourlyRateField = (EditText)findViewById(R.id.et_ratehr);
		mileRateField = (EditText)findViewById(R.id.et_ratemile);

		locationField = (EditText)findViewById(R.id.et_loc);
		noteField = (EditText)findViewById(R.id.et_note);


		saveCancelLayout = (LinearLayout) findViewById(R.id.ll_save_cancel);		
		saveButton = (Button) findViewById(R.id.inc202_bt_01);
		templateButton = (Button) findViewById(R.id.inc202_bt_02);
		cancelButton = (Button) findViewById(R.id.inc202_bt_03);

		saveButton.setText(R.string.share_save);
		templateButton.setText("Tmplt.");
		cancelButton.setText(R.string.share_cancel);


		TextView infoLabelBreak = (TextView)findViewById(R.id.tv_breakmile);
		TextView infoLabelRateHr = (TextView)findViewById(R.id.tv_ratehr);
		TextView infoLabelRateMile = (TextView)findViewById(R.id.tv_ratemile);

		// The labels take the distance unit and currency symbol from MyApp's current values.
		infoLabelBreak.setText("Break("+MyApp.distanceUnit+")");
		infoLabelRateHr.setText("Rate\n("+MyApp.currencySymbol+"/hr)");
		infoLabelRateMile.setText("Rate\n("+MyApp.currencySymbol+"/"+MyApp.distanceUnit+")");


	}//initViews



	public void updateDateText() {

		// Shows the formatted date followed by the full weekday name from the "EEEE" pattern.
		String dateInfo = DateUtils2.formatDate(this, entryRecord.createdAt) + ",  " + DateUtils2.formatPattern(this, "EEEE", entryRecord.createdAt);
		dateButton.setText(dateInfo);

	}//updateDateText

	public void updateTimeText() {

		//Break in milliseconds
		long breakMillis = FileUtils.parseLong(this.breakTimeField.getText().toString())*DateUtils.MINUTE_IN_MILLIS; 
		entryRecord.totals.setValue(2, breakMillis);

		entryRecord.totals.recalculateDuration();


		String timeInText = "";
		String timeOutText = "";
		String timeBreakText = "";

		// A zero start or end time leaves the button text blank.
		if(entryRecord.totals.startTime>0)
			timeInText = DateUtils2.formatTime(MyApp.timeFormat, entryRecord.totals.startTime, "hh:mm");


		if(entryRecord.totals.endTime>0)
			timeOutText = DateUtils2.formatTime(MyApp.timeFormat, entryRecord.totals.endTime, "hh:mm");

		if(entryRecord.totals.breakTime>0)
			timeBreakText = ""+entryRecord.totals.breakTime/DateUtils.MINUTE_IN_MILLIS;


		startTimeButton.setText(timeInText);
		endTimeButton.setText(timeOutText);

		// The break is written back in minutes from totals.breakTime, so the field shows the
		// stored value.
		breakTimeField.setText(timeBreakText);
	}//updateTimeText

	/**
	 * typeUid 0 builds the project list and 1 the client list, each selected by id; any other
	 * value builds the tag list, checked from entryRecord.tagIds.
	 */
	public void bindPicker(int typeUid) {

		//Project
		if(typeUid == 0) {


			projectPicker = pickerFactory.getList(typeUid, 0);
			projectPicker.setSelection(entryRecord.projectId);


		} else if (typeUid == 1) {

			clientPicker = pickerFactory.getList(typeUid, 0);
			clientPicker.setSelection(entryRecord.clientId);
		} else {//else

			tagPicker = pickerFactory.getList(typeUid);
			tagPicker.check(entryRecord.tagIds);
		}


	}//bindPicker


	public void applyTemplate(int position) {


		// position is the row chosen in the template dialog, which is built over this same cursor.
		templateCursor.moveToPosition(position);

		Entry template = new Entry();

		template.loadFrom(templateCursor);	


		//Get tag
		List<Long> tagList = entryTable.getTagIds(template.id);

		if(MyApp.debug){Log.e("EditNote1", "Icon"+template.kind);}

		// A project id of 0 or more, including 0, overrides the current project and refreshes the
		// button label.
		if(template.projectId>=0) {

			entryRecord.projectId = template.projectId;
			projectPicker.setSelection(entryRecord.projectId);
			projectButton.setText(projectPicker.getSelectedText());

		}

		if(template.clientId>=0) {

			entryRecord.clientId = template.clientId;

			clientPicker.setSelection(entryRecord.clientId);
			clientButton.setText(clientPicker.getSelectedText());

		}

		
		// The current tags are replaced only when the template has at least one tag.
		if(tagList!=null && tagList.size()>0) {

			entryRecord.tagIds = tagList;


			tagPicker.check(tagList);
			tagButton.setText(tagPicker.getSelectedText());
		}//if

		// Only project, client, tags, non-zero rates and non-empty location and note are copied;
		// every other field keeps its current value.
		if(template.timeRate!=0) {

			entryRecord.timeRate = template.timeRate;

			if(entryRecord.timeRate!=0) {hourlyRateField.setText(""+entryRecord.timeRate);}
		}//if

		
		if(template.mileRate!=0) {

			entryRecord.mileRate = template.mileRate;

			if(entryRecord.mileRate!=0) {mileRateField.setText(""+entryRecord.mileRate);}
		}//if


		if(template.location!=null && template.location.length()>0) {

			entryRecord.location = template.location;
			locationField.setText(entryRecord.location);
		}//if

		if(template.note!=null && template.note.length() > 0) {


			entryRecord.note = template.note;
			noteField.setText(entryRecord.note);
		}//if


	}//applyTemplate

}//class
