/*
 * Offers a screen that deletes time-tracking data in one of five modes: by projects, clients or
 * tags picked from multi-choice lists, by a from/to date range, or everything. onPrepareDialog
 * builds its confirmation text from a row count that uses buildWhereClause, so the same selection
 * state drives both the count shown and the later delete. startDelete shows a progress dialog and
 * starts a worker thread, deleteData does the work and then signals messageHandler, and both
 * deleteData and onDestroy lock the activity, so they never run at the same time. onCreate must
 * wire views before it opens the adapter and loads the lists.
 */
package com.dorviria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.theme.ThemeColors;
import com.britenex.share.utils.DateUtils2;
import com.britenex.share.utils.FileOps;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.ClientOper;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.EntryManager;
import com.dorviria.data.LabelSelection;
import com.dorviria.data.MyApp;
import com.dorviria.data.ProjectLists;
import com.dorviria.data.ProjectOps;

import java.util.Calendar;

// delete by project, by client, by tag, by period, or all user data

public class ViewDelete extends AppCompatActivity {
	/**
	 * Order must match selectedOption: indexes 0 to 4 drive every switch below, and indexes 0 to 2
	 * also pick the name from ProjectLists.typeNames.
	 */
	private final static String[] deleteOptions = {
		"by project",
		"by client",
		"by tag", 
		"by period", 
		"all user data" };
	/**
	 * Index into deleteOptions, from 0 to 4. It starts at 0, so a new screen opens on "by
	 * project".
	 */
	int selectedOption;
	private Button optionButton;
    /**
     * Each list keeps parallel names, checked and ids arrays filled by loadFromCursor, and
     * checked[i] refers to ids[i].
     */
    LabelSelection tagList, projectList, clientList;
    private LinearLayout labelLayout;
    private LinearLayout periodLayout;
    private TextView labelView;
    Button labelButton, fromDateButton, toDateButton;
    DatePickerDialog fromDatePicker, toDatePicker;
    /**
     * Bounds in epoch milliseconds. buildWhereClause treats both ends as inclusive, and
     * deleteEntriesByTimeSpan receives the same pair.
     */
    long fromMillis, toMillis;
    /**
     * Sum of the values returned by the label-side delete calls in deleteData. It is reset to 0 at
     * the start of each run.
     */
    int linkCount;
    ProgressDialog progressDialog;
    Toolbar toolbar;
	private DbAdapter dbHelper;
	private EntryManager entryCounter;
	private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;		
	/**
	 * Sum of entry-delete results for the label and period modes. In mode 4 it is instead a row
	 * total across tables.
	 */
	int entryCount;
	private ProjectLists labelRepository;
	private ProjectOps projectRepository;
	private ClientOper clientRepository;
	// true: remove the label and its entries; false: remove only the link from entries
	boolean deleteAll;
	String resultMessage = "";
	/**
	 * Receives what=1 from deleteData when a delete run has finished.
	 */
	private final Handler messageHandler = new DeleteResultHandler(this); 
	
	/**
	 * The ids match the cases in onCreateDialog. removeDialog discards a managed dialog, so the
	 * next showing builds it again from current data.
	 */
	public void dismissDialogs() {
		// dismiss dialogs on device rotation
		removeDialog(0);
		removeDialog(1);
		removeDialog(2);
		removeDialog(5);
		removeDialog(6);
		removeDialog(7);
		// The date pickers are shown through the fragment manager rather than as managed dialogs,
		// so they are dismissed directly. Each stays null until first shown.
		if (fromDatePicker != null) fromDatePicker.dismiss();		
		if (toDatePicker != null) toDatePicker.dismiss();
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		if (MyApp.debug) Log.e("ViewDelete", "onCreate");
		
		if (getIntent().getExtras() != null) {         
        }	
		
		// The adapter is built first because every repository receives it. It is opened only after
		// the views are wired, but before loadLists reads cursors through it.
		dbHelper = new DbAdapter(this); 		
		entryCounter = new EntryManager(this, dbHelper);
		labelRepository = new ProjectLists(this, dbHelper);
		projectRepository = new ProjectOps(this, dbHelper);
		clientRepository = new ClientOper(this, dbHelper);
		projectList = new LabelSelection();
		clientList = new LabelSelection();
		tagList = new LabelSelection();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		// initViews assigns the buttons, so it must run before the listeners are attached and
		// before updateOptionViews.
		initViews();
		fromDateButton.setOnClickListener(new DeleteFromDateClickListener(this));
		toDateButton.setOnClickListener(new DeleteToDateClickListener(this));
		optionButton.setOnClickListener(new DeleteOptionButtonListener(this));
		labelButton.setOnClickListener(new DeleteFilterClickListener(this));
		// This first reset runs before loadLists, so the three lists get their rows only after it.
		updateOptionViews();
		dbHelper.open();
		initData();
		loadLists();
 	}

	@Override
	protected void onResume() {
		if (MyApp.debug) Log.e("ViewDelete", "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (MyApp.debug) Log.e("ViewDelete", "onPause");
		super.onPause();
	}

	@Override
	protected synchronized void onDestroy() {
		if (MyApp.debug) Log.e("ViewDelete", "onDestroy");
		// Closes the adapter opened in onCreate, after a running deleteData ends.
		dbHelper.close();
		super.onDestroy();
	}

	/**
	 * Hook called from onCreate after the adapter is opened; its body is empty.
	 */
	public void initData() {}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (MyApp.debug) Log.e("ViewDelete", "onSaveInstanceState");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (MyApp.debug) Log.e("ViewDelete", "onRestoreInstanceState");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (MyApp.debug) Log.e("ViewDelete", "onConfigurationChanged");
		// Open dialogs are dropped before the superclass applies the new configuration.
		dismissDialogs();
		super.onConfigurationChanged(newConfig);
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
		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (MyApp.debug) Log.e("ViewDelete", "onCreateDialog");
		AlertDialog dialog;
		// Ids 0, 1 and 2 build pickers for the same label types that selectedOption 0, 1 and 2
		// stand for. Any other id returns null.
		switch (id) {
			case 0: dialog = createProjectDialog(); break;
			case 1: dialog = createClientDialog(); break;
			case 2: dialog = createTagDialog(); break;
			case 5: dialog = createDeleteLabelDialog(); break;
			case 6: dialog = createDeleteConfirmDialog(); break;
			case 7: dialog = createOptionsDialog(); break;
			default: dialog = null; break;
		}
		return dialog;
	}

	@Override				
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (MyApp.debug) Log.e("ViewDelete", "onPrepareDialog");
		Calendar.getInstance();
		switch (id) {
			case 5: {
				// For example, with projects whose ids are 3 and 7 checked, this counts f001 rows
				// matching "text05='N' AND inte03 IN (3,7) ". typeNames is indexed by
				// selectedOption, so this text suits only modes 0 to 2.
				String where = buildWhereClause();
				String message = "Total entries selected: " + dbHelper.countRows("f001", where) + "\n\n[Delete all] removes the "
						+ ProjectLists.typeNames[selectedOption] + " and its entries. \n\nTo remove only the assigned "
						+ ProjectLists.typeNames[selectedOption]
						+ " from entries, use [Delete link].\n\nDo you really want to continue?\n\nIf not sure, please backup your data before proceeding.";
				((AlertDialog) dialog).setMessage(message);
				break;
			}
			case 6: {
				String message;
				// Mode 3 shows a row count for the period. Every other mode gets fixed wording
				// with no count.
				if (selectedOption == 3) {
					String where = buildWhereClause();
					message = "Total entries selected: " + dbHelper.countRows("f001", where)
							+ "\n\nAll the time entries in selected period will be deleted. Do you really want to continue?\n\nIf not sure, please backup your data before proceeding.";
				} else {
					message = "All user data (time entries, project, client, tag) will be deleted. Do you really want to continue?\n\nIf not sure, please backup your data before proceeding.";
				}
				((AlertDialog) dialog).setMessage(message);
				break;
			}
			default:
				break;
		}
	}

	public void showFromDatePicker() {
		// The picker is created once and reused. Its initial date is overwritten by setDate from
		// fromMillis before every showing, with Calendar's zero-based month passed through
		// unchanged.
		if (fromDatePicker == null) {
			fromDatePicker = DatePickerDialog.newInstance(new DeleteStartDatePickListener(this), 1999, 2, 28, true);
			fromDatePicker.setOptions(true, false, true);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(fromMillis);
		fromDatePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		fromDatePicker.show(getFragmentManager(), "mDatePickerDialogF");
	}

	public void showToDatePicker() {
		// Same lazy creation as the start picker, but seeded from toMillis.
		if (toDatePicker == null) {
			toDatePicker = DatePickerDialog.newInstance(new DeleteEndDatePickListener(this), 1999, 2, 28, true);
			toDatePicker.setOptions(true, false, true);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(toMillis);
		toDatePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		toDatePicker.show(getFragmentManager(), "mDatePickerDialogF");
	}

	public AlertDialog createOptionsDialog() {
		// Items appear in deleteOptions order, so an item's position matches the selectedOption
		// index it stands for.
		return new AlertDialog.Builder(this).setTitle("Delete options").setItems(deleteOptions, new DeleteTypeSelectListener(this))
				.setPositiveButton(R.string.share_close, null).create();
	}

	public AlertDialog createDeleteLabelDialog() {
		// Three buttons: delete all, delete link, and cancel. Cancel has no listener and only
		// closes the dialog.
		return new AlertDialog.Builder(this).setTitle(R.string.share_delete).setMessage("??")
				.setPositiveButton(R.string.share_delete_all, new DeleteAllConfirmListener(this))
				.setNeutralButton(R.string.share_delete_link, new DeleteLinkConfirmListener(this))
				.setNegativeButton(R.string.share_cancel, null).create();
	}

	public AlertDialog createDeleteConfirmDialog() {
		return new AlertDialog.Builder(this).setTitle(R.string.share_delete).setMessage("??")
				.setPositiveButton(R.string.share_ok, new DeleteRecordsConfirmListener(this)).setNegativeButton(R.string.share_cancel, null)
				.create();
	}

	public AlertDialog createProjectDialog() {
		// The list is built from names and checked as they are at this moment. dismissDialogs
		// removes the dialog so that the next showing rebuilds it.
		return new AlertDialog.Builder(this).setTitle("Project").setMultiChoiceItems(projectList.names, projectList.checked, new DeleteProjectCheckListener(this))
				.setNegativeButton(R.string.share_close, null).create();
	}

	public AlertDialog createClientDialog() {
		return new AlertDialog.Builder(this).setTitle("Client").setMultiChoiceItems(clientList.names, clientList.checked, new DeleteClientCheckListener(this))
				.setNegativeButton(R.string.share_close, null).create();
	}

	public AlertDialog createTagDialog() {
		return new AlertDialog.Builder(this).setTitle(R.string.share_tag).setMultiChoiceItems(tagList.names, tagList.checked, new DeleteTagCheckListener(this))
				.setNegativeButton(R.string.share_close, null).create();
	}

	/**
	 * Each cursor is closed right after its list is loaded. This needs the adapter to be open
	 * first.
	 */
	public void loadLists() {
		Cursor projectCursor = labelRepository.getProjectCursor();
		projectList.loadFromCursor(projectCursor);
		projectCursor.close();
		Cursor clientCursor = labelRepository.getClientCursor();
		clientList.loadFromCursor(clientCursor);
		clientCursor.close();
		Cursor tagCursor = labelRepository.getTagCursor();
		tagList.loadFromCursor(tagCursor);
		tagCursor.close();
	}

	public void initViews() {
		// The content view must be set before any findViewById call. The delete button inside it
		// starts the confirmation flow through its listener.
		setContentView(R.layout.view_delete);
		initToolbar();
		optionButton = (Button) findViewById(R.id.bt_option);
		labelLayout = (LinearLayout) findViewById(R.id.ll_label);
		labelView = (TextView) findViewById(R.id.tv_label1);
		labelButton = (Button) findViewById(R.id.bt_label);
		periodLayout = (LinearLayout) findViewById(R.id.ll_period);
		fromDateButton = (Button) findViewById(R.id.bt_date_f);
		toDateButton = (Button) findViewById(R.id.bt_date_t);
		Button deleteButton = (Button) findViewById(R.id.inc202_bt_01);
		deleteButton.setText(R.string.share_delete);
		deleteButton.setOnClickListener(new DeleteStartClickListener(this));
	}

	public void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		setTitle("Delete time entries");
		// The bar color is looked up in ThemeColors.colors using MyApp.theme as the index.
		actionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.colors[MyApp.theme]));
	}

	// show the controls for the selected delete option and reset its selection
	public void updateOptionViews() {
		optionButton.setText(deleteOptions[selectedOption]);
		switch (selectedOption) {
			case 0:
			case 1:
			case 2:
				labelLayout.setVisibility(View.VISIBLE);
				periodLayout.setVisibility(View.GONE);
				labelView.setText(ProjectLists.typeNames[selectedOption]);
				// All three lists are reset, not only the visible one, so picks made in an earlier
				// mode don't carry over.
				labelButton.setText("");
				projectList.selectFromCsv("-1");
				clientList.selectFromCsv("-1");
				tagList.selectFromCsv("-1");
				break;
			case 3: {
				labelLayout.setVisibility(View.GONE);
				periodLayout.setVisibility(View.VISIBLE);
				// Both bounds default to now, with toMillis one millisecond later. A period delete
				// without picked dates therefore matches inte01 from now to now+1 only.
				fromMillis = System.currentTimeMillis();
				toMillis = System.currentTimeMillis() + 1L;
				// Each button shows the date in MyApp.dateFormat followed by the short weekday
				// from the "EE" pattern.
				String toText = DateUtils2.formatDate(MyApp.dateFormat, toMillis) + " " + DateUtils2.formatPattern(this, "EE", toMillis);
				toDateButton.setText(toText);
				String fromText = DateUtils2.formatDate(MyApp.dateFormat, fromMillis) + " " + DateUtils2.formatPattern(this, "EE", fromMillis);
				fromDateButton.setText(fromText);
				break;
			}
			case 4:
				labelLayout.setVisibility(View.GONE);
				periodLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	public void startDelete() {
		// The progress dialog is indeterminate and cancelable, and it is on screen before the
		// worker starts. Completion is signalled through messageHandler.
		progressDialog = ProgressDialog.show(this, null, "Deleting time entries...", true, true);
		new DeleteWorkerThread(this).start();
	}

	// runs on the worker thread; reports to the handler when done
	public synchronized void deleteData() {
		// A single counter starts at 0 and is reused by whichever case runs.
		int i = 0;
		entryCount = 0;
		linkCount = 0;
		switch (selectedOption) {
			case 0: {
				int length = projectList.checked.length;
				for (; i < length; i++) {
					if (projectList.checked[i]) {
						// With deleteAll, the entries for the label are deleted first and then the
						// label itself. Link mode makes only the label-side call. Results add up
						// over every checked id.
						if (deleteAll) {
							entryCount += entryCounter.deleteEntriesByProject(projectList.ids[i]);
							linkCount += projectRepository.deleteProjectEntries(projectList.ids[i]);
						} else {
							linkCount += projectRepository.deleteProject(projectList.ids[i]);
						}
					}
				}
				break;
			}
			case 1: {
				int length = clientList.checked.length;
				for (; i < length; i++) {
					if (clientList.checked[i]) {
						if (deleteAll) {
							entryCount += entryCounter.deleteEntriesByClient(clientList.ids[i]);
							linkCount += clientRepository.deleteClient(clientList.ids[i]);
						} else {
							linkCount += clientRepository.removeClient(clientList.ids[i]);
						}
					}
				}
				break;
			}
			case 2: {
				int length = tagList.checked.length;
				for (; i < length; i++) {
					if (tagList.checked[i]) {
						if (deleteAll) {
							entryCount += entryCounter.deleteEntriesByTag(tagList.ids[i]);
							linkCount += labelRepository.deleteTag(tagList.ids[i]);
						} else {
							linkCount += labelRepository.deleteTagAndLinks(tagList.ids[i]);
						}
					}
				}
				break;
			}
			case 3:
				// Unlike the label modes, this assigns the return value rather than adding to it.
				entryCount = entryCounter.deleteEntriesByTimeSpan(fromMillis, toMillis);
				break;
			case 4: {
				String[] tables = DbAdapter.ACTIVE_TABLES;
				int length = tables.length;
				for (; i < length; i++) {
					// For all user data, entryCount is the row total summed over every table in
					// ACTIVE_TABLES.
					entryCount += dbHelper.countRows(tables[i], "1");
				}
				dbHelper.dropAndCreateTables(tables);
				// After the tables are recreated, the photo, export and temp directories are
				// emptied with a null second argument.
				FileOps.deleteFiles(MyApp.photoDir, null);
				FileOps.deleteFiles(MyApp.exportDir, null);
				FileOps.deleteFiles(MyApp.tempDir, null);
				if (MyApp.debug) Log.e("ViewDelete", "Check 10; Result: " + entryCount);
				break;
			}
			default:
				break;
		}
		// The signal is sent after every mode, including an unknown one, so the handler hears back
		// from each run.
		messageHandler.sendEmptyMessage(1);
	}

	// selection on the entries table for the current delete option
	public String buildWhereClause() {
		int i = 0;
		// The ids are joined with commas. The length check puts a comma only between ids, so
		// checked ids 3 and 7 give "3,7".
		String where = "";
		StringBuilder builder = new StringBuilder();
		switch (selectedOption) {
			case 0: {
				int length = projectList.checked.length;
				for (; i < length; i++) {
					if (projectList.checked[i]) {
						if (builder.length() > 0) {
							builder.append(",");
						}
						builder.append(projectList.ids[i]);
					}
				}
				where = "text05='N' AND inte03 IN (" + builder.toString() + ") ";
				break;
			}
			case 1: {
				int length = clientList.checked.length;
				// This case uses its own counter j, with the same effect as i.
				for (int j = 0; j < length; j++) {
					if (clientList.checked[j]) {
						if (builder.length() > 0) {
							builder.append(",");
						}
						builder.append(clientList.ids[j]);
					}
				}
				where = "text05='N' AND inte04 IN (" + builder.toString() + ") ";
				break;
			}
			case 2: {
				int length = tagList.checked.length;
				for (; i < length; i++) {
					if (tagList.checked[i]) {
						if (builder.length() > 0) {
							builder.append(",");
						}
						builder.append(tagList.ids[i]);
					}
				}
				where = "text05='N' AND _id IN ( SELECT inte01 FROM l002 WHERE inte02 IN (" + builder.toString()
						+ ") ) ";
				break;
			}
			case 3:
				where = "text05='N' AND inte01>=" + fromMillis + " AND inte01<=" + toMillis;
				break;
			case 4:
				where = "text05='N'";
				break;
			default:
				break;
		}
		return where;
	}
}
