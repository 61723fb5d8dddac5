/*
 * Shows the main list of time entries and routes to the app's other screens. onCreate builds the
 * views, opens the database, builds a SQL filter from the saved project, client and tag choices,
 * queries the entries into mainCursor and shows them in a grid, then may hand off to the passcode
 * screen. onResume reloads preferences, rebuilds the shortcut bar, reopens the template and
 * project cursors that the quick-entry pickers read, and requeries the list; onPause closes those
 * two cursors again. Menu and context-menu items are mapped to numbered screen codes in
 * openScreen, or to managed dialog ids that onCreateDialog builds.
 */
package com.dorviria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.share.AppConfig;
import com.britenex.share.mod.crypto.Crypto;
import com.britenex.share.mod.dialog.dtpkr2.TimePickerDialog;
import com.britenex.share.mod.theme.ThemeColors;
import com.britenex.share.utils.CrashHandler;
import com.britenex.share.utils.DateUtils2;
import com.britenex.timepunchdemz.R;
import com.britenex.dorviria.adapter.EntryListCursorAdapter;
import com.dorviria.data.ClientOper;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.Entry;
import com.dorviria.data.EntryManager;
import com.dorviria.data.EnvironmentChecker;
import com.dorviria.data.HelpDialog;
import com.dorviria.data.LabelSelection;
import com.dorviria.data.MyApp;
import com.dorviria.data.Navigator;
import com.dorviria.data.ProjectLists;
import com.dorviria.data.ProjectOps;
import com.dorviria.data.ShareDialogs;
import com.dorviria.data.ShortcutBar;
import com.britenex.dorviria.mod.alarm.AlarmReminder;
import com.britenex.dorviria.mod.backup.BackupConfig;
import com.dorviria.mod.calendar.MonthActivity;
import com.britenex.dorviria.mod.expn.ListExpnHeader;
import com.britenex.dorviria.mod.passcode.ViewPasscode;
import com.britenex.dorviria.mod.task.ListTaskHeader;
import com.britenex.dorviria.trial.EntrySharer;
import com.britenex.dorviria.trial.TrialPromo;

import java.util.Calendar;

/**
 * Entry screen for the main list. Most behaviour is delegated to the Top* listener classes, which
 * get this activity and call back into its package-visible fields and public methods.
 */
public class ListTop extends android.support.v7.app.AppCompatActivity

{

///// essential

	private Display display;
	private SharedPreferences prefs;
	/**
	 * Kept open for the activity's lifetime so that onBackPressed can write to the shared
	 * preferences without fetching a new editor.
	 */
	SharedPreferences.Editor prefsEditor;

	/**
	 * Built while the activity is constructed, so it exists before onCreate installs it as the
	 * thread's default uncaught-exception handler.
	 */
	protected CrashHandler crashHandler = new CrashHandler(this) ;

///// data

	private DbAdapter dbHelper;
	EntryManager entryData;
	private ClientOper clientData;
	ProjectOps projectData;
	private ProjectLists filterData;
	Entry quickEntry;

	/**
	 * Id of the entry the last context menu was opened for; the context actions, including edit,
	 * delete, share, reminder and duplicate, all read it, so it has to be set before the menu
	 * opens.
	 */
	long selectedId;
	long reminderTime;
	int reminderOption;
	int selectedPosition;

	private EntryListCursorAdapter listAdapter;
	/**
	 * Cursor behind the grid adapter. refreshList closes and replaces it, onResume requeries it
	 * and onDestroy closes it.
	 */
	Cursor mainCursor;
	/**
	 * Reopened in each onResume and closed in each onPause, so it is only usable while the
	 * activity is resumed.
	 */
	Cursor templateCursor;
	Cursor projectCursor;

	String selectedTitle;

	private String mainTitle;
	/**
	 * Index into EntryManager.NOTE_FILTER_LABELS. A value of 1 gives a single-column grid; any
	 * other value gives auto-fit columns.
	 */
	int detailLevel;

	/**
	 * Rounding setting passed to DateUtils2.roundTime when the time picker is seeded with the
	 * current time.
	 */
	private String roundingMode;

	/**
	 * Index into EntryManager.SORT_ORDERS, so the stored value must stay within that array's
	 * bounds. It defaults to 1 when no value is saved.
	 */
	int sortOrder;

	boolean multiEnabled;

///// ui general 

	Toolbar toolbar;

	ShortcutBar shortcutPanel;

	private LinearLayout filterLayout;
	private TextView filterText;
	private GridView listGrid;
	private TextView noDataText;
	private LinearLayout scPanelLeft;
	private LinearLayout scPanelRight;

	/**
	 * Reset to 0 by screen code 10 just before the time picker opens.
	 */
	int timeMode = 0;
	/**
	 * Created lazily on the first showTimePicker call and reused after that.
	 */
	TimePickerDialog timePicker;

//////// lifecycle

	private void dismissDialogs()
	{
		// Managed dialogs are cached after their first onCreateDialog call, and onPrepareDialog
		// does nothing. Removing them is therefore the only way to make them rebuild with the
		// current state and layout. These nine ids are all the ids that onCreateDialog handles.
		removeDialog(1);
		removeDialog(2);
		removeDialog(3);
		removeDialog(4);
		removeDialog(5);

		removeDialog(21);
		removeDialog(22);
		removeDialog(23);
		removeDialog(24);

		// The time picker is a fragment, not a managed dialog, so removeDialog does not reach it
		// and it has to be dismissed directly.
		if ( timePicker != null )
		{
			timePicker.dismiss();
		} // end if not null
		
	} // end fn

	@Override
	protected void onCreate(Bundle savedInstanceState)

	{

		super.onCreate(savedInstanceState);

		// The handler is run once and then installed as the default uncaught-exception handler, so
		// later uncaught exceptions go to it.
		crashHandler.run(); // custom error handler
		Thread.setDefaultUncaughtExceptionHandler( crashHandler ) ;

		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		display = w.getDefaultDisplay();

// =============== initialize data items here

		dbHelper = new DbAdapter(this);
		entryData = new EntryManager(this, dbHelper);
		filterData = new ProjectLists(this, dbHelper);
		projectData = new ProjectOps(this, dbHelper);
		clientData = new ClientOper(this, dbHelper);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		// Stores the current locale's language code, in lower case, in a static field that other
		// code can read.
		MyApp.systemLang = getResources().getConfiguration().locale.getLanguage()
				.toLowerCase();

		if ( MyApp.debug )
			Log.e("ListTop", "SYSTEM_LANG: " + MyApp.systemLang);

// ============ pre-check env

		EnvironmentChecker envCheck = new EnvironmentChecker(this);
		// The environment checks and the application-wide preference setup both run before any
		// view or query is built.
		envCheck.runAllChecks();

		((MyApp) getApplicationContext()).initPreferences();

		setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);

		// initViews must come first: it assigns listGrid and the other views that the listener
		// setup, refreshList and updateEmptyView use next.
		initViews(); 

		listGrid.setOnItemClickListener(new TopItemClickListener(this));

		listGrid.setOnCreateContextMenuListener(new TopContextMenuListener(this));

		// The database is opened before loadPreferences and refreshList, because refreshList
		// queries both the filter labels and the entries.
		dbHelper.open();

		loadPreferences();

		// Creates mainCursor and listAdapter. onResume calls requeryList and reloadCaches, which
		// both depend on these, and onResume runs after onCreate.
		refreshList();

		updateEmptyView();

		// This comes last, so the list is already built even if the activity is about to finish
		// and go to the passcode screen.
		checkPasscode();

	} // end fnOnCreate

	@Override
	protected void onNewIntent(Intent intent)
	{
		if ( MyApp.debug )
			Log.e("ListTop", "onNewIntent: ");

		// Repeats onCreate's refresh sequence without rebuilding the views. A relaunch intent
		// therefore re-runs the checks, reapplies the filter and asks for the passcode again when
		// needed.
		EnvironmentChecker envCheck = new EnvironmentChecker(this);
		envCheck.runAllChecks();

		((MyApp) getApplicationContext()).initPreferences();

		loadPreferences();

		refreshList();

		updateEmptyView();

		checkPasscode();

		super.onNewIntent(intent);
	}

	@Override
	protected void onResume()
	{

		// Preferences are reloaded on every resume because other screens may have changed the
		// title, detail level or rounding mode.
		loadPreferences();

		// MyApp.theme is used as an index into ThemeColors.colors, so the theme can change while
		// this screen is paused.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeColors.colors[MyApp.theme]));

		setTitle(mainTitle);

// ===================== requeries

		shortcutPanel = new ShortcutBar(this, scPanelLeft, scPanelRight);

		shortcutPanel.rebuild();

		// Reopens the two picker cursors that onPause closed. openScreen codes 11 and 12 call
		// getCount on them, so they must be open before any menu action runs.
		loadTemplateCursor();

		loadProjectCursor();

		listAdapter.reloadCaches();

		// Only requeries the existing cursor with its original selection and sort order; a changed
		// filter or sort needs refreshList instead.
		requeryList();

		updateEmptyView();

		super.onResume();

	} // end fn onResume

	@Override
	protected void onPause()
	{

		super.onPause();

		// These two cursors feed the quick-entry pickers and are reopened on every onResume, so
		// they are closed on every pause. mainCursor lives until refreshList replaces it or onDestroy.
		if ( templateCursor != null )
		{
			templateCursor.close();
		}

		if ( projectCursor != null )
		{
			projectCursor.close();
		}

	} // end fn onPause

	@Override
	protected void onDestroy()
	{

		super.onDestroy();

		if ( mainCursor != null )
		{
			mainCursor.close();
		}

		// The database is closed after the main cursor, once nothing on this screen reads from it
		// any more.
		dbHelper.close();

		// BackupConfig runs with the argument 0 after the database has been closed.
		BackupConfig backupConfig = new BackupConfig(this, 0);

		backupConfig.execute();

	} // end fn

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);

		if ( MyApp.debug )
			Log.e("ListTop", "onActivityResult: " + requestCode + ","
					+ resultCode + "," + data);

		// Only request code 1 with RESULT_OK rebuilds the list; every other result is ignored.
		if ( resultCode == Activity.RESULT_OK )
		{

			switch ( requestCode )
			{

			case 1:
				refreshList(); // prepare fresh cursor
				break;

			} // end switch

		} // end if result ok

	} // end fn

	@Override
	public void onBackPressed()
	{
		if ( MyApp.debug )
			Log.e("ListTop", "onBackPressed");

//============ reset passcode

		prefsEditor.putBoolean("key_pass_passcode", false);

		// commit writes the flag synchronously, before super.onBackPressed finishes the activity.
		// Because the flag is false again, checkPasscode asks for the passcode on the next launch.
		prefsEditor.commit();

		super.onBackPressed();

	} // end fn

	@Override
	public void onAttachedToWindow()
	{

		super.onAttachedToWindow();

		Window window = getWindow();
		// Asks for a 32-bit RGBA surface for this window.
		window.setFormat(PixelFormat.RGBA_8888);

	} // end fn onAttachedToWindow

	@Override
	public boolean onSearchRequested()
	{

		if ( MyApp.debug )
			Log.e("ListTop", "onSearchRequested");

		// Starts a local search with no initial query and no extra app data, which matches the
		// DEFAULT_KEYS_SEARCH_LOCAL key mode set in onCreate.
		startSearch(null, false, null, false);

		return ( true );

	} // end fn

	public void loadPreferences()
	{

		// Defaults apply when nothing is saved: sort index 1, detail level 0, the title "Time
		// Punch", multiple reminders enabled, and rounding "0".
		sortOrder = prefs.getInt("sort_order", 1);

		mainTitle = prefs.getString( "main_screen_title", "Time Punch" );

		detailLevel = prefs.getInt("key_listtop_detail_level", 0);

		multiEnabled = prefs.getBoolean( "key_rem_multi_enabled", true);

		roundingMode = prefs.getString( "key_time_rounding", "0");

	} // end fn loadPreferences

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState( outState );

	} // end fn

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{

		super.onRestoreInstanceState( savedInstanceState);

	} // end fn

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{

		if ( MyApp.debug )
			Log.e("ListTop", "onConfigurationChanged");

		// Removes the cached dialogs before the configuration change is applied, so they are built
		// again for the new layout the next time they are shown.
		dismissDialogs();

		super.onConfigurationChanged(newConfig);

	} // end fn

//////////// ui controls

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if ( MyApp.debug )
			Log.e("ListTop", "onCreateOptionsMenu");

		SubMenu subMenu;

		// Item ids are matched in onOptionsItemSelected. The submenu parent ids 10, 30 and 40 have
		// no case there, so those items only open their submenus.
		menu.add(0, 101, 0, "Quick entry").setIcon(R.drawable.ic_md_add_l);

		// Both the "Quick entry" and "Entry list by" submenus use id 10. That is harmless, because
		// only their child items are dispatched.
		subMenu = menu.addSubMenu(0, 10, 0, "Quick entry");

		subMenu.add(0, 103, 1, "Quick entry with Project");
		subMenu.add(0, 102, 1, "Quick entry with Template");

		menu.add(0, 1, 1, R.string.share_new_entry).setIcon(R.drawable.ic_md_add_l);

		subMenu = menu.addSubMenu(0, 10, 2, "Entry list by");

		subMenu.add(0, 11, 1, "Projects");

		subMenu.add(0, 14, 1, "Clients");

		subMenu.add(0, 13, 1, R.string.share_tag);

		subMenu.add(0, 15, 1, R.string.share_search);

		subMenu.add(0, 16, 1, "Entry calendar");

		subMenu.add(0, 17, 1, "Entry of the week");

		// extra
		subMenu = menu.addSubMenu(1, 30, 4, "Extra features");

		subMenu.add(0, 31, 4, R.string.share_m_task_title);

		subMenu.add(0, 32, 4, R.string.share_m_expn_title);

		menu.add(0, 5, 5, R.string.share_settings);

		subMenu = menu.addSubMenu(0, 40, 99, R.string.share_scr_settings)
				.setIcon(R.drawable.ic_md_scrset_l);

		subMenu.add(1, 42, 5,
				R.string.share_display_option);

		subMenu.add(1, 41, 6,
				R.string.share_sort_option);

		subMenu.add(1, 43, 7, "Entry filter");

		subMenu.add(1, 44, 8,
				R.string.share_p_shortcut_buttons);

		return true;

	} // end fnOptionsMenu

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{

		if ( MyApp.debug )
			Log.e("ListTop", "onPrepareOptionsMenu");

		super.onPrepareOptionsMenu(menu);

		return ( true );

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if ( MyApp.debug )
			Log.e("ListTop", "onOptionsItemSelected");

		// Maps each menu id to an openScreen code or a dialog id. For example, "Quick entry with
		// Template" (102) goes to screen 11, which picks between the template picker and the
		// no-template dialog. The method returns true for every item, handled or not.
		switch ( item.getItemId() )
		{

		case 102:

			openScreen(11);
			break;

		case 103: 
			openScreen(12);
			break;

		case 101:

			openScreen(10);

			break;

		case 1:

			openScreen(0);

			break;

		case 11:

			openScreen(1);

			break;

		case 14:

			openScreen(2);

			break;

		case 13:

			openScreen(3);

			break;

		case 16:

			openScreen(4);

			break;

		case 17:

			openScreen(5);

			break;

		case 15:

			openScreen(6);

			break;

		case 31:

			openScreen(7);

			break;

		case 32:

			openScreen(8);

			break;

		case 5:

			openScreen(9);

			break;

		case 44:

			Navigator.startPrefShortcut(this);

			break;

		case 42:

			showDialog(5);

			break;

		case 41:

			showDialog(3);

			break;

		case 43:

			openEntryFilter();

			break;

		} // end switch

		return ( true );

	} // end fn

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		if ( MyApp.debug )
			Log.e("ListTop", "onContextItemSelected");

		Intent intent = new Intent();

		// Each case acts on selectedId. Edit opens EditEntry directly, delete and send open
		// managed dialogs 2 and 4, and case 6 duplicates the entry through openCreatedEntry.
		switch ( item.getItemId() )
		{

		case 0:

			intent.setClass(this, EditEntry.class);
			intent.putExtra("mExtraId", selectedId);
			startActivity(intent);

			break;

		case 1:

			showDialog(2);

			break;

		case 2:

			showDialog(4);

			break;

		case 4:

			EntrySharer.share(this, selectedId, selectedTitle);

			break;

		case 5:

			AlarmReminder remx = new AlarmReminder(this);

			remx.openAlarmPicker(selectedId, 0);

			break;

		case 6:

			openCreatedEntry();

			break;

		} // end switch

		return ( true );

	} // end fn

	@Override
	protected Dialog onCreateDialog(int whichDialog)
	{
		if ( MyApp.debug )
			Log.e("ListTop", "onCreateDialog");

		Dialog dialog = null;

		// Runs only the first time a given id is shown after creation or removal; later showDialog
		// calls reuse the cached dialog. An unknown id returns null.
		switch ( whichDialog )
		{
		case 1:
			dialog = createDateDialog();
			break;

		case 2:
			dialog = createDeleteDialog();
			break;

		case 3:
			dialog = createSortDialog();
			break;

		case 4:
			dialog = createSendDialog();
			break;

		case 5:
			dialog = createDisplayOptionDialog();
			break;

		case 21:
			dialog = createTemplatePickerDialog();
			break;

		case 22:
			dialog = createNoTemplateDialog();
			break;

		case 23:
			dialog = createProjectPickerDialog();
			break;

		case 24:
			dialog = createNoProjectDialog();
			break;

		} // end switch

		return ( dialog );

	} // end fn

	@Override
	protected void onPrepareDialog(int whichDialog, Dialog preparedDialog)
	{

	} // end fn

/////////////////////////////////////////////////////// dialogs

	public void showTimePicker()
	{

		// The picker is built once with a placeholder time of 11:59 and with 24-hour mode taken
		// from MyApp.timeFormat. Each call then overwrites the time.
		if ( timePicker == null )
		{

			timePicker = TimePickerDialog.newInstance(
					new TopTimeCreatedCallback(this), 11, 59,
					MyApp.timeFormat == 1, true);

			timePicker.setOptions(true, false, true);

		} ///// construct
		
		Calendar c = Calendar.getInstance();

		// For example, if roundTime moves 9:07 to 9:00 under the chosen mode, the picker opens at
		// hour 9, minute 0. The hour is read from HOUR_OF_DAY, so it ranges from 0 to 23.
		c.setTimeInMillis(  DateUtils2.roundTime(System.currentTimeMillis(), roundingMode));

		timePicker.setTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

		// Shown through the platform fragment manager, not the support one.
		timePicker.show(getFragmentManager(), "mTimePickerDialog");

	} // end fn showTimePicker

	public AlertDialog createNoProjectDialog()

	{

		AlertDialog dialog = new AlertDialog.Builder(this)

				.setTitle("Quick entry with Project")

				.setMessage("No project found. Please create one and try again")

				.setPositiveButton(R.string.common1_project, new TopOpenProjectsListener(this))

				.setNegativeButton(R.string.share_close, null)

				.create();

		return ( dialog );

	}

	public Dialog createProjectPickerDialog()

	{

		// The picker rows come from projectCursor, with the text01 column as the label. openScreen
		// removes this dialog before each show, so it binds the cursor opened in the most recent
		// onResume.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(
				"Quick entry with Project").setCursor(projectCursor,
				new TopProjectPickListener(this), "text01")

				.setNegativeButton(R.string.share_close, null)

				.create();

		return ( dialog );

	} // end fn

	public AlertDialog createNoTemplateDialog()

	{

		AlertDialog dialog = new AlertDialog.Builder(this)

				.setTitle("Quick entry with Template")

				.setMessage(
						"No template found. Please create one and try again\n\n"
								+ "Template is a pre-defined entry that can be reused as the basis for new time entry. "
								+ "In template, you can pre-set project, rate, note and other information.\n\nFor more detail, please check \"Template\" option in \"Settings\" screen.")

				.setPositiveButton(R.string.share_template,
						new TopOpenTemplatesListener(this))

				.setNegativeButton(R.string.share_close, null)

				.create();

		return ( dialog );

	}

	public Dialog createTemplatePickerDialog()

	{

		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(
				"Quick entry with Template").setCursor(templateCursor,
				new TopTemplatePickListener(this), "text01")

				.setNegativeButton(R.string.share_close, null)

				.create();

		return ( dialog );

	} // end fn

	public Dialog createDateDialog() {

		long referenceTime = System.currentTimeMillis();

		// Builds the new-entry dialog from EntryManager, anchored to the time at which the dialog
		// is first created.
		return entryData.createQuickEntryDialog(1, referenceTime, 3, -1L);

	} // end fn

	public AlertDialog createDeleteDialog()
	{

		AlertDialog dialog = new AlertDialog.Builder(this)

				.setTitle(R.string.share_delete)

				.setMessage("This item will be deleted.")

				.setPositiveButton(R.string.share_ok,
						new TopDeleteConfirmListener(this))

				.setNegativeButton(R.string.share_cancel, null)

				.create();

		return ( dialog );

	} // end fn

	public AlertDialog createDisplayOptionDialog()
	{

		// The checked row is read from detailLevel only at creation. Because onPrepareDialog is
		// empty, a cached copy keeps its old selection until it is removed.
		AlertDialog dialog = new AlertDialog.Builder(this)

				.setTitle(R.string.share_display_option)

				.setSingleChoiceItems(EntryManager.NOTE_FILTER_LABELS,
						detailLevel, new TopDetailLevelListener(this))

				.setPositiveButton(R.string.share_close, null)

				.create();

		return ( dialog );

	} // end fn

	public AlertDialog createSortDialog()
	{

		AlertDialog dialog = new AlertDialog.Builder(this)

				.setTitle(R.string.share_sort_option)

				.setSingleChoiceItems(EntryManager.CREATED_SORT_LABELS,
						sortOrder, new TopSortOrderListener(this))

				.setPositiveButton(R.string.share_close, null)

				.create();

		return ( dialog );

	} // end fn

	public AlertDialog createSendDialog()
	{

		AlertDialog dialog = new AlertDialog.Builder(this)

				.setTitle(R.string.share_send)

				.setItems(ShareDialogs.ShareOptionLabels, new TopSendListener(this))

				.setPositiveButton(R.string.share_close, null)

				.create();

		return ( dialog );

	} // end fn

/////////// operations

	public void initViews()
	{

		setContentView(R.layout.list_top);

		initToolbar();

		initAd();

		filterLayout = (LinearLayout) findViewById(R.id.ll_02);
		filterText = (TextView) findViewById(R.id.tv_filter);

		listGrid = (GridView) findViewById(R.id.gv_01);

		scPanelLeft = (LinearLayout) findViewById(R.id.ll_sc_l);

		scPanelRight = (LinearLayout) findViewById(R.id.ll_sc_r);

		noDataText = (TextView) findViewById(R.id.tv_nodata);

		noDataText.setText("No entry found.\n\nUse \"New entry\" in MENU to add one.");

		listGrid.setVerticalScrollBarEnabled(false);

	} // end fn

	public void initToolbar() {

		this.toolbar = (Toolbar) findViewById(R.id.toolbar);

		this.setSupportActionBar(this.toolbar);

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		setTitle("Time Punch");

		toolbar.setNavigationIcon(R.drawable.ic_md_menu_l);

		toolbar.setNavigationOnClickListener(new TopShortcutToggleListener(this));

		actionBar.setBackgroundDrawable(new ColorDrawable( ThemeColors.colors[ MyApp.theme ] ));

	} // end fn

	public void initAd()
	{

		LinearLayout mAdParent = (LinearLayout) findViewById(R.id.ll_demo_ad);

		TrialPromo mAd = new TrialPromo(this);

		mAd.attachTo(mAdParent);

	} // end fn

	public void refreshList()
	{

		String[] dbColumn = EntryManager.FULL_COLUMNS;

		String liveSelection = buildFilterQuery();

		// If the stored index is outside SORT_ORDERS, this lookup throws
		// ArrayIndexOutOfBoundsException.
		String sortType = EntryManager.SORT_ORDERS[sortOrder];

		if ( MyApp.debug ) Log.e("ListTop", "list filter selection: " + liveSelection);

		// The old cursor is closed before it is replaced. The old adapter is dropped along with
		// it, because a new adapter is built just below.
		if ( mainCursor != null )
		{
			mainCursor.close();
		}

		mainCursor = entryData.queryEntriesWithArgs( dbColumn, liveSelection,
						null, sortType);

		// Passing detailLevel here means the rows themselves change with the display option, not
		// only the column count set below.
		listAdapter = new EntryListCursorAdapter(this,
				R.layout.list_note_detail3, mainCursor, detailLevel, 6, dbHelper);

		listGrid.setAdapter(listAdapter);

		if ( detailLevel == 1 )
		{

			listGrid.setNumColumns(1);

		} else
		{
			// The column width is scaled by screen density. For example, at a density of 2.0 this
			// is 540 pixels, and AUTO_FIT fits as many columns of that width as the grid allows.
			int preferredColumnWidth = (int) ( 270.0F * MyApp.density );

			listGrid.setNumColumns( GridView.AUTO_FIT );

			listGrid.setColumnWidth( preferredColumnWidth );

		} // end if/then 1/2

	} // end fn

	public void requeryList()
	{

		// Assumes that refreshList has already created mainCursor; a null cursor would throw here.
		mainCursor.requery();

	} // end fn requeryList

	public void updateEmptyView()
	{

		// A null cursor and an empty result are handled the same way: the grid is hidden and the
		// "No entry found" text is shown.
		if ( mainCursor == null || mainCursor.getCount() <= 0 )
		{

			listGrid.setVisibility(View.GONE);

			noDataText.setVisibility(View.VISIBLE);

		} else
		{

			listGrid.setVisibility(View.VISIBLE);

			noDataText.setVisibility(View.GONE);

		} // end if/then null or size>0

	} // end fn

	public void openScreen(int whichScreen)
	{

		Intent intent = new Intent();

		// Screen codes 0 to 9 are used by the options menu and 10 to 12 by the quick-entry items.
		// The remaining codes are only reached from callers outside this method.
		switch ( whichScreen )
		{

		case 0:

			this.showDialog(1);

			break;

		case 1:

			intent.putExtra("mCurrLabelType", 0);

			intent.setClass(this, ListLabel.class);

			startActivity(intent);

			break;

		case 2:

			intent.putExtra("mCurrLabelType", 1);

			intent.setClass(this, ListLabel.class);

			startActivity(intent);

			break;

		case 3:

			intent.putExtra("mCurrLabelType", 2);

			intent.setClass(this, ListLabel.class);

			startActivity(intent);

			break;

		case 4:

			intent.setClass(this, MonthActivity.class);

			startActivity(intent);

			break;

		case 5:

			intent.setClass(this, ListEntryWk.class);

			intent.putExtra( "mExtraTime", System.currentTimeMillis());

			startActivity(intent);

			break;

		case 6:

			intent.setClass(this, ViewSearch.class);

			startActivity(intent);

			break;

		case 7:

			intent.setClass(this, ListTaskHeader.class);

			startActivity(intent);

			break;

		case 8:

			intent.setClass(this, ListExpnHeader.class);

			startActivity(intent);

			break;

		case 9:

			intent.setClass(this, MyPref.class);

			startActivity(intent);

			break;

		// The time picker's callback uses timeMode, so it is reset here before each quick entry.
		case 10:
			timeMode = 0;

			showTimePicker();

			break;

		case 11:

			// If the cursor is empty, the no-template dialog is shown instead of the picker, which
			// would otherwise open with no rows.
			if ( templateCursor.getCount() == 0 )
			{
				showDialog(22);
			} else
			{
				// The cached picker would still be bound to a cursor that was closed in an earlier
				// onPause, so it is removed and then built again.
				removeDialog(21);

				showDialog(21);
			} // end if missing, 1/2

			break;

		case 12:

			if ( projectCursor.getCount() == 0 )
			{
				showDialog(24);
			} else
			{
				removeDialog(23);

				showDialog(23);
			} // end if missing, 1/2

			break;

		case 13:

			intent.setClass(this, PrefTemplate.class);

			startActivity(intent);

			break;

		case 14:

			new HelpDialog(this).create().show();

			break;

		case 15:

			intent.setClass(this, ViewUpdate.class);

			startActivity(intent);

			break;

		case 16:

			intent.setClass(this, ViewDelete.class);
			startActivity(intent);

			break;

		case 17:

			Navigator.startQuickCreate(this, 10, -1L);

			break;

		case 18:

			// Counts the rows of f001 where text05 is 'M' directly in the database, instead of
			// using templateCursor. A zero count shows the same dialog as screen 11.
			if ( dbHelper.countRows("f001", "text05='M'") == 0 )
			{
				showDialog(22);

			} else
			{
				Navigator.startQuickCreate(this, 11, -1L);

			} ///// end if missing, 1/2

			break;

		case 19:

			Navigator.startQuickCreate(this, 0, -1L);

			break;

		case 20:

			Navigator.startQuickCreate(this, 3, -1L);

			break;

		} // end switch

	} // end fnOpenScreen

	public String buildFilterQuery()
	{

		// Builds the WHERE clause for the main list from the saved project, client and tag
		// filters, and updates the filter label as a side effect.
		LabelSelection projectSelection = null;
		LabelSelection tagSelection = null;
		LabelSelection clientSelection = null;

		// === 1 : build local master copies

		tagSelection = new LabelSelection();
		clientSelection = new LabelSelection();
		projectSelection = new LabelSelection();

		Cursor tagCursor = null;

		// Each label list is loaded in full from its own cursor, and the cursor is closed at once.
		// Only the selection objects are kept.
		tagCursor = filterData.getTagCursor();
		tagSelection.loadFromCursor(tagCursor);
		tagCursor.close();

		Cursor projectCursor = filterData.getProjectCursor();
		projectSelection.loadFromCursor(projectCursor);
		projectCursor.close();

		Cursor clientCursor = filterData.getClientCursor();
		clientSelection.loadFromCursor(clientCursor);
		clientCursor.close();

		// The filters are saved as CSV strings of ids. An empty string is the default when nothing
		// is saved.
		String projectId = prefs.getString("key_main_list_filter_loc", "");
		String clientId = prefs.getString("key_main_list_filter_cat", "");
		String tagId = prefs.getString("key_main_list_filter_tag", "");

		// Selection goes through the loaded label lists, so the CSV that comes back later is built
		// by LabelSelection and is not the raw preference text.
		projectSelection.selectFromCsv(projectId);
		clientSelection.selectFromCsv(clientId);
		tagSelection.selectFromCsv(tagId);

		// === 2 : prepare built queries

		String projectSelectionCsv;
		String clientSelectionCsv;
		String tagSelectionCsv;

		projectSelectionCsv = projectSelection.selectedIdsCsv();

		clientSelectionCsv = clientSelection.selectedIdsCsv();

		tagSelectionCsv = tagSelection.selectedIdsCsv();

		// === 3 : build query

		StringBuilder queryBuilder = new StringBuilder();

		// The base condition is always present, so the builder is never empty below. Every filter
		// that follows is therefore joined with AND.
		queryBuilder.append("text05 ='N' ");

		// For example, with the project CSV "3,7" and the tag CSV "5", the clause becomes text05
		// ='N' AND inte03 IN (3,7) AND _id IN ( SELECT inte01 FROM l002 WHERE inte02 IN (5) ). Any
		// filter whose CSV is null or empty is left out.
		if ( projectSelectionCsv != null && projectSelectionCsv.length() > 0 )
		{
			if ( queryBuilder.length() > 0 )
			{
				queryBuilder.append(" AND ");
			}
			queryBuilder
					.append("inte03 IN ("
							+ projectSelectionCsv + ")");
		}

		if ( clientSelectionCsv != null && clientSelectionCsv.length() > 0 )
		{
			if ( queryBuilder.length() > 0 )
			{
				queryBuilder.append(" AND ");
			}
			queryBuilder
					.append("inte04 IN ("
							+ clientSelectionCsv + ")");
		}

		if ( tagSelectionCsv != null && tagSelectionCsv.length() > 0 )
		{
			if ( queryBuilder.length() > 0 )
			{
				queryBuilder.append(" AND ");
			}
			// Tags go through l002: an entry matches if its _id appears as inte01 in any row whose
			// inte02 is one of the selected tag ids.
			queryBuilder
					.append("_id IN ("
							+ " SELECT inte01 FROM l002 WHERE inte02 IN ("
							+ tagSelectionCsv + ") ) ");
		}

		// === 4 : feedback ui

		updateFilterLabel(projectSelection, clientSelection,
				tagSelection);

		// The clause is passed to queryEntriesWithArgs with null arguments, so the ids are part of
		// the SQL text itself.
		return ( queryBuilder.toString() );

	} // end fn

	public void loadTemplateCursor()
	{

		// The caller owns this cursor; onPause closes it.
		templateCursor = entryData
				.queryTemplates();

	}

	public void loadProjectCursor()
	{

		// Projects are sorted by name, ignoring case, so the picker lists them alphabetically.
		projectCursor = projectData.queryByName(
				"text01 COLLATE NOCASE");
	}

	public void openCreatedEntry()
	{

		long[] childIdArray = null;

		// duplicateEntry returns the new row's id. Any value of 0 or less is treated as a failure
		// and shows a toast.
		long id = entryData.duplicateEntry( selectedId);

		if ( id > 0 )
		{

			Intent intent = new Intent();

			intent.setClass(this, ViewEntry.class);

			// No list of sibling ids and a position of -1 are passed, so ViewEntry receives only
			// the new entry's id.
			intent.putExtra("mExtraNoteIdArray",
					childIdArray);

			intent.putExtra("mExtraNotePosition", -1);

			intent.putExtra("mExtraId", id);

			startActivity(intent);

		} else
		{
			Toast.makeText(this, R.string.share_creation_failed, Toast.LENGTH_SHORT)
					.show();
		} ////// end if success 1/2

	} // end fn

	public void checkPasscode()
	{

		String ppkey = "";

		try
		{
			// If encryption throws, the exception is ignored and ppkey keeps its initial value.
			ppkey = Crypto.encrypt("YOUR_PASSCODE_KEY", "" );
		} catch ( Exception e )
		{
		} ///// end try catch

		// This flag is cleared again in onBackPressed, so leaving by the back key asks for the
		// passcode on the next launch.
		boolean passPasscode = prefs.getBoolean( "key_pass_passcode", false);

		boolean codeEnabled = prefs.getBoolean( "lock_enabled", false);

		// When no passcode is stored, the default ppkey is returned, so the two values match and
		// no passcode is asked for.
		String currPasscode = prefs.getString( "lock_passcode", ppkey);

		// ask for the passcode unless it is unset or was already passed
		if ( codeEnabled && !ppkey.equals(currPasscode) && !passPasscode) 
		{

			Intent passcodeIntent = new Intent();

			passcodeIntent.setClass(this, ViewPasscode.class);

			passcodeIntent.putExtra("mExtraMode", 0);

			this.startActivity(passcodeIntent);

			// This screen finishes itself, so the list is reached again only by launching it anew.
			this.finish();

		} // end if codeEnabled

	} // end fn

	public void updateFilterLabel(LabelSelection projectIds,
			LabelSelection clientIds, LabelSelection tagIds)
	{

		StringBuilder filterBuilder = new StringBuilder();

		// A selection with no ids adds nothing to the label, whatever describeSelection would
		// return.
		if ( projectIds == null || projectIds.ids == null || projectIds.ids.length <= 0 )
		{

		} else
		{

			String projectsText = projectIds.describeSelection();

			if ( projectsText != null && projectsText.length() > 0 )
			{
				if ( filterBuilder.length() > 0 )
				{
					// Segments are joined by a bullet only after the first one. For example, a
					// project text and a tag text become "projects • tags".
					filterBuilder.append(" \u2022 ");
				}
				filterBuilder.append(projectsText);
			} //// end if project label 

		} ///// end if projects selected, 1/2

		if ( clientIds == null || clientIds.ids == null || clientIds.ids.length <= 0 )
		{

		} else
		{

			String clientsText = clientIds.describeSelection();

			if ( clientsText != null && clientsText.length() > 0 )
			{
				if ( filterBuilder.length() > 0 )
				{
					filterBuilder.append(" \u2022 ");
				}
				filterBuilder.append(clientsText);
			} //// end if client label 

		} ///// end if clients selected, 1/2

		if ( tagIds == null || tagIds.ids == null || tagIds.ids.length <= 0 )
		{

		} else
		{

			String tagsText = tagIds.describeSelection();

			if ( tagsText != null && tagsText.length() > 0 )
			{
				if ( filterBuilder.length() > 0 )
				{
					filterBuilder.append(" \u2022 ");
				}
				filterBuilder.append(tagsText);
			} //// end if tag label 

		} ///// end if tags selected, 1/2

		// If no segment was added, the filter line is hidden, so an unfiltered list has no empty
		// banner.
		if ( filterBuilder != null && filterBuilder.length() > 0 )
		{
			filterText.setVisibility(View.VISIBLE);
			filterText.setText(filterBuilder.toString());
		} else
		{
			filterText.setVisibility(View.GONE);
		} // end if filter is null, 1/2

		if ( AppConfig.debug ) Log.e("ListTop", "filter: " + filterBuilder.toString());

	} // end fn

	public void openEntryFilter()
	{

		// Opens the filter preference screen with the argument 1. The new filter takes effect only
		// when the list is rebuilt through refreshList.
		Navigator.startPrefFilter(this, 1);

	}

} // end class
