/*
 * Screen that bulk-updates one column of table f001 for a chosen group of time entries. The user
 * picks a field from rateLabels, types a value and picks a selection mode; label pickers or date
 * pickers then narrow the group through categoryList, locationList, tagList or the
 * fromMillis/toMillis range. buildWhereClause turns that state into one SQL condition, used both
 * to count rows for the confirm message in onPrepareDialog and to run the write in performUpdate.
 * startUpdateTask shows a progress dialog and starts UpdateThread, and performUpdate ends by
 * sending message 1 to mHandler.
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britenex.share.mod.theme.ThemeColors;
import com.britenex.share.utils.DateUtils2;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.MyApp;

import java.util.Calendar;

public class ViewUpdate extends AppCompatActivity {

	/**
	 * Holds the typed value; updateFieldButton switches its input type between signed decimal and
	 * plain text to match fieldIndex.
	 */
	EditText valueEdit;
	Button labelButton;
	
	// Fields to update
	int dataType;
	/**
	 * Column name written by performUpdate; key, dataType and the matching value field must all be
	 * set before the update runs.
	 */
	String key;
	/**
	 * Read by onPrepareDialog for the message and by performUpdate when dataType is neither 1 nor
	 * 2; must be non-null when dataType is 0, since its length is taken then.
	 */
	String valueText;
	int valueInt;
	double valueDouble;
	
	// Data
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Built once when the class is first loaded, so later changes to MyApp.currencySymbol or
	 * MyApp.distanceUnit are not reflected. Order must match the fieldIndex cases in
	 * updateFieldButton: 0 and 1 numeric, 2 text.
	 */
	private static final String[] rateLabels = { 
		"Rate (" + MyApp.currencySymbol + "/hr)", 
		"Rate (" + MyApp.currencySymbol + "/" + MyApp.distanceUnit + ")",
		"Location", 
	};
	/**
	 * Indexes rateLabels in updateFieldButton and onPrepareDialog, so it must stay within 0..2; it
	 * starts at 0.
	 */
	int fieldIndex; // Selected index of fields
	
	// Data
	private static final String[] selectionLabels = { 
		"by project",
		"by client",
		"by tag",
		"by period",
		"all time entries", 
	};
	/**
	 * Indexes selectionLabels and drives both buildWhereClause and updateSelectionView; starting
	 * at 4, a fresh screen uses the case-4 condition text05='N'.
	 */
	int selectionMode = 4; // Selection index
	int selectedIndex = 0; 
	
	// Period data
	long fromMillis;
	/**
	 * Inclusive upper bound on inte01 in period mode; with fromMillis it seeds the date pickers,
	 * and both are reset whenever updateSelectionView runs in mode 3.
	 */
	long toMillis;
	
	String emptyText = "";
	
	// Views
	Toolbar toolbar;
	private Button fieldButton, selectionButton;
	private LinearLayout labelLayout, periodLayout;
	private TextView labelText;
	Button fromDateButton, toDateButton;
	
	// DateTime picker dialogs
	com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog fromDatePicker, toDatePicker;
	
	// Data access
	private com.dorviria.data.ClientOper clientStore;
	private com.dorviria.data.ProjectOps projectStore;
	private com.dorviria.data.EntryManager entryStore;
	private com.dorviria.data.DbAdapter dataHelper;
	
	// Refine selection 
	private com.dorviria.data.ProjectLists optionRepository;
	/**
	 * Backing lists for the three label pickers; buildWhereClause reads categoryList in mode 0,
	 * locationList in mode 1 and tagList in mode 2.
	 */
	com.dorviria.data.LabelSelection categoryList, locationList, tagList; 
	
	// Update progress
	ProgressDialog myProgressDialog;
	/**
	 * Rows changed by the last performUpdate; reset to 0 at its start and set before message 1 is
	 * sent.
	 */
	int updatedCount;
	
	// Dialog ID
	static final int DIALOG_CATEGORY_PICKER = 0;
	static final int DIALOG_LOCATION_PICKER = 1;
	static final int DIALOG_TAG_PICKER = 2;
	static final int DIALOG_CONFIRM_UPDATE = 5;
	static final int DIALOG_FIELD_PICKER = 7;
	static final int DIALOG_SELECTION_PICKER = 8;
	
	/**
	 * Receives message 1 sent at the end of performUpdate.
	 */
	private final Handler mHandler = new UpdateMessageHandler(this);

	/**
	 * Removes every managed dialog and dismisses any date picker already created, so the next show
	 * of each builds a new instance.
	 */
	public void dismissDialogs() {
		removeDialog(DIALOG_CATEGORY_PICKER);
		removeDialog(DIALOG_LOCATION_PICKER);
		removeDialog(DIALOG_TAG_PICKER);
		removeDialog(DIALOG_CONFIRM_UPDATE);
		removeDialog(DIALOG_FIELD_PICKER);
		removeDialog(DIALOG_SELECTION_PICKER);
		
		if ( fromDatePicker != null ) {
			fromDatePicker.dismiss();
		}
		if ( toDatePicker != null ) {
			toDatePicker.dismiss();
		}
	}
	
	@Override
	public void onCreate(Bundle aBundle) {
		super.onCreate(aBundle);
		if ( MyApp.debug ) Log.e("ViewDelete", "onCreate");
		
		if ( getIntent().getExtras() != null ) {
		}
		
		// Init data
		dataHelper = new com.dorviria.data.DbAdapter(this);
		// These stores share dataHelper, which is opened only after the views and listeners are
		// set up.
		entryStore = new com.dorviria.data.EntryManager(this, dataHelper);
		optionRepository = new com.dorviria.data.ProjectLists(this, dataHelper);
		projectStore = new com.dorviria.data.ProjectOps(this, dataHelper);
		clientStore = new com.dorviria.data.ClientOper(this, dataHelper);
		
		// The lists start empty; loadOptionLists fills them once the database is open.
		categoryList = new com.dorviria.data.LabelSelection(); 
		locationList = new com.dorviria.data.LabelSelection(); 
		tagList = new com.dorviria.data.LabelSelection(); 
		
		// Setup data
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor =  prefs.edit();
		
		// Setup views
		initViews();
		
		// Click actions
		fromDateButton.setOnClickListener ( new UpdateFromDateListener(this) );
		toDateButton.setOnClickListener ( new UpdateToDateListener(this) );
		fieldButton.setOnClickListener ( new UpdateFieldDialogListener(this) );
		selectionButton.setOnClickListener( new UpdateSelectionDialogListener(this) );
		labelButton.setOnClickListener ( new ViewUpdateDialogOpener(this) );
		
		// On first creation selectionMode is 4, so this only hides the label and period rows and
		// never touches the still-empty lists.
		updateSelectionView();
		
		// DB
		dataHelper.open();
		
		initExtras();
		// Needs the open database; it fills the three lists used by the picker dialogs and by
		// buildWhereClause.
		loadOptionLists();
		
		// Gives initial focus to ll_00 rather than to the first focusable widget.
		findViewById(R.id.ll_00).requestFocus();
	}
	
	@Override
	protected void onResume() {
		if ( MyApp.debug ) Log.e("ViewDelete", "onResume");
		
		// updateSelectionView runs on every resume too, so period mode resets its range to now and
		// label modes re-apply selectFromCsv("-1") to all three lists.
		updateFieldButton();
		updateSelectionView();
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if ( MyApp.debug ) Log.e("ViewDelete", "onPause");
		
		super.onPause();
	}

	@Override
	protected synchronized void onDestroy() {
		if ( MyApp.debug ) Log.e("ViewDelete", "onDestroy");

		// Pairs with dataHelper.open() in onCreate. Synchronized like performUpdate, so a running
		// update ends before the database closes.
		dataHelper.close();
		
		super.onDestroy();
	}

	public void initExtras() {
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if ( MyApp.debug ) Log.e("ViewDelete", "onSaveInstanceState");
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if ( MyApp.debug ) Log.e("ViewDelete", "onRestoreInstanceState");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this only when the activity is declared to handle the change itself; all
		// dialogs are removed so each is rebuilt on its next show.
		if ( MyApp.debug ) Log.e("ViewDelete", "onConfigurationChanged");
		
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
		// Reports every item as handled without acting on it.
		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return true;
	}
	
	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if ( MyApp.debug ) Log.e("ViewDelete", "onCreateDialog");
		
		// Stays null for an unknown id.
		Dialog dialog = null;
		switch ( id ) {
		case DIALOG_CONFIRM_UPDATE:
			dialog = createConfirmUpdateDialog();
			break;
		case DIALOG_FIELD_PICKER:
			dialog = createFieldDialog();
			break;
		case DIALOG_SELECTION_PICKER:
			dialog = createSelectionDialog();
			break;
		case DIALOG_CATEGORY_PICKER:
			dialog = createCategoryDialog();
			break;
		case DIALOG_LOCATION_PICKER:
			dialog = createLocationDialog();
			break;
		case DIALOG_TAG_PICKER:
			dialog = createTagDialog();
			break;
		default:
			break;
		}
			  
    return dialog;
	}
		  		  
	/**
	 * Android calls this before every show of a managed dialog, so the confirm text and row count
	 * are rebuilt each time.
	 */
	@Override
	protected void onPrepareDialog ( int id, Dialog dialog ) {
		if ( MyApp.debug ) Log.e("ViewDelete", "onPrepareDialog");
		
		switch ( id ) {
		case DIALOG_CONFIRM_UPDATE:
			{
			// Same clause performUpdate uses, so the count shown matches the rows written as long
			// as the selection does not change in between.
			String whereClause = buildWhereClause();
			int totalCount = dataHelper.countRows("f001", whereClause );
			String targetString = "";
			switch ( selectionMode ) {
			case 0: // Project
			case 1: // Client
			case 2: // Tag
				targetString = "All entries in selected " + com.dorviria.data.ProjectLists.tableNames[selectionMode] + " will be updated.";
				break;
			case 3: // Period
				targetString = "All entries in selected period will be updated.";
				break;
			case 4: // All
				targetString = "All the time entries will be updated.";
				break;
			default:
				break;
			}
			
			String updateString = "Update value: " + valueText;
			// The erase wording applies only to dataType 0; other types with an empty value still
			// show "Update value: " followed by nothing.
			if ( dataType == 0 && valueText.length() == 0 ) {
				updateString = "Field value will be erased";
			}
			
			// E.g. fieldIndex 2, valueText "Office", 12 matching rows and mode 4 give "Update
			// field: Location", "Update value: Office", "Total entries selected: 12", then the
			// all-entries sentence.
			String message = String.format ( 
			"1. Update field: %s\n" +
			"2. %s\n" +
			"3. Total entries selected: %d\n\n" +
			"%s  Do you really want to continue?\n\n" +
			"If not sure, please backup your data before proceeding.", 
			rateLabels[fieldIndex], updateString, totalCount, targetString );
			
			((AlertDialog) dialog).setMessage ( message );
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The picker is created once and reused; the date given to newInstance is replaced by setDate
	 * before every show.
	 */
	public void showFromDatePicker() {
		if ( fromDatePicker == null ) {
			fromDatePicker = com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog.newInstance( new ViewUpdateStartDateListener (this), 1999, 2, 28, true);
			fromDatePicker.setOptions(true, false, true);
		}
		
		Calendar cal = Calendar.getInstance();
		// The picker opens on the calendar day of fromMillis; the month passed is Calendar's
		// zero-based MONTH.
		cal.setTimeInMillis(fromMillis);
		fromDatePicker.setDate( cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH) );
		fromDatePicker.show( getFragmentManager(), "mDatePickerDialogF");
	}
	
	public void showToDatePicker() {
		if ( toDatePicker == null ) {
			toDatePicker = com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog.newInstance( new ViewUpdateEndDateListener (this), 1999, 2, 28, true);
			toDatePicker.setOptions(true, false, true);
		}
		
		// Same flow as the from-picker, seeded from toMillis instead.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(toMillis);
		toDatePicker.setDate( cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH) );
		toDatePicker.show( getFragmentManager(), "mDatePickerDialogF");
	}
	
	/**
	 * Items come straight from rateLabels, so the tapped position given to
	 * ViewUpdateOptionListener is an index into that array.
	 */
	public AlertDialog createFieldDialog() {
		return new AlertDialog.Builder(this)
        .setTitle( "Fields" )
        .setItems( rateLabels, new ViewUpdateOptionListener (this) )
				.setPositiveButton(R.string.share_close, null)
				.create();
	}

	
	/**
	 * Items come straight from selectionLabels, so tapped positions 0..4 line up with the
	 * selectionMode cases.
	 */
	public AlertDialog createSelectionDialog() {
		return new AlertDialog.Builder(this)
        .setTitle( "Selection option" )
        .setItems( selectionLabels, new UpdateChoiceListener (this) )
				.setPositiveButton(R.string.share_close, null)
				.create();
	}
	
	/**
	 * A message is set at build time so the AlertDialog keeps a message view; onPrepareDialog
	 * replaces this text before every show.
	 */
	public AlertDialog createConfirmUpdateDialog() {
		return new AlertDialog.Builder(this)
		.setTitle( R.string.share_update )
		.setMessage( "??" )
		.setPositiveButton( R.string.share_update, new UpdateConfirmListener (this) )
		.setNegativeButton( R.string.share_cancel, null)
		.create();
	}
	
	/**
	 * Built from categoryList names and checked flags as they are at creation; later list changes
	 * show only after removeDialog forces a rebuild.
	 */
	public AlertDialog createCategoryDialog() {
		return new AlertDialog.Builder(this)
		.setTitle( R.string.share_category )
		.setMultiChoiceItems( categoryList.names, categoryList.checked, new UpdateProjectChoiceListener (this) )
		.setNegativeButton( R.string.share_close, null)
		.create();
	}
	
	public AlertDialog createLocationDialog() {
		return new AlertDialog.Builder(this)
		.setTitle( R.string.share_location )
		.setMultiChoiceItems( locationList.names, locationList.checked, new UpdateClientChoiceListener (this) )
		.setNegativeButton( R.string.share_close, null)
		.create();
	}
	
	public AlertDialog createTagDialog() {
		return new AlertDialog.Builder(this)
		.setTitle( R.string.share_tag )
		.setMultiChoiceItems( tagList.names, tagList.checked, new UpdateTagChoiceListener (this) )
		.setNegativeButton( R.string.share_close, null)
		.create();
	}

	/**
	 * Each cursor is closed right after loading, so every list must copy what it needs inside
	 * loadFromCursor.
	 */
	public void loadOptionLists() {
		// Load category list
		Cursor cL = optionRepository.getProjectCursor();
		categoryList.loadFromCursor ( cL );
		cL.close();
		
		// Load client list
		Cursor cLc = optionRepository.getClientCursor();
		locationList.loadFromCursor ( cLc );
		cLc.close();
		
		// Load tag list
		Cursor cT = optionRepository.getTagCursor();
		tagList.loadFromCursor ( cT );
		cT.close();
	}

	/**
	 * setContentView must run first; setupToolbar and every findViewById below depend on the
	 * inflated view_update layout.
	 */
	public void initViews() {
		setContentView(R.layout.view_update);
		
		setupToolbar();

		fieldButton = (Button) findViewById (R.id.bt_option1);
		valueEdit = (EditText) findViewById( R.id.et_value );
		selectionButton = (Button) findViewById (R.id.bt_option2);
		
		labelLayout = (LinearLayout) findViewById (R.id.ll_label);
		labelText = (TextView) findViewById( R.id.tv_label1 );
		labelButton = (Button) findViewById (R.id.bt_label);
		
		periodLayout = (LinearLayout) findViewById (R.id.ll_period);
		fromDateButton = (Button) findViewById (R.id.bt_date_f);
		toDateButton = (Button) findViewById (R.id.bt_date_t);
		
		// The shared bottom button becomes the submit button, labelled Update and wired to
		// UpdateSubmitListener.
		Button b = (Button) findViewById( R.id.inc202_bt_01 );
		b.setText( R.string.share_update );
		b.setOnClickListener( new UpdateSubmitListener (this) );
	}

	public void setupToolbar() {
		// ToolBar
		toolbar = (Toolbar) findViewById( R.id.toolbar );
		setSupportActionBar(toolbar);
		
		// Non-null here because setSupportActionBar has just installed the toolbar.
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		setTitle( "Update time entries" );

		// MyApp.theme indexes ThemeColors.colors to pick the bar colour.
		actionBar.setBackgroundDrawable( new ColorDrawable( ThemeColors.colors[MyApp.theme] ) );
	}
	
	/**
	 * Keeps the button label and keyboard in step with fieldIndex.
	 */
	public void updateFieldButton() {
		fieldButton.setText( rateLabels[fieldIndex] );
		switch ( fieldIndex ) {
		case 0: // Rate per hour
		case 1: // Rate per distance unit
			// Decimal and signed flags let rates such as -2.5 be typed; index 2 and any other
			// value fall to plain text.
			valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			break;
		default:
			valueEdit.setInputType( InputType.TYPE_CLASS_TEXT);
			break;
		}
	}
	
	public void updateSelectionView() {
		selectionButton.setText( selectionLabels[selectionMode] );
		
		// Modes 0..2 show the label row, blank labelButton and re-apply selectFromCsv("-1") to all
		// three lists, whichever list the mode uses.
		switch ( selectionMode ) {
		case 0: // Project
			labelLayout.setVisibility(View.VISIBLE);
			periodLayout.setVisibility(View.GONE);
			labelText.setText( com.dorviria.data.ProjectLists.typeNames[selectionMode] );
			labelButton.setText( "" );
			categoryList.selectFromCsv("-1");
			locationList.selectFromCsv("-1");
			tagList.selectFromCsv("-1");
			break;
		case 1: // Client
			labelLayout.setVisibility(View.VISIBLE);
			periodLayout.setVisibility(View.GONE);
			labelText.setText( com.dorviria.data.ProjectLists.typeNames[selectionMode] );
			labelButton.setText( "" );
			categoryList.selectFromCsv("-1");
			locationList.selectFromCsv("-1");
			tagList.selectFromCsv("-1");
			break;
		case 2: // Tag
			labelLayout.setVisibility(View.VISIBLE);
			periodLayout.setVisibility(View.GONE);
			labelText.setText( com.dorviria.data.ProjectLists.typeNames[selectionMode] );
			labelButton.setText( "" );
			categoryList.selectFromCsv("-1");
			locationList.selectFromCsv("-1");
			tagList.selectFromCsv("-1");
			break;
		case 3: // Period
			labelLayout.setVisibility(View.GONE);
			periodLayout.setVisibility(View.VISIBLE);
			
			// A fresh range spans one millisecond: with now = 1000, fromMillis is 1000 and
			// toMillis 1001, until the user picks dates.
			fromMillis = System.currentTimeMillis();
			toMillis = System.currentTimeMillis() + 1;
			String sTo = DateUtils2.formatDate( MyApp.dateFormat, toMillis ) + " " + DateUtils2.formatPattern( this, "EE", toMillis );
			toDateButton.setText( sTo );
			String sFr = DateUtils2.formatDate( MyApp.dateFormat, fromMillis ) + " " + DateUtils2.formatPattern( this, "EE", fromMillis );
			fromDateButton.setText( sFr );
			break;
		// Mode 4 hides both rows and leaves lists and range untouched.
		case 4: // All
			labelLayout.setVisibility(View.GONE);
			periodLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Shows an indeterminate, cancelable progress dialog kept in myProgressDialog, then starts
	 * UpdateThread.
	 */
	public void startUpdateTask() {
		myProgressDialog = ProgressDialog.show(this, null, "Updating inventory items...", true, true);
		new UpdateThread(this).start();
	}
	
	/**
	 * Resets updatedCount, builds the clause, writes one value into column key through the update
	 * call matching dataType, and stores the returned row count.
	 */
	synchronized public void performUpdate() {
		updatedCount = 0;
		String whereClause = buildWhereClause();

		if ( MyApp.debug ) Log.e ( "ViewDelete", "update data: mKey: " + key + "\n" + "mValueS" + valueText + "\n" + "mValueI" + valueInt + "\n" + "mValueD" + valueDouble + "\n" + "mDataType" + dataType + "\n" + "where" + whereClause + "\n" );

		// dataType 1 writes valueInt, 2 writes valueDouble, any other value writes valueText; e.g.
		// dataType 2 with 30.0 sets key to 30.0 on every matching row.
		if ( dataType == 1 ) {
			updatedCount = dataHelper.updateIntColumn( "f001", key, valueInt, whereClause );
		} else if ( dataType == 2 ) {
			updatedCount = dataHelper.updateDoubleColumn( "f001", key, valueDouble, whereClause );
		} else {
			updatedCount = dataHelper.updateStringColumn( "f001", key, valueText, whereClause );
		}
		
		// Sent whether or not any row changed; updatedCount carries the result.
		mHandler.sendEmptyMessage(1);
	}
	
	/**
	 * Every mode starts with text05='N'; modes 0..2 add an IN list of checked ids from the
	 * matching list, mode 3 an inclusive inte01 range, and an unknown mode returns an empty
	 * string.
	 */
	public String buildWhereClause() {
		String whereClause = "";
		switch ( selectionMode ) {
		case 0: // Project
			whereClause = "text05='N' AND inte03 IN ("+categoryList.selectedIdsCsv()+") ";
			break;
		case 1: // Client
			whereClause = "text05='N' AND inte04 IN ("+locationList.selectedIdsCsv()+") ";
			break;
		case 2: // Tag
			// Selects entry _id values that appear as inte01 in l002 rows whose inte02 is among
			// the checked tag ids.
			whereClause = "text05='N' AND _id IN ( SELECT inte01 FROM l002 WHERE inte02 IN ("+tagList.selectedIdsCsv()+") ) ";
			break;
		case 3: // Period
			// Both bounds are inclusive: fromMillis 1000 and toMillis 1001 match inte01 values
			// 1000 and 1001 only.
			whereClause = "text05='N' AND inte01>="+fromMillis + " AND inte01<=" + toMillis;
			break;
		case 4: // All time entries
			whereClause = "text05='N'";
			break;
		}
		
		return whereClause;
	}
}
