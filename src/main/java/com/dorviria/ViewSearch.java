/*
 * Android screen that collects search filters (tags, projects, clients, a date range and a
 * free-text word) and turns them into an SQL where clause, its bind arguments and a readable
 * summary. onCreate builds the views, attaches the click listeners, resets every filter, opens the
 * database adapter and fills the three label selections from cursors. The tag, project and client
 * pickers are legacy managed dialogs with ids 0, 1 and 2; the two date pickers are created on
 * first use and then reused. buildWhereClause reads the filter fields (selections,
 * tagConditionIndex, dateFrom, dateTo, search box) and writes whereClause, selectionArgs and
 * description for other code to read.
 */
package com.dorviria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.theme.ThemeColors;
import com.britenex.share.utils.DateUtils2;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.LabelSelection;
import com.dorviria.data.MyApp;
import com.dorviria.data.ProjectLists;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ViewSearch extends AppCompatActivity {

	/**
	 * Both pickers stay null until their show method first runs; after that the same instance is
	 * reused, so dismissDialogs must check for null.
	 */
	DatePickerDialog dateToPicker;
	DatePickerDialog dateFromPicker;

	/**
	 * removeDialog takes a managed dialog out of the activity's cache, so the next showDialog with
	 * that id calls onCreateDialog again and builds a new dialog.
	 */
	public void dismissDialogs() {
		// dialog ids: 0 = tags, 1 = projects, 2 = clients
		removeDialog(1);
		removeDialog(2);
		removeDialog(0);

		if (dateFromPicker != null) dateFromPicker.dismiss();
		if (dateToPicker != null) dateToPicker.dismiss();

	}

	
	private EditText searchWord;
	Button projectButton;
	Button clientButton;
	Button tagButton;
	Button tagConditionButton;
	Button dateFromButton;
	Button dateToButton;

	private DbAdapter databaseHelper;
	private ProjectLists searchRepository;

	/**
	 * Each selection holds the names and checked arrays that the multi-choice dialogs display;
	 * loadLists fills them from the database.
	 */
	LabelSelection tagList;
	LabelSelection projectList;
	LabelSelection clientList;

	/**
	 * Index into CONJUNCTIONS, so it must stay 0 or 1; buildWhereClause and resetFilters both read
	 * CONJUNCTIONS[tagConditionIndex].
	 */
	int tagConditionIndex;

	Toolbar toolbar;

	static final String[] CONJUNCTIONS = new String[] { "OR", "AND" }; 

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	public void onLoadExtra() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApp.debug) Log.e("EditNote1", "onCreate");

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
		}

		// The adapter is passed to ProjectLists here but only opened further down, before
		// loadLists runs its queries.
		databaseHelper = new DbAdapter(this);
		searchRepository = new ProjectLists(this, databaseHelper);

		tagList = new LabelSelection();
		projectList = new LabelSelection();
		clientList = new LabelSelection();

		// --- p r e f e r e n c e s ------------------------------------- //

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		// --- i n i t v i e w s ------------------------------------- //

		initViews();

		// These assignments need initViews to have run first, because the buttons are null until
		// findViewById assigns them.
		dateFromButton.setOnClickListener(new SearchDateFromClickListener(this));
		dateToButton.setOnClickListener(new SearchDateToClickListener(this));
		projectButton.setOnClickListener(new ProjectPickerButtonListener(this));
		clientButton.setOnClickListener(new ClientPickerButtonListener(this));
		tagButton.setOnClickListener(new TagPickerButtonListener(this));
		tagConditionButton.setOnClickListener(new SearchToggleListener(this));  

		// resetFilters writes to the buttons and the three selections, so it must come after
		// initViews and after the LabelSelection objects are created.
		resetFilters();

		databaseHelper.open();

		onLoadExtra();

		loadLists();

		// focus in a non-field
		findViewById(R.id.ll_00).requestFocus();
	}
	
	@Override
	protected void onResume() {
		if (MyApp.debug) Log.e("EditNote1", "onResume");
	
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (MyApp.debug) Log.e("EditNote1", "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (MyApp.debug) Log.e("EditNote1", "onDestroy");

		// Closes the adapter that onCreate opened.
		databaseHelper.close();

		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (MyApp.debug) Log.e("EditNote1", "onSaveInstanceState");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) { // after
		// onStart()
		super.onRestoreInstanceState(savedInstanceState);
		if (MyApp.debug) Log.e("EditNote1", "onRestoreInstanceState");
	}


	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		if (MyApp.debug) Log.e("EditNote1", "onConfigurationChanged");
	
		// Dismisses the managed dialogs and both date pickers so that none outlives the old
		// configuration.
		dismissDialogs();
		
		super.onConfigurationChanged(newConfig);
	}

	// --- M E N U ----------------------------------------------------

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

	/**
	 * Returns true for every item without acting on it, so each selection counts as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 

		return true;

	}

	
	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		return true;

	}


	// --- D I A L O G S ----------------------------------------------------

	@Override
	protected Dialog onCreateDialog(int id) {
		if (MyApp.debug) Log.e("EditNote1", "onCreateDialog");

		AlertDialog dialog = null;

		// These ids match the ones used in dismissDialogs. Any other id leaves dialog null, and
		// null is returned.
		switch (id) {
		
			case 0:
				dialog = createTagDialog();
				break;
				
			case 1:
				dialog = createProjectDialog();
				break;
				
			case 2:
				dialog = createClientDialog();
				break;

		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (MyApp.debug) Log.e("EditNote1", "onPrepareDialog");
	}


    /**
     * Start of the period in epoch milliseconds. Zero means no lower bound, both here and in
     * buildWhereClause.
     */
    long dateFrom;
	public void showDateFromPicker() { 
		if (dateFromPicker==null) { 
			// The fixed date given to newInstance never reaches the screen, because setDate
			// replaces it before every show.
			dateFromPicker = DatePickerDialog.newInstance(new SearchStartDateListener(ViewSearch.this), 1999, 2, 28, true); 
			dateFromPicker.setOptions(true, false, true);
		}
	
		Calendar cal = Calendar.getInstance();
		// With dateFrom at 0, cal keeps the current time, so the picker opens on today's date.
		// Calendar.MONTH is zero-based and is passed through unchanged.
		if (dateFrom>0) cal.setTimeInMillis(dateFrom); 

		dateFromPicker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		dateFromPicker.show(getFragmentManager(), "mDatePickerDialogF");
	}	

    /**
     * End of the period in epoch milliseconds. Zero means no upper bound.
     */
    long dateTo;
	public void showDateToPicker() { 
		if (dateToPicker==null) { 
			dateToPicker = DatePickerDialog.newInstance(new SearchEndDateListener(ViewSearch.this), 1999, 2, 28, true); 
			dateToPicker.setOptions(true, false, true);
		}
	
		Calendar cal = Calendar.getInstance();
		if (dateTo>0) cal.setTimeInMillis(dateTo);

		dateToPicker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		dateToPicker.show(getFragmentManager(), "mDatePickerDialogF");
	}	

	// --- P R O J E C T ---------------------------------------------//
	public AlertDialog createProjectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog shows projectList.names, with the boxes ticked according to
		// projectList.checked as it is when the dialog is built.
		builder.setTitle("Project")
			.setMultiChoiceItems(this.projectList.names, this.projectList.checked,

					new SearchProjectChoiceListener(this)
			)

			.setPositiveButton(R.string.share_close, null);

		return builder.create();
		
	}

	// --- C L I E N T ---------------------------------------------//
	public AlertDialog createClientDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Client")
			.setMultiChoiceItems(this.clientList.names, this.clientList.checked,

					new SearchClientChoiceListener(this)
			)

			.setPositiveButton(R.string.share_close, null);

		return builder.create();
		
	}

	// --- T A G ---------------------------------------------//
	public AlertDialog createTagDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.share_tag)
			.setMultiChoiceItems(this.tagList.names, this.tagList.checked,

					new SearchTagChoiceListener(this)
			)

			.setPositiveButton(R.string.share_close, null);

		return builder.create();
		
	}
	

	/**
	 * Each cursor is closed straight after its selection copies it. The three loads are
	 * independent of each other, but all of them need the adapter opened in onCreate.
	 */
	public void loadLists() {
		Cursor cursor;

		// --- f i l l   T A G S --- //

		cursor = searchRepository.getTagCursor();
		tagList.loadFromCursor(cursor);
		cursor.close();

		// --- f i l l   P R O J E C T S --- //

		cursor = searchRepository.getProjectCursor();
		projectList.loadFromCursor(cursor);
		cursor.close();

		// --- f i l l   C L I E N T S --- //

		cursor = searchRepository.getClientCursor();
		clientList.loadFromCursor(cursor);
		cursor.close();

	}

	String whereClause;
	String[] selectionArgs;
	String description;

	/**
	 * The clause always starts with the fixed text05 condition, so every later filter is added
	 * with " AND ". Example: tags "3,7" with OR give "_id IN ( SELECT inte01 FROM l002 WHERE
	 * inte02 IN (3,7) )". With AND they give two such subqueries, one per id, which a row must
	 * both match.
	 */
	public void buildWhereClause() {
		List<String> whereArgs = new ArrayList<String>();

		StringBuilder where = new StringBuilder();
		StringBuilder desc = new StringBuilder();

		where.append("text05 ='N' ");

		// --- T A G ------------------------------------- //

		String ids = tagList.selectedIdsCsv();
		// A null or empty CSV means nothing is selected, and that filter is skipped.
		if (ids != null && ids.length()>0) {
			if (where.length()>0) where.append(" AND ");
			// desc entries are separated by "<br>", but only between entries, never before the
			// first one.
			if (desc.length()>0) desc.append("<br>");

			if (tagConditionIndex==0) { // 0: OR
				where.append("_id IN ( SELECT inte01 FROM l002 WHERE inte02 IN (" + ids + ") )");

			} else { // AND

				StringBuilder where3 = new StringBuilder();
				// Each id from the CSV gets its own subquery, so with three ids selected there are
				// three subqueries joined by AND.
				for (String aid: ids.split(",")) {
					if (where3.length()>0) where3.append(" AND ");

					where3.append("_id IN ( SELECT inte01 FROM l002 WHERE inte02=" + aid + " )");
				}

				where.append(where3.toString());

			}
			desc.append("Tag: " + tagButton.getText().toString() + " (" + CONJUNCTIONS[tagConditionIndex] + ")");
		}

		// --- P R O J E C T ---------------------------------- //
		ids = projectList.selectedIdsCsv();
		if (ids != null && ids.length()>0) {
			if (where.length()>0) where.append(" AND ");
			if (desc.length()>0) desc.append("<br>");

			where.append("inte03 IN (" + ids + ")");
			desc.append("Pjt: " + projectButton.getText().toString());
		}

		// --- C L I E N T ------------------------------------ //
		ids = clientList.selectedIdsCsv();
		if (ids != null && ids.length()>0) {
			if (where.length()>0) where.append(" AND ");
			if (desc.length()>0) desc.append("<br>");

			where.append("inte04 IN (" + ids + ")");
			desc.append("Cln: " + clientButton.getText().toString());
		}
		
		String date1 = "";
		String date2 = "";
		// Both bounds are inclusive comparisons of inte01 against the raw millisecond values.
		if (dateFrom>0) {
			if (where.length()>0) where.append(" AND ");

			where.append("inte01>=" + dateFrom);
			date1 = DateUtils2.formatDate(MyApp.dateFormat, dateFrom);
		}
		
		if (dateTo>0) {
			if (where.length()>0) where.append(" AND ");

			where.append("inte01<=" + dateTo);
			date2 = DateUtils2.formatDate(MyApp.dateFormat, dateTo);
		}
		
		// desc
		if (dateFrom>0 || dateTo>0) {
			if (desc.length()>0) desc.append("<br>");
			desc.append("Period: " +  date1 + "~" + date2);
		}
		

		String word = searchWord.getText().toString();
		// The clause has two ? placeholders, so the same %word% pattern is added twice, in the
		// same order as text03 and text04.
		if (word!=null && word.length()>0) {
			if (where.length()>0) where.append(" AND ");
			if (desc.length()>0) desc.append("<br>");

			where.append("( text03 LIKE ? OR text04 LIKE ? )");
			desc.append("Srch word: " + word);

			whereArgs.add("%" + word + "%");
			whereArgs.add("%" + word + "%");
		}

		
		
		// save selectionArgs to Strings
		if (whereArgs.size()>0) {
			// selectionArgs is non-null only when placeholders were added. Without a search word
			// it is null, which matches a clause that has no ?.
			selectionArgs = whereArgs.toArray(new String[whereArgs.size()]);
		} else { // return all
			selectionArgs = null;
		}
		
		// Both outputs are replaced on every call, so they always reflect the filter state at the
		// last build.
		whereClause = where.toString();

		// filter description
		description = desc.toString();
	}

	// --- L A Y O U T S ----------------------------------//

	public void initViews() {
		
		setContentView(R.layout.view_search);
		
		initToolbar();

		searchWord = (EditText) findViewById(R.id.et_srchword);
		projectButton = (Button) findViewById(R.id.bt_pjt);
		clientButton = (Button) findViewById(R.id.bt_cln);
		tagButton = (Button) findViewById(R.id.bt_tag);
		tagConditionButton = (Button) findViewById(R.id.bt_tag_cond);
		dateFromButton = (Button) findViewById(R.id.bt_date_f);
		dateToButton = (Button) findViewById(R.id.bt_date_t);

		Button bt1 = (Button) findViewById(R.id.inc202_bt_01);
		Button bt2 = (Button) findViewById(R.id.inc202_bt_02);

		// The two shared include buttons are relabelled and given this screen's search and reset
		// handlers.
		bt1.setText(R.string.share_search);
		bt2.setText(R.string.share_refresh);  

		bt1.setOnClickListener(new SearchRunListener(this));
		bt2.setOnClickListener(new SearchResetClickListener(this));

	}
	
	public void initToolbar() {

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Get a support ActionBar corresponding to this Toolbar
		ActionBar ab = getSupportActionBar();

		ab.setDisplayShowHomeEnabled(false);
		setTitle(R.string.share_search);
		
		// The theme color is indexed by MyApp.theme, which must be within the bounds of
		// ThemeColors.colors.
		ab.setBackgroundDrawable(new ColorDrawable(ThemeColors.colors[MyApp.theme]));
		
	}


	// --- F U N C T I O N A L I T Y ----------------------------------//
	
	public void resetFilters() {
		// Puts the fields back to the state buildWhereClause treats as no filter: OR conjunction,
		// zero dates and an empty search word. The three selections are reset through
		// selectFromCsv.
		tagConditionIndex = 0;

		projectButton.setText("");
		clientButton.setText("");
		tagButton.setText("");

		tagConditionButton.setText(CONJUNCTIONS[tagConditionIndex]);
		
		dateFromButton.setText("");  
		dateToButton.setText("");  
		searchWord.setText("");

		dateFrom = 0;
		dateTo = 0;
		
		projectList.selectFromCsv("-1");
		clientList.selectFromCsv("-1");
		tagList.selectFromCsv("-1");
		
	}
	
}
