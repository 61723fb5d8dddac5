/*
 * Shows the user's time and mileage entries as a table that is built row by row from a database
 * cursor, with the query chosen by the request type passed in the launching intent. onCreate reads
 * the intent extras and builds the layout. onResume opens the database, reloads preferences and
 * the chosen fields, then shows a progress dialog and starts a refresh thread. onPause closes the
 * cursor and the database. Period request types 5 to 10 rebuild their WHERE clause on each load
 * through prepareQuery and computePeriod, which share periodStart, periodEnd, baseDate and
 * periodTitle. The options menu opens three dialogs by id (field selection, export and display
 * options); an export either runs a background thread or starts an export service.
 */
package com.dorviria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.share.mod.api.google.DriveClient;
import com.britenex.share.mod.calendar.PeriodCalculator;
import com.britenex.share.mod.dialog.DialogItem;
import com.britenex.share.mod.theme.ThemeColors;
import com.britenex.share.utils.DateUtils2;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.ClientOper;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.Entry;
import com.dorviria.data.EntryManager;
import com.dorviria.data.EntrySearch;
import com.dorviria.data.EntrySummary;
import com.dorviria.data.LabelSelection;
import com.dorviria.data.MyApp;
import com.dorviria.data.Navigator;
import com.dorviria.data.ProjectLists;
import com.dorviria.data.ProjectOps;
import com.dorviria.data.ShareDialogs;
import com.britenex.dorviria.mod.entry.CsvEntryImporter;

public class ListReport extends AppCompatActivity {

	/**
	 * Index i here, in COLUMN_TITLES and in cellText's field numbers all name the same column, 0
	 * to 17, so the three must change together. The header row uses these short keys, and the
	 * field dialog uses the titles.
	 */
	public static final String[] COLUMN_KEYS = { "Date", "TimeStart", "TimeEnd", "TimeBreak", "TimeTotal", "TimeRate",
			"TimeAmt", "MileStart", "MileEnd", "MileBreak", "MileTotal", "MileRate", "MileAmt", "Project", "Client",
			"Tag", "Location", "Note" };
	/**
	 * Units are joined in when the class is initialized. Later changes to MyApp.currencySymbol or
	 * distanceUnit do not change these titles.
	 */
	public static final String[] COLUMN_TITLES = { "Date", "Time - Start", "Time - End", "Time - Break (minutes)",
			"Time - Total (hours)", "Time - Rate (" + MyApp.currencySymbol + "/hr)",
			"Time - Amount (" + MyApp.currencySymbol + ")",
			"Mileage - Start (" + MyApp.distanceUnit + ")", "Mileage - End (" + MyApp.distanceUnit + ")",
			"Mileage - Break (" + MyApp.distanceUnit + ")", "Mileage - Total (" + MyApp.distanceUnit + ")",
			"Mileage - Rate (" + MyApp.currencySymbol + "/" + MyApp.distanceUnit + ")",
			"Mileage - Amount (" + MyApp.currencySymbol + ")", "Project",
			"Client", "Tag", "Location", "Note" };

	/**
	 * Id of the project, client or tag that filters types 0 to 2 and 7 to 10; for types 0 to 2, -1
	 * selects entries that have no such label.
	 */
	private long labelId;
	/**
	 * Picks the title, the query and whether navigation shows: 0 to 2 by label, 3 search, 4 all, 5
	 * to 10 one period at a time.
	 */
	private int requestType;
	/**
	 * Comes from the intent for type 3; for types 5 to 10, prepareQuery replaces it on every load,
	 * and startExport passes its current value on.
	 */
	private String sqlWhere;
	private String[] sqlArgs;
	private String searchDesc;
	/**
	 * Anchor date for computePeriod, which moves it to each new period start, so an offset always
	 * steps from the period last computed.
	 */
	private long baseDate;
	private String projectFilter, clientFilter, tagFilter;

	private EntryManager reportQuery;
	private Cursor cursor;
	private ProjectLists labelResolver;
	/**
	 * Position of the row being added; addRow shades even rows from it.
	 */
	private int rowIndex;
	LabelSelection fieldSelection;

	/**
	 * Periods to step from baseDate on the next load; onResume resets it to 0.
	 */
	int periodOffset;

	private String periodFilter, periodTitle;
	private long periodStart, periodEnd;

	String mailSubject, mailRecipient;

	/**
	 * Format code handed to the export service; startExport sets it to 4 for choice 2 and to 1
	 * otherwise.
	 */
	private int exportFormat = 1;

	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private int sortOrder;
	String prefFieldSelection;
	boolean fixedColumnWidth;
	/**
	 * Column width is scaled by MyApp.density in styleCell; the dialog buttons keep width within
	 * 50 to 300 and text size within 8 to 20.
	 */
	int columnWidth, textSize;

	String emailSubject;

	CheckBox fixedWidthCheck;
	private LinearLayout columnWidthLayout;
	private ImageView columnWidthMinus, columnWidthPlus;
	EditText columnWidthText;

	private ImageView textSizeMinus, textSizePlus;
	EditText textSizeText;

	ProgressDialog progressDialog;

	private TextView searchLabel;
	private TextView summaryLabel;

	private ImageView backButton, forwardButton;

	private TableLayout reportTable;

	private DriveClient driveClient;

	Toolbar toolbar;

	private DbAdapter dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (MyApp.debug) Log.e("ListReport", "onCreate");

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// Bundle getters give 0 or null for missing keys, so without extras the activity runs
			// as type 0 with label id 0.
			requestType = extras.getInt("mExtraRequestType");
			labelId = extras.getLong("mExtraLabelId");
			sqlWhere = extras.getString("mExtraSearchSelStr");
			sqlArgs = extras.getStringArray("mExtraSearchSelArgs");
			searchDesc = extras.getString("mExtraSearchSelDesc");
			baseDate = extras.getLong("mExtraBaseDate");
			projectFilter = extras.getString("mExtraCalFilterPjt");
			clientFilter = extras.getString("mExtraCalFilterCln");
			tagFilter = extras.getString("mExtraCalFilterTag");
		}
		if (MyApp.debug) Log.e("ListReport", "mExtraListType:" + requestType + "/" + sqlWhere);

		// Created once here but opened only in onResume and closed in onPause, so queries work
		// only while the activity is resumed.
		dbHelper = new DbAdapter(this);
		reportQuery = new EntryManager(this, dbHelper);
		driveClient = new DriveClient(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		initLayout();
	}

	@Override
	protected void onResume()
	{
		// Must run before ProjectLists and startLoading below, since both use the database.
		dbHelper.open();
		driveClient.resume();
		loadPreferences();

		labelResolver = new ProjectLists(this, dbHelper);
		fieldSelection = new LabelSelection();
		fieldSelection.setNames(COLUMN_TITLES);
		// The field choice is rebuilt on every resume from the stored comma-separated index list,
		// so saved changes show up after returning.
		fieldSelection.selectFromCsv(prefFieldSelection);

		if (MyApp.debug) Log.e("ListReport", "mPrefFeildSel:" + prefFieldSelection);

		// Offset 0 reloads the period at baseDate, which after a load already holds the start of
		// the period last shown.
		periodOffset = 0;

		startLoading();

		super.onResume();
	}

	@Override
	protected void onPause()
	{
		if (MyApp.debug) Log.e("ListReport", "onPause");
		super.onPause();
		// The cursor is released with the database; onResume starts a new load that replaces it.
		if (cursor != null) cursor.close();
		dbHelper.close();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuItem item;
		// Item ids 0, 1 and 2 are the dialog ids that onOptionsItemSelected passes to showDialog.
		item = menu.add(0, 0, 1, "Fields");
		item.setIcon(R.drawable.ic_md_task_l).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		item = menu.add(0, 1, 1, R.string.share_export);
		item.setIcon(R.drawable.ic_md_share_l).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		item = menu.add(0, 2, 1, R.string.share_disp_option);
		item.setIcon(R.drawable.ic_md_scrset_l);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case 0:
				// With showDialog, onCreateDialog builds each id's dialog once and later calls
				// show the same instance, and onPrepareDialog changes nothing.
				showDialog(0);
				break;
			case 1:
				showDialog(1);
				break;
			case 2:
				showDialog(2);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		// An id other than 0 to 2 yields null.
		switch (id)
		{
			case 0:
				dialog = createFieldSelectDialog();
				break;
			case 1:
				dialog = createExportDialog();
				break;
			case 2:
				dialog = createDisplayOptionsDialog();
				break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
	}

	/**
	 * Stores the inflated widgets in fields so onDisplayOptionClick can read and change them while
	 * the dialog is open; starting values come from the preferences loaded in onResume.
	 */
	public AlertDialog createDisplayOptionsDialog()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		View appearanceSelectView = inflater.inflate(R.layout.diag_report_appr, null);

		fixedWidthCheck = (CheckBox) appearanceSelectView.findViewById(R.id.cb_01);
		columnWidthLayout = (LinearLayout) appearanceSelectView.findViewById(R.id.ll_col_width);
		columnWidthMinus = (ImageView) appearanceSelectView.findViewById(R.id.iv_01);
		columnWidthPlus = (ImageView) appearanceSelectView.findViewById(R.id.iv_02);
		columnWidthText = (EditText) appearanceSelectView.findViewById(R.id.et_01);
		textSizeMinus = (ImageView) appearanceSelectView.findViewById(R.id.iv_11);
		textSizePlus = (ImageView) appearanceSelectView.findViewById(R.id.iv_12);
		textSizeText = (EditText) appearanceSelectView.findViewById(R.id.et_11);

		ReportToggleClickListener tcl = new ReportToggleClickListener(this);
		ReportColumnWidthMinusListener widthMinusListener = new ReportColumnWidthMinusListener(this);
		ReportColumnWidthPlusListener widthPlusListener = new ReportColumnWidthPlusListener(this);
		ReportTextSizeMinusListener sizeMinusListener = new ReportTextSizeMinusListener(this);
		ReportTextSizePlusListener sizePlusListener = new ReportTextSizePlusListener(this);

		fixedWidthCheck.setOnClickListener(tcl);
		columnWidthMinus.setOnClickListener(widthMinusListener);
		columnWidthPlus.setOnClickListener(widthPlusListener);

		textSizeMinus.setOnClickListener(sizeMinusListener);
		textSizePlus.setOnClickListener(sizePlusListener);

		fixedWidthCheck.setChecked(fixedColumnWidth);
		columnWidthText.setText(columnWidth + "");
		textSizeText.setText(textSize + "");

		// INVISIBLE keeps the row's space. When fixed width is on, styleCell ignores columnWidth,
		// so its controls are hidden.
		if (fixedColumnWidth) columnWidthLayout.setVisibility(View.INVISIBLE);
		else columnWidthLayout.setVisibility(View.VISIBLE);

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.share_display_option)
				.setView(appearanceSelectView)
				.setPositiveButton(R.string.share_save, new ReportSettingsSaveListener(this))
				.setNegativeButton(R.string.share_cancel, new ReportDialogCancelListener(this)).create();

		return dialog;
	}

	/**
	 * Handles clicks from the dialog's checkbox and step buttons by view id; it only changes the
	 * dialog's widgets, and the save listener decides what is kept.
	 */
	public void onDisplayOptionClick(int id)
	{
		int value, temp;
		String text;
		switch (id)
		{
			case R.id.cb_01:
				if (fixedWidthCheck.isChecked()) columnWidthLayout.setVisibility(View.INVISIBLE);
				else columnWidthLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_01:
				text = columnWidthText.getText().toString();
				try
				{
					temp = Integer.parseInt(text);
					// Steps down by 5 with a floor of 50, e.g. 60 becomes 55 and 50 stays 50; text
					// that does not parse resets to 50.
					if (temp > 50) value = temp - 5;
					else value = 50;
				}
				catch (Exception e)
				{
					value = 50;
				}
				columnWidthText.setText(value + "");
				break;
			case R.id.iv_02:
				text = columnWidthText.getText().toString();
				try
				{
					temp = Integer.parseInt(text);
					// Steps up by 5 with a cap of 300, e.g. 100 becomes 105 and 300 stays 300;
					// text that does not parse resets to 50.
					if (temp < 300) value = temp + 5;
					else value = 300;
				}
				catch (Exception e)
				{
					value = 50;
				}
				columnWidthText.setText(value + "");
				break;
			case R.id.iv_11:
				text = textSizeText.getText().toString();
				try
				{
					temp = Integer.parseInt(text);
					// Steps down by 1 with a floor of 8, e.g. 12 becomes 11; text that does not
					// parse resets to 10.
					if (temp > 8) value = temp - 1;
					else value = 8;
				}
				catch (Exception e)
				{
					value = 10;
				}
				textSizeText.setText(value + "");
				break;
			case R.id.iv_12:
				text = textSizeText.getText().toString();
				try
				{
					temp = Integer.parseInt(text);
					// Steps up by 1 with a cap of 20, e.g. 19 becomes 20; text that does not parse
					// resets to 10.
					if (temp < 20) value = temp + 1;
					else value = 20;
				}
				catch (Exception e)
				{
					value = 10;
				}
				textSizeText.setText(value + "");
				break;
		}
	}

	public AlertDialog createFieldSelectDialog()
	{
		// Names and checked flags come from the fieldSelection built in onResume; Cancel has no
		// listener and only closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("Select fields")
				.setMultiChoiceItems(fieldSelection.names,
						fieldSelection.checked, new ReportFieldMultiChoiceListener(this))
				.setPositiveButton(R.string.share_save, new ReportFieldSelectSaveListener(this))
				.setNegativeButton(R.string.share_cancel, null).create();
		return dialog;
	}

	public Dialog createExportDialog()
	{
		// Offers four targets; startExport maps which values 0 to 3.
		Dialog dialog = ShareDialogs.createShareDialog(this, new DialogItem[] {
				new DialogItem("SD card", R.drawable.ic_menuc_folder),
				new DialogItem("Email. CSV", R.drawable.ic_launcher_email),
				new DialogItem("Google Drive. Document", R.drawable.logo_gdrive),
				new DialogItem("Google Drive. Spreadsheet", R.drawable.logo_gdrive) });
		return dialog;
	}

	public void initLayout()
	{
		setContentView(R.layout.shr_list_report);
		setupToolbar();
		searchLabel = (TextView) findViewById(R.id.tv_search);
		summaryLabel = (TextView) findViewById(R.id.tv_summary);
		reportTable = (TableLayout) findViewById(R.id.tb_11);
		backButton = (ImageView) findViewById(R.id.iv_back);
		forwardButton = (ImageView) findViewById(R.id.iv_forward);

		// Types 6 to 10 get no title here. Types 3 and 5 render the search description as HTML,
		// with null turned into an empty string first.
		switch (requestType)
		{
			case 0:
				setTitle("Inv.Items (Tag)");
				searchLabel.setVisibility(View.GONE);
				break;
			case 1:
				setTitle("Inv.items (Cat)");
				searchLabel.setVisibility(View.GONE);
				break;
			case 2:
				setTitle("Inv.Items (Loc)");
				searchLabel.setVisibility(View.GONE);
				break;
			case 4:
				setTitle("Inv.items (All)");
				searchLabel.setVisibility(View.GONE);
				break;
			case 3:
			case 5:
				if (searchDesc == null) searchDesc = "";
				setTitle("Inv.Items (Srch)");
				searchLabel.setVisibility(View.VISIBLE);
				searchLabel.setText(Html.fromHtml(searchDesc));
				break;
		}

		backButton.setOnClickListener(new ReportPreviousPeriodListener(this));
		forwardButton.setOnClickListener(new ReportNextPeriodListener(this));
	}

	public void setupToolbar()
	{
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		// The bar color is chosen by indexing ThemeColors.colors with MyApp.theme.
		actionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.colors[MyApp.theme]));
	}

	public void loadPreferences()
	{
		// An index into EntryManager.SORT_ORDERS, used by loadCursor. The default field list
		// covers every column index, so all columns show until the user saves a choice.
		sortOrder = prefs.getInt("key_listentry_sort_order", 1);
		prefFieldSelection = prefs.getString("key_report_field_sel",
				"0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18");
		fixedColumnWidth = prefs.getBoolean("key_report_col_width1", false);
		columnWidth = prefs.getInt("key_report_col_width2", 50);
		textSize = prefs.getInt("key_report_text_size", 12);
		emailSubject = prefs.getString("default_email_subject", "");
	}

	/**
	 * Sets the title and the visibility of the navigation arrows and search label to match the
	 * request type, reading the period title that computePeriod last stored.
	 */
	public void updateTitle()
	{
		ProjectOps projectOps = new ProjectOps(this, dbHelper);
		ClientOper clientOps = new ClientOper(this, dbHelper);

		switch (requestType)
		{
			case 0:
				backButton.setVisibility(View.GONE);
				forwardButton.setVisibility(View.GONE);
				searchLabel.setVisibility(View.GONE);
				// A negative id means the unlabeled entries, titled with the type's name from
				// ProjectLists.typeNames.
				if (labelId >= 0) setTitle(projectOps.nameById(labelId));
				else setTitle("No " + ProjectLists.typeNames[requestType] + " entries");
				break;
			case 1:
				backButton.setVisibility(View.GONE);
				forwardButton.setVisibility(View.GONE);
				searchLabel.setVisibility(View.GONE);
				if (labelId >= 0) setTitle(clientOps.getName(labelId));
				else setTitle("No " + ProjectLists.typeNames[requestType] + " entries");
				break;
			case 2:
				backButton.setVisibility(View.GONE);
				forwardButton.setVisibility(View.GONE);
				searchLabel.setVisibility(View.GONE);
				if (labelId >= 0) setTitle(labelResolver.getNameById(labelId));
				else setTitle("No " + ProjectLists.typeNames[requestType] + " entries");
				break;
			case 3:
				backButton.setVisibility(View.GONE);
				forwardButton.setVisibility(View.GONE);
				searchLabel.setVisibility(View.VISIBLE);
				setTitle("Search");
				searchLabel.setText(Html.fromHtml(searchDesc));
				break;
			case 4:
				backButton.setVisibility(View.GONE);
				forwardButton.setVisibility(View.GONE);
				searchLabel.setVisibility(View.GONE);
				setTitle("All items");
				break;
			case 5:
			case 6:
				backButton.setVisibility(View.VISIBLE);
				forwardButton.setVisibility(View.VISIBLE);
				searchLabel.setVisibility(View.VISIBLE);
				setTitle(periodTitle);
				// Types 5 and 6 show the description built by EntrySearch as plain text, while
				// type 3 renders it as HTML.
				searchLabel.setText(searchDesc);
				break;
			case 7:
			case 8:
				String projectName = projectOps.nameById(labelId);
				// Per-project and per-client period views show the arrows but no search line, and
				// are titled with the period range.
				backButton.setVisibility(View.VISIBLE);
				forwardButton.setVisibility(View.VISIBLE);
				searchLabel.setVisibility(View.GONE);
				setTitle(periodTitle);
				break;
			case 9:
			case 10:
				String clientName = clientOps.getName(labelId);
				backButton.setVisibility(View.VISIBLE);
				forwardButton.setVisibility(View.VISIBLE);
				searchLabel.setVisibility(View.GONE);
				setTitle(periodTitle);
				break;
		}
	}

	/**
	 * Shows a cancelable, indeterminate progress dialog and hands the query and table work to a
	 * refresh thread bound to this activity.
	 */
	public void startLoading()
	{
		if (MyApp.debug) Log.e("ListReport", "processLoad-start");
		progressDialog = ProgressDialog.show(this, null, getString(R.string.share_loading), true, true);
		new ReportRefreshThread(this).start();
		if (MyApp.debug) Log.e("ListReport", "processLoad-end");
	}

	final Handler handler = new ReportMessageHandler(this);

	/**
	 * Builds sqlWhere for period types. Types 5 and 6 take the selection and description from
	 * EntrySearch over the period and the three filters. Types 7 to 10 start from the base
	 * condition and add the period range and the label column, e.g. label 12 with period 1000 to
	 * 2000 gives "text05 ='N' AND inte01>=1000 AND inte01<=2000 AND inte03=12". Odd types use the
	 * plain period range, even types the context-based one.
	 */
	public void prepareQuery(int requestType)
	{
		EntrySearch entrySearch = new EntrySearch();
		StringBuilder builder = new StringBuilder();
		builder.append("text05 ='N'");

		switch (requestType)
		{
			case 5:
				computePeriod(0, periodOffset);
				entrySearch.buildSearchSelection(this, periodStart, periodEnd,
						labelResolver, projectFilter, clientFilter, tagFilter);
				searchDesc = entrySearch.description;
				sqlWhere = entrySearch.selection;
				break;
			case 6:
				computePeriod(1, periodOffset);
				entrySearch.buildSearchSelection(this, periodStart, periodEnd,
						labelResolver, projectFilter, clientFilter, tagFilter);
				searchDesc = entrySearch.description;
				sqlWhere = entrySearch.selection;
				break;
			case 7:
				// The builder already holds the base condition, so the separator is always added.
				if (builder != null && builder.length() > 0) builder.append(" AND ");
				computePeriod(0, periodOffset);
				builder.append(periodFilter);
				if (builder != null && builder.length() > 0) builder.append(" AND ");
				builder.append("inte03=" + labelId);
				sqlWhere = builder.toString();
				break;
			case 8:
				if (builder != null && builder.length() > 0) builder.append(" AND ");
				computePeriod(1, periodOffset);
				builder.append(periodFilter);
				if (builder != null && builder.length() > 0) builder.append(" AND ");
				builder.append("inte03=" + labelId);
				sqlWhere = builder.toString();
				break;
			case 9:
				if (builder != null && builder.length() > 0) builder.append(" AND ");
				computePeriod(0, periodOffset);
				builder.append(periodFilter);
				if (builder != null && builder.length() > 0) builder.append(" AND ");
				builder.append("inte04=" + labelId);
				sqlWhere = builder.toString();
				break;
			case 10:
				if (builder != null && builder.length() > 0) builder.append(" AND ");
				computePeriod(1, periodOffset);
				builder.append(periodFilter);
				if (builder != null && builder.length() > 0) builder.append(" AND ");
				builder.append("inte04=" + labelId);
				sqlWhere = builder.toString();
				break;
		}
	}

	/**
	 * Replaces cursor with the query for the current request type; for types 5 to 10 it first
	 * rebuilds sqlWhere through prepareQuery, which also moves baseDate by periodOffset.
	 */
	public void loadCursor()
	{
		if (MyApp.debug) Log.e("ListReport", "getCursor-start");
		if (MyApp.debug) Log.e("ListReport", "getCursor Sql: " + sqlWhere);

		String[] columns = DbAdapter.EVENT_COLUMNS;
		// The local name shadows the field: the stored index picks the ORDER BY text.
		String sortOrder = EntryManager.SORT_ORDERS[this.sortOrder];

		switch (requestType)
		{
			case 0:
				if (labelId == -1) cursor = reportQuery.queryEntriesWithoutProject(columns, sortOrder);
				else cursor = reportQuery.queryEntriesByProject(columns, labelId, sortOrder);
				break;
			case 1:
				if (labelId == -1) cursor = reportQuery.queryEntriesWithoutClient(columns, sortOrder);
				else cursor = reportQuery.queryEntriesByClient(columns, labelId, sortOrder);
				break;
			case 2:
				if (labelId == -1) cursor = reportQuery.queryEntriesWithoutTag(columns, sortOrder);
				else cursor = reportQuery.queryEntriesByTag(columns, labelId, sortOrder);
				break;
			case 3:
				cursor = reportQuery.queryEntriesWithArgs(columns, sqlWhere, sqlArgs, sortOrder);
				break;
			case 4:
				cursor = reportQuery.queryEntriesNotTemplate(columns, sortOrder);
				break;
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				prepareQuery(requestType);
				cursor = reportQuery.queryEntriesWithArgs(columns, sqlWhere, sqlArgs, sortOrder);
				break;
		}
		if (MyApp.debug) Log.e("ListReport", "getCursor-end: " + cursor.getCount());
	}

	/**
	 * Summarizes every row of the current cursor; with no rows or no cursor the label is hidden.
	 */
	public void updateSummary()
	{
		if (cursor != null && cursor.getCount() > 0)
		{
			EntrySummary entrySummary = new EntrySummary();
			entrySummary.summarize(cursor);
			summaryLabel.setVisibility(View.VISIBLE);
			summaryLabel.setText(entrySummary.describe());
		}
		else summaryLabel.setVisibility(View.GONE);
	}

	/**
	 * Clears the table and rebuilds it from the cursor. The header is added only before the first
	 * row, so an empty result shows an empty table. Each row is read from its own cursor position
	 * into a new Entry.
	 */
	public void populateTable()
	{
		reportTable.removeAllViews();
		int count = cursor.getCount();
		for (int i = 0; i < count; i++)
		{
			if (i == 0) addHeaderRow();
			rowIndex = i;
			Entry event = new Entry();
			cursor.moveToPosition(i);
			event.loadFrom(cursor);
			addRow(event);
		}
	}

	private void addRow(Entry entry)
	{
		TextView textView;

		String cellText;

		TableRow tableRow = new TableRow(this);
		tableRow.setPadding(4, 2, 4, 2);
		// Even rows (0, 2, 4 ...) get a faint translucent black background to stripe the table.
		if (rowIndex % 2 == 0) tableRow.setBackgroundColor(0x0D000000);

		for (int i = 0, length = fieldSelection.ids.length; i < length; i++)
		{
			// Cells follow column index order and skip unchecked fields, so they line up with the
			// header that addHeaderRow builds the same way.
			if (!fieldSelection.checked[i]) continue;

			cellText = cellText(entry, i);

			textView = new TextView(this);
			textView.setText(cellText);
			styleCell(textView);

			tableRow.addView(textView, new TableRow.LayoutParams(1));
		}
		reportTable.addView(tableRow, new TableLayout.LayoutParams());
	}

	private void addHeaderRow()
	{
		TextView textView;

		TableRow tableRow = new TableRow(this);
		tableRow.setPadding(4, 2, 4, 2);

		for (int i = 0, length = fieldSelection.ids.length; i < length; i++)
		{
			if (!fieldSelection.checked[i]) continue;
			textView = new TextView(this);
			// The header uses the short keys, without the unit suffixes of the titles.
			textView.setText(COLUMN_KEYS[i]);
			styleCell(textView);
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			tableRow.addView(textView, new TableRow.LayoutParams(1));
		}
		reportTable.addView(tableRow, new TableLayout.LayoutParams());
	}

	/**
	 * Maps a column index to the text of one cell, using the same numbering as COLUMN_KEYS; an
	 * index outside 0 to 17 gives an empty string. New lookup helpers are made on every call, so
	 * each cell costs its own name lookups.
	 */
	public String cellText(Entry entry, int field)
	{
		ProjectLists projectLists = new ProjectLists(this, dbHelper);

		ProjectOps projectOps = new ProjectOps(this, dbHelper);
		ClientOper clientOps = new ClientOper(this, dbHelper);
		String text = "";
		switch (field)
		{
			case 0:
				// DateFormat.format returns a CharSequence; appending "" turns it into a String.
				text = DateFormat.format("yyyy-MM-dd", entry.createdAt) + "";
				break;
			case 1:
				text = entry.totals.startText;
				break;
			case 2:
				text = entry.totals.endText;
				break;
			case 3:
				text = entry.totals.breakText;
				break;
			case 4:
				text = entry.totals.durationText;
				break;
			case 5:
				text = entry.totals.rateText;
				break;
			case 6:
				text = entry.totals.costText;
				break;
			case 7:
				text = entry.totals.startSecondsText;
				break;
			case 8:
				text = entry.totals.endSecondsText;
				break;
			case 9:
				text = entry.totals.breakSecondsText;
				break;
			case 10:
				text = entry.totals.durationSecondsText;
				break;
			case 11:
				text = entry.totals.rateSecondsText;
				break;
			case 12:
				text = entry.totals.costSecondsText;
				break;
			case 13:
				text = projectOps.nameById(entry.projectId);
				break;
			case 14:
				text = clientOps.getName(entry.clientId);
				break;
			case 15:
				// tags of the entry, comma separated
				Cursor tagCursor = dbHelper.queryCategoriesLinkedToItem(2, entry.id);
				StringBuilder builder = new StringBuilder();
				int count = tagCursor.getCount();
				for (int i = 0; i < count; i++)
				{
					tagCursor.moveToPosition(i);
					if (i > 0) builder.append(",");
					builder.append(tagCursor.getString(2));
				}
				// Closed at once, because a new tag cursor is opened for every row that shows this
				// column.
				tagCursor.close();
				text = builder.toString();
				break;
			case 16:
				text = entry.location;
				break;
			case 17:
				text = entry.note;
				break;
		}
		return text;
	}

	/**
	 * Applies the shared cell look: text size from preferences, one line, and a maximum width only
	 * when fixed width is off, e.g. width 50 at density 2.0 caps cells at 100 pixels.
	 */
	public void styleCell(TextView cell)
	{
		cell.setTextSize(textSize);
		if (!fixedColumnWidth) cell.setMaxWidth((int) (columnWidth * MyApp.density));
		cell.setLines(1);
		cell.setPadding(4, 0, 4, 0);
	}

	/**
	 * 0 and 1 go to the export thread; 2 goes to the export service.
	 */
	int exportType = 1;

	/**
	 * Does nothing but show a toast when there are no rows. Choices 2 and 3 both go to Google
	 * Drive and differ only in exportFormat; choices 0 and 1 differ only in exportType.
	 */
	public void startExport(int which)
	{
		if (cursor == null || cursor.getCount() == 0)
		{
			Toast.makeText(this, "No event to send", Toast.LENGTH_SHORT).show();
			return;
		}

		switch (which)
		{
			case 0:
				exportType = 0;
				exportFormat = 1;
				break;
			case 1:
				exportType = 1;
				exportFormat = 1;
				break;
			case 2:
				exportType = 2;
				exportFormat = 4;
				break;
			case 3:
				exportType = 2;
				exportFormat = 1;
				break;
		}

		// type 2 exports to Google Drive, others run in a background thread
		if (exportType == 2)
		{
			// When the client is not connected this call only connects, and the service starts
			// only when a connection already exists.
			if (!driveClient.connected) driveClient.connect();
			else Navigator.startExportService(this, exportFormat, requestType,
					labelId, sqlWhere, sqlArgs, searchDesc);
		}
		else
		{
			progressDialog = ProgressDialog.show(this, null, getString(R.string.share_exporting), true, true);
			new ReportExportThread(this).start();
		}
	}

	/**
	 * Writes the importer's CSV header, then one line per cursor row in format 1. It moves the
	 * shared cursor, which is harmless here because populateTable repositions it for every row.
	 */
	public String buildCsvText()
	{
		EntryManager entryManager = new EntryManager(this, dbHelper);

		StringBuffer csvText = new StringBuffer();
		csvText.append(CsvEntryImporter.csvHeader());
		int rowCount = cursor.getCount();
		for (int i = 0; i < rowCount; i++)
		{
			cursor.moveToPosition(i);
			Entry entry = entryManager.buildEntryFromCursor(cursor);
			csvText.append(entry.format(1));
		}
		return csvText.toString();
	}

	/**
	 * Reads the start and end at index 0 and 1, then moves baseDate to the start so the next
	 * offset counts from there. The SQL range includes both ends on inte01, e.g. start 1000 and
	 * end 2000 give "inte01>=1000 AND inte01<=2000". The title joins the formatted start and end
	 * with a separator.
	 */
	public void computePeriod(int periodType, int offset)
	{
		long[] result;
		if (periodType == 0) result = PeriodCalculator.periodRange(baseDate, offset);
		else result = PeriodCalculator.contextPeriodRange(this, baseDate, offset);
		periodStart = result[0];
		periodEnd = result[1];
		baseDate = periodStart;
		periodFilter = "inte01>=" + periodStart + " AND inte01<=" + periodEnd;
		periodTitle = DateUtils2.formatPeriodStart(MyApp.dateFormat, periodStart)
				+ " " + "\u2022\u2022" + " " + DateUtils2.formatPeriodEnd(MyApp.dateFormat, periodEnd);
	}
}
