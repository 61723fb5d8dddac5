/*
 * Shows a form for one project's title, note, location, date range, hourly rate and mileage rate,
 * and writes it back through ProjectOps. onCreate reads an id from the intent, loads that row into
 * a ProjectData when the id is positive, and fills the fields from it. The button listeners drive
 * the date pickers and saveProject. The ProjectData object is the shared state: the pickers read
 * its startTime and endTime, updateDateLabels prints them on the buttons, and saveProject copies
 * the text fields into it before inserting or updating. The DbAdapter is open from onResume until
 * onPause.
 */
package com.dorviria;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.utils.DateUtils2;
import com.britenex.share.utils.FileUtils;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MyApp;
import com.dorviria.data.ProjectOps;
import com.dorviria.data.ProjectData;

import java.util.Calendar;

/**
 * ACTIVITY - EDIT PROJECT INFORMATION
 * Information includes title, note, location, period and rates
 * 
 * @see ProjectOps
 */

public class EditProject extends android.support.v7.app.AppCompatActivity {

	/**
	 * Project table access built on the same dbHelper, so it works only while that adapter is
	 * open.
	 */
	private ProjectOps projectDao;

	/**
	 * In-memory copy being edited; its startTime and endTime seed both pickers and both date
	 * labels.
	 */
	ProjectData project;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private EditText titleText;
	private EditText noteText;
	private EditText locationText;

	private Button fromButton;
	private Button toButton;

	/**
	 * Created on first show and then reused; null until then.
	 */
	DatePickerDialog startDatePicker;
	DatePickerDialog endDatePicker;
	private EditText rateHrText;
	private EditText mileageText;
	private Button saveButton;
	private Button cancelButton;

	/**
	 * Record identifier in the db table
	 */
	private long projectId;

	/**
	 * Database handler
	 */
	private DbAdapter dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApp.debug)
			Log.e("EditProject", "onCreate");

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// Bundle.getLong returns 0 when the key is absent, and 0 is also the value when there
			// are no extras, so both cases mean a new project here and in saveProject.
			projectId = extras.getLong("mExtraLabelId");
		}

		dbHelper = new DbAdapter(this);
		// ProjectOps gets the adapter built on the line above, so the adapter must exist first.
		projectDao = new ProjectOps(this, dbHelper);
		project = new ProjectData();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		// Must run before the listeners are attached, because it assigns the button fields used
		// below.
		initViews();

		fromButton.setOnClickListener(new EditProjectStartDateButtonListener(this));
		toButton.setOnClickListener(new EditProjectEndDateButtonListener(this));
		saveButton.setOnClickListener(new EditProjectSaveListener(this));
		cancelButton.setOnClickListener(new EditProjectCancelListener(this));

		// Opened only for the lookup below and closed at the end of onCreate; onResume opens it
		// again.
		dbHelper.open();

		// Only a positive id loads a stored project. Otherwise the fields keep the values of a
		// fresh ProjectData.
		if (projectId != -1 && projectId > 0) {

			Cursor p = projectDao.queryById(projectId);

			// moveToFirst is false when no row has this id; the cursor is closed on both branches.
			if (p.moveToFirst()) {

				project.loadFromCursor(p);
				p.close();

			} else {

				p.close();
				Toast.makeText(this, "Cannot find requested project",
					Toast.LENGTH_LONG).show();
				// finish() does not return from onCreate, so the fields below are still filled
				// from the fresh ProjectData.
				finish();
			}
		}

		this.titleText.setText(project.title);
		this.noteText.setText(project.note);
		this.locationText.setText(project.location);

		// A rate of 0 leaves the field empty instead of showing "0.0"; a rate of 12.5 shows as
		// "12.5".
		if (project.rate != 0)
			this.rateHrText.setText("" + project.rate);

		if (project.extraRate != 0)
			this.mileageText.setText("" + project.extraRate);

		updateDateLabels();

		dbHelper.close();
	}

	@Override
	protected void onResume() {
		if (MyApp.debug)
			Log.e("EditProject", "onResume");
		// The label refresh on each resume redraws both dates from project after a picker has been
		// used.
		this.dbHelper.open();
		refreshData();
		updateDateLabels();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (MyApp.debug)
			Log.e("EditProject", "onPause");
		// Pairs with the open in onResume.
		this.dbHelper.close();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (MyApp.debug)
			Log.e("EditProject", "onDestroy");
		super.onDestroy();
	}

	/** Refresh hook for the UI, currently empty */
	public void refreshData() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (MyApp.debug)
			Log.e("EditProject", "onSaveInstanceState");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (MyApp.debug)
			Log.e("EditProject", "onRestoreInstanceState");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (MyApp.debug)
			Log.e("EditProject", "onConfigurationChanged");
		// The pickers live in fields and are reused, so any that are showing are dismissed before
		// the change is handled.
		dismissPickers();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Dismisses the date pickers that have been created
	 */
	private void dismissPickers() {
		// Each picker is null until its show method has run once.
		if (startDatePicker != null)
			startDatePicker.dismiss();
		if (endDatePicker != null)
			endDatePicker.dismiss();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so each one counts as handled without any action.
		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return true;
	}

	/** DIALOGS */

	@Override
	protected Dialog onCreateDialog(int id) {
		if (MyApp.debug)
			Log.e("EditProject", "onCreateDialog");
		// No dialog is built here; the date pickers are shown through the fragment manager.
		Dialog ret = null;
		return ret;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (MyApp.debug)
			Log.e("EditProject", "onPrepareDialog");
	}

	public void showStartDatePicker() {
		// Built once, and later calls only reset the date; the date given to newInstance is
		// replaced by setDate before every show.
		if (startDatePicker == null) {
			startDatePicker = DatePickerDialog.newInstance(
				new EditProjectStartDateListener(this),
				1999,
				2,
				28,
				true);

			startDatePicker.setOptions(true, false, true);
		}

		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based (January is 0) and is passed to setDate unchanged.
		now.setTimeInMillis(project.startTime);

		startDatePicker.setDate(now.get(Calendar.YEAR),
			now.get(Calendar.MONTH),
			now.get(Calendar.DAY_OF_MONTH));

		// Separate tags keep the start and end picker fragments apart.
		startDatePicker.show(getFragmentManager(),
			"mDatePickerDialogF");
	}

	public void showEndDatePicker() {

		// Same lazy build as the start picker, but seeded from project.endTime.
		if (endDatePicker == null) {
			endDatePicker = DatePickerDialog.newInstance(
				new EditProjectEndDateListener(this),
				1999,
				2,
				28,
				true);

			endDatePicker.setOptions(true, false, true);
		}

		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(project.endTime);

		endDatePicker.setDate(now.get(Calendar.YEAR),
			now.get(Calendar.MONTH),
			now.get(Calendar.DAY_OF_MONTH));

		endDatePicker.show(getFragmentManager(),
			"mDatePickerDialogT");
	}

	/**
	 * Copies every field into project and then inserts or updates it. A failure only shows a
	 * toast, and the activity stays open.
	 */
	public void saveProject() {

		String rateTxt = this.rateHrText.getText().toString();
		String mileTxt = this.mileageText.getText().toString();

		this.project.title = this.titleText.getText().toString();
		this.project.note = this.noteText.getText().toString();
		this.project.location = this.locationText.getText().toString();

		this.project.rate = FileUtils.parseDouble(rateTxt);
		this.project.extraRate = FileUtils.parseDouble(mileTxt);

		// An id of 0 or less creates a new row. Any other id updates the row with that id.
		if (this.projectId <= 0) {
			// new project
			this.project.id = projectDao.insert(this.project);

			// insert returns the new row id; an id of 0 or less is taken as failure.
			if (this.project.id <= 0) {
				Toast.makeText(this, R.string.share_creation_failed,
					Toast.LENGTH_SHORT).show();
			}

		} else {
			// existing project
			this.project.id = this.projectId;

			// update returns the number of rows changed, so 0 means no row matched this id.
			if (projectDao.update(this.project) <= 0) {

				Toast.makeText(this, R.string.share_update_failed,
					Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Inflates the layout and binds every view field; the other methods assume this has already
	 * run.
	 */
	public void initViews() {
		setContentView(R.layout.edit_project);

		this.titleText = (EditText) findViewById(R.id.et_title);
		this.noteText = (EditText) findViewById(R.id.et_note);
		this.locationText = (EditText) findViewById(R.id.et_loc);

		this.fromButton = (Button) findViewById(R.id.bt_periodf);
		this.toButton = (Button) findViewById(R.id.bt_periodt);

		this.rateHrText = (EditText) findViewById(R.id.et_ratehr);
		this.mileageText = (EditText) findViewById(R.id.et_ratemile);

		this.saveButton = (Button) findViewById(R.id.inc202_bt_01);
		Button extraButton = (Button) findViewById(R.id.inc202_bt_02);
		this.cancelButton = (Button) findViewById(R.id.inc202_bt_03);

		// The shared button row has three buttons, and this screen uses only save and cancel.
		extraButton.setVisibility(View.GONE);
		this.saveButton.setText(R.string.share_save);
		this.cancelButton.setText(R.string.share_cancel);

		TextView labelHr = (TextView) findViewById(R.id.tv_ratehr);
		TextView labelMile = (TextView) findViewById(R.id.tv_ratemile);

		// The labels embed the app-wide units, e.g. with "$" and "km" the labels read "Rate
		// ($/hr)" and "Mileage reimbursement ($/km)".
		labelHr.setText("Rate (" + MyApp.currencySymbol + "/hr)");
		labelMile.setText("Mileage reimbursement (" + MyApp.currencySymbol + "/" + MyApp.distanceUnit + ")");
	}

	/** Update start and end time labels */
	public void updateDateLabels() {

		// Each label is the date in MyApp.dateFormat followed by the weekday from the "E" pattern,
		// separated by one space.
		String txtFrom = DateUtils2.formatDate(
			MyApp.dateFormat,
			project.startTime) + " "
			+ DateUtils2.formatPattern(this, "E", project.startTime);

		String txtTo = DateUtils2.formatDate(
			MyApp.dateFormat,
			project.endTime) + " "
			+ DateUtils2.formatPattern(this, "E", project.endTime);

		fromButton.setText(txtFrom);
		toButton.setText(txtTo);
	}
}
