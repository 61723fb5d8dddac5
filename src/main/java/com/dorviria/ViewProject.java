/*
 * Shows one project or client, chosen by the `requestType` (0 or 1) and `labelId` extras, on three
 * pager pages: an overview with detail tables, totals and attachments; the list of time entries;
 * and a month calendar. `onCreate` builds the views, opens the `DbAdapter` and loads preferences
 * before it creates the data helpers and the entry cursor, and `onResume` re-queries and redraws
 * all three pages each time the screen returns. Menu, context and select-bar actions open numbered
 * managed dialogs whose listener objects receive this activity and call back into its public
 * methods. Fields such as `entryId`, `attachment`, `labelList`, `mergeTargetIdx` and `selectMode`
 * carry the chosen item from the action to that dialog. Attachment picking passes the attachment
 * type as the request code, so `launchPicker`, `onActivityResult` and `attachPickedResult` agree
 * on one numbering.
 */
package com.dorviria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.britenex.share.mod.contact.Contact;
import com.britenex.share.mod.contact.ContactManager;
import com.britenex.share.mod.file.ListFilePickr;
import com.britenex.share.mod.adapter.GridIconAdapter;
import com.britenex.share.mod.calendar.PeriodCalculator;
import com.britenex.share.mod.recorder.SoundRecorder;
import com.britenex.share.mod.send.EntryShareSender;
import com.britenex.share.mod.theme.ThemeColors;
import com.britenex.share.utils.BitmapDrawableEx;
import com.britenex.share.utils.DateUtils2;
import com.britenex.share.utils.FileOps;
import com.britenex.share.utils.FileUtils;
import com.britenex.timepunchdemz.R;
import com.britenex.dorviria.adapter.EntryListCursorAdapter;
import com.dorviria.data.AttachmentManager;
import com.dorviria.data.AttachmentRow;
import com.dorviria.data.ClientData;
import com.dorviria.data.ClientOper;
import com.dorviria.data.ContactList;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.EntryManager;
import com.dorviria.data.EntrySummary;
import com.dorviria.data.LabelSelection;
import com.dorviria.data.MediaStore2;
import com.dorviria.data.MyApp;
import com.dorviria.data.Navigator;
import com.dorviria.data.ProjectLists;
import com.dorviria.data.ProjectOps;
import com.dorviria.data.QuickActionBar;
import com.dorviria.data.ShareDialogs;
import com.dorviria.data.ProjectData;
import com.dorviria.data.TimeStampData;
import com.britenex.dorviria.mod.alarm.AlarmReminder;
import com.dorviria.mod.calendar.MonthActivity;
import com.dorviria.mod.calendar.MonthView2;
import com.britenex.dorviria.mod.expn.ExpenseCreator;
import com.britenex.dorviria.mod.task.TaskCreator;
import com.britenex.dorviria.trial.EntrySharer;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Many fields are package-private, and the listener, thread and task classes built here all take
 * this activity in their constructor, so a renamed or retyped field can reach beyond this class.
 */
public class ViewProject extends android.support.v7.app.AppCompatActivity {

	private static final String CLASS_NAME = "ViewProject";
	public final static int[] pjtClnTypes = {0,1};
	
	/**
	 * Shared by every helper created in `onCreate`. It is opened after `initViews` and closed in
	 * `onDestroy`, after the cursors taken from it.
	 */
	DbAdapter dbHelper;
	
	/**
	 * Runs the entry queries, deletes and updates, and builds the quick-entry dialogs (ids 0 and
	 * 51).
	 */
	EntryManager entryLoader;
	/**
	 * Binds `entryCursor` to the grid and holds the multi-select positions read by delete, move
	 * and the select counter.
	 */
	EntryListCursorAdapter entryAdapter;
	
	/**
	 * Supplies the label cursor that `loadLabelList` reads, and deletes tags for `requestType` 2.
	 */
	ProjectLists labelDao;
	private ProjectOps projectDao;
	private ClientOper clientDao;
	
	/**
	 * Filled by `loadLabelList`. Its `ids` and `names` share one index, and `mergeTargetIdx`
	 * points into both.
	 */
	private LabelSelection labelList;
	
	private LayoutInflater inflater;
	
	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	/**
	 * 0 is normal browsing; 1 shows `selectBar` and lets delete and move act on the grid
	 * selection. The back key leaves mode 1 before it closes the screen.
	 */
	int selectMode = 0;
	
	/**
	 * The attachment row the attachment context actions, delete dialogs and preview act on.
	 * `attachPickedResult` replaces it with a fresh row on every pick.
	 */
	AttachmentRow attachment;
	
	// [0 = Project, 1 = Client]
	public final static String[][] menuLabels = {
		{"Project...", "Edit project", "Delete project", "Merge to other project"}, 
		{"Client...", "Edit client", "Delete client", "Merge to other client"}
	};

	AttachmentManager attachmentDao;
	/**
	 * Rebuilt by `fillProjectDetails` or `fillClientDetails`. Its item count decides whether
	 * `webLinkButton` shows, and its labels fill dialog 50.
	 */
	ContactList linkList;
	
	/**
	 * Replaced only by `loadEntries` and re-queried in place by `refreshEntries`. Grid positions
	 * index this cursor, and column 0 is read as the entry id.
	 */
	Cursor entryCursor;
	/**
	 * Reopened by `launchPicker` type 6 and bound to dialog 31. The same applies to
	 * `expenseCursor` with type 7 and dialog 33. The previous cursor is closed first.
	 */
	Cursor taskCursor;
	Cursor expenseCursor;
	
	/**
	 * Set by `updateTitle`. The rename dialog is prefilled with it each time it opens.
	 */
	String title;
	
	/**
	 * Stays 0 (project) when the intent carries no extras.
	 */
	public int requestType;
	/**
	 * With -1, `loadEntries` lists entries that have no project or client. The label submenu is
	 * then left out, and a cancelled picker result closes the screen.
	 */
	long labelId; // id of the project, client or tag
	/**
	 * Used by the single-entry context actions, and by delete and move when select mode is off.
	 */
	long entryId; // id of the selected entry	
	/**
	 * Passed unchanged to `EntrySharer.share` by context item 4.
	 */
	String entryLink;
	
	/**
	 * Indexes match the pager page and `tabPos`: 0 overview, 1 time entries, 2 calendar.
	 * `onPrepareOptionsMenu` and `deleteSelectedEntries` rely on this order.
	 */
	private static String[] tabTitles = {"Overview", "Time entries", "Calendar"};
	private static final int[] tabViewIds = {
		R.id.tv_tab0,
		R.id.tv_tab1,
		R.id.tv_tab2};
	
	/**
	 * `detailTables[0]` receives the label's own fields and `detailTables[1]` the entry totals,
	 * and both are cleared on each refresh.
	 */
	private static final int[] tableIds = {
		R.id.tbl_11,
		R.id.tbl_12};
	
	/**
	 * Derived from the id arrays, so adding a tab id resizes `tabViews` and the loop in
	 * `refreshTabs`.
	 */
	static final int tabCount = tabViewIds.length; 
	private static final int tableCount = tableIds.length;
	
	private ImageView webLinkButton;
	private ImageView addButton;
	
	private TextView[] tabViews = new TextView[tabCount];
	private TableLayout[] detailTables = new TableLayout[tableCount];
	
	/**
	 * Its current item is the source of `tabPos`; `refreshTabs` reads it back and stores it.
	 */
	ViewPager pager;
	private ProjectPagerAdapter pagerAdapter;
	
	TableLayout detailTable;
	private LinearLayout tabBar;
	/**
	 * Built once in `initViews` and set on whichever tab is selected in `refreshTabs`.
	 */
	private Drawable selectedTabBg;
	LinearLayout summaryPanel;
	LinearLayout listPanel;
	private TextView monthText;
	LinearLayout calendarPanel;
	ViewSwitcher calendarSwitcher;
	private TextView summaryText;
	private GridView listView;
	private TextView noDataText;
	
	/**
	 * `moveCalendarTo` uses the slide-down pair when the new month is earlier than the shown one,
	 * and the slide-up pair otherwise.
	 */
	private Animation slideDownIn;
	private Animation slideDownOut;
	private Animation slideUpIn;
	private Animation slideUpOut;
	
	
	/**
	 * Month last moved to by `moveCalendarTo`. `selectedTimeMs` is the chosen calendar time read
	 * by the day dialogs and the calendar report.
	 */
	Time calTime;
	long selectedTimeMs;
	private boolean ignoreUpdates = false;
	
	
	/**
	 * Set by `launchPicker`. `photoFilePath` is also written to preferences, because the field is
	 * lost if the activity is recreated while the camera runs.
	 */
	private String voiceFilePath;
	private String photoFilePath;
	private long photoTimeMs;
	private long voiceTimeMs;
	/**
	 * Image paths whose thumbnails the thumbnail threads create. It is replaced by
	 * `scanMissingThumbs` and by context item 44, and read by `generateMissingThumbs`.
	 */
	private List<String> missingThumbs;
	
	/**
	 * Hidden until select mode; `onActionClick` blocks actions `iv_02` to `iv_05` while its
	 * `currentPage` is zero or less.
	 */
	private QuickActionBar selectBar;
	/**
	 * Created with the preview dialog (65) and refilled by `updateAttachmentPreview` every time
	 * that dialog is shown.
	 */
	ImageView thumbView;
	TextView titleView;
	TextView contentView;
	boolean hasDetails;
	/**
	 * Held in a field so `onPrepareDialog` can put the current title into it each time dialog 13
	 * opens.
	 */
	EditText renameText;
	
	
	/**
	* Path of the picked file, or the id of the picked task or expense list.
	**/
	String generalFilePath;
	
	/**
	 * Read from `PeriodCalculator` in `initCalendar` and exposed through `getFirstDayOffset`.
	 */
	private int firstDayOffset;
	
	private static int pendingCount = 0;
	private static String pendingTag = "";
	
	int selectedPos;
	int listType;      // 0 = task list, 1 = expense list
	
	int flag;
	long alarmTime;
	
	/**
	 * `onPrepareDialog` sets it to 0 for dialog 12 and to 1 for dialog 14. Both dialogs come from
	 * `createMergeDialog`.
	 */
	int mergeMode;  // 0 = change the label of entries, 1 = merge the label
	/**
	 * Starts at the current label's index in `createMergeDialog` and indexes `labelList.ids` in
	 * `mergeIntoLabel` and `moveEntriesToLabel`.
	 */
	int mergeTargetIdx;
	
	/**
	 * Saved under a separate preference key for each `requestType`, so project and client screens
	 * each reopen on their own last tab.
	 */
	int tabPos;
	
	/**
	 * Indexes `EntryManager.SORT_ORDERS`, and matches the choices of `CREATED_SORT_LABELS` in the
	 * sort dialog. `detailLevel` is handed to the entry adapter and the display dialog.
	 */
	int sortOrder;
	int detailLevel;
	
	private int todoSortOrder;
	private int expnSortOrder;
	
	Toolbar toolbar;
	
	boolean isSelecting;

	/**
	 * Created with the activity and bound to it through the handler's constructor.
	 */
	final Handler uiHandler = new ViewProjectMessageHandler(this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApp.debug) Log.e(CLASS_NAME, "onCreate");
		
		// `requestType` must be read before `initViews`, because `initSelectBar` inside it picks
		// an icon by `requestType`.
		Bundle extras = getIntent().getExtras(); 
	    if (extras != null) { 
	    	requestType = extras.getInt("mExtraRequestType"); 
	    	labelId = extras.getLong("mExtraLabelId"); 
	    }
	    
	    if (MyApp.debug) Log.e(CLASS_NAME, "mExtraListType:" + requestType);
		
		inflater = LayoutInflater.from(this);
		
		dbHelper = new DbAdapter(this);
		
		entryLoader = new EntryManager(this, dbHelper);
		
		labelList = new LabelSelection();
		
		attachmentDao = new AttachmentManager(this, dbHelper);
		linkList = new ContactList();
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		
		// Must run before anything below, since `loadEntries`, `bindHeaderButtons` and the pager
		// use the views found here.
		initViews();
		
		dbHelper.open();
		
		// Runs before `loadEntries` and `setCurrentItem`, which need `sortOrder`, `detailLevel`
		// and `tabPos`.
		loadPrefs();
		
		labelDao = new ProjectLists(this, dbHelper);
		projectDao = new ProjectOps(this, dbHelper);
		clientDao = new ClientOper(this, dbHelper);
		
		pagerAdapter = new ProjectPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		
		bindHeaderButtons();
		
		// Opens `entryCursor` before `onResume`, whose refreshes summarize it.
		loadEntries();
		
		initCalendar();
		
		// Restores the saved tab. `refreshTabs` then reads the pager back, stores the position,
		// styles the tabs and rebuilds the menu.
		pager.setCurrentItem(tabPos, true);
		refreshTabs();
		
	}
	

	@Override
	protected void onResume() {
		// Every return to the screen, for example from an entry editor, rereads preferences and
		// redraws all three pages.
		loadPrefs();
		
		// Runs before `refreshDetails`, whose asynchronous attachment load can then find the
		// thumbnails the scan queued.
		scanMissingThumbs();
		updateTitle();
		refreshEntries();
		refreshDetails();
		refreshCalendar();
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The cursors are closed before `dbHelper.close()`, as all of them come from that
		// database.
		if (entryCursor != null)
			entryCursor.close();
		
		if (taskCursor != null)
			taskCursor.close();
		
		if (expenseCursor != null)
			expenseCursor.close();
		
		dbHelper.close();
		
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (MyApp.debug) Log.e(CLASS_NAME, "onActivityResult-start: requestCode:" + requestCode
				+ ", resultCode: " + resultCode);
		
		// A cancelled picker on the unassigned-entries screen (`labelId` -1) closes the whole
		// screen; otherwise the result is ignored.
		if (resultCode != RESULT_OK)
		{
			if (labelId == -1) finish();
			return;
		}
		
		switch (requestCode)
		{
			// The camera wrote to the `EXTRA_OUTPUT` path chosen in `launchPicker`, so no uri is
			// needed. Types 6 and 7 never arrive here, since `launchPicker` shows dialogs for them
			// instead.
			case 0:        // take photo 
				attachPickedResult(null, requestCode);
				break;
				
			case 1:
			case 2:
			case 3:
			case 4:
			case 8:     // select contact
				// Gallery, video, audio and contact picks must deliver a non-empty data uri, and
				// each missing part gets its own error toast.
				if (intent == null)
				{
					Toast.makeText(this, "Error 200\nIntent not received", Toast.LENGTH_LONG).show();
					return;
				}
				
				Uri uri = intent.getData();
				
				if (uri == null)
				{
					Toast.makeText(this, "Error 201\nContent uri not received", Toast.LENGTH_LONG).show();
					return;
				}
					
				String uriString = uri.toString();
				
				if (uriString == null || uriString.length() == 0)
				{
					Toast.makeText(this, "Error 202\nContent uri not received", Toast.LENGTH_LONG).show();
					return;
				}
				
				attachPickedResult(uri, requestCode);
				break;
				
			case 5:    // pick a file
				// When the extra is missing, `generalFilePath` keeps its earlier value and
				// `attachPickedResult` still runs and checks that path.
				Bundle extra = intent.getExtras(); 
			    if (extra != null)
			    	generalFilePath = extra.getString("mExtrageneralFile");
			    else
			    	Toast.makeText(this, "Error 204\nIntent,extra not received", Toast.LENGTH_LONG).show();
			    
				attachPickedResult(null, requestCode);
				break;
		}
		
		if (MyApp.debug) Log.e(CLASS_NAME, "onActivityResult-end");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Defaults: sort order 1, detail level 0, first tab and task/expense sort 0. The tab key
	 * differs by `requestType`.
	 */
	public void loadPrefs()
	{
		sortOrder = prefs.getInt("key_listentry_sort_order", 1);
		detailLevel = prefs.getInt("key_listentry_detail_level", 0);
        
        if (requestType == 0) 
        	tabPos = prefs.getInt("listentry_withview_pjt_tab_pos", 0);
        else
        	tabPos = prefs.getInt("listentry_withview_cln_tab_pos", 0);
        
        todoSortOrder = prefs.getInt("todo_sort_order", 0);
        expnSortOrder = prefs.getInt("expn_sort_order", 0);
	}
	
	@Override
	public void onBackPressed() {
		if (selectMode == 1)
			toggleSelectMode();
		else
			super.onBackPressed();
	}

	/**
	 * Items 0 to 3 are always added. Items 10 to 13 are added only for a real label (`labelId` >=
	 * 0), and items 30 to 32 hold the settings. `onPrepareOptionsMenu` then hides items per tab.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuItem mi;
		
		mi = menu.add(0, 0, 1, R.string.share_select).setIcon(R.drawable.ic_md_check_l);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		mi = menu.add(0, 1, 1, R.string.share_new_entry).setIcon(R.drawable.ic_md_add_l);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		mi = menu.add(0, 2, 1, R.string.share_edit).setIcon(R.drawable.ic_md_edit_l);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		menu.add(0, 3, 1, "Report & Export").setIcon(R.drawable.ic_md_list_l);
		
		// The submenu row is picked by `requestType`, and the item order places delete (13) before
		// merge (12).
		if (labelId >= 0)
		{
			SubMenu sm = menu.addSubMenu(0, 10, 2, menuLabels[requestType][0]);
			sm.setIcon(ProjectLists.iconIds[requestType]);
			sm.add(0, 11, 1, menuLabels[requestType][1]);
			sm.add(0, 13, 2, menuLabels[requestType][2]);
			sm.add(0, 12, 3, menuLabels[requestType][3]);
		}
		
		SubMenu sm2 = menu.addSubMenu(0, 30, 99, R.string.share_scr_settings)
			.setIcon(R.drawable.ic_md_scrset_l); 

		sm2.add(1, 32, 5, R.string.share_display_option);
		sm2.add(1, 31, 6, R.string.share_sort_option);
		
		return true;
	}
	
	/**
	 * Runs again after each `invalidateOptionsMenu` from `refreshTabs`. Example: on tab 1, select,
	 * new entry, report and settings show, and edit hides.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		if (tabPos == 0) // overview
		{
			menu.findItem(0).setVisible(false);
			menu.findItem(1).setVisible(false);
			menu.findItem(2).setVisible(true);
			menu.findItem(3).setVisible(false);
			menu.findItem(30).setVisible(false);
		}
		else if (tabPos == 1) // time entries
		{
			menu.findItem(0).setVisible(true);
			menu.findItem(1).setVisible(true);
			menu.findItem(2).setVisible(false);
			menu.findItem(3).setVisible(true);
			menu.findItem(30).setVisible(true);
		}
		else // calendar
		{
			menu.findItem(0).setVisible(false);
			menu.findItem(1).setVisible(true);
			menu.findItem(2).setVisible(false);
			menu.findItem(3).setVisible(true);
			menu.findItem(30).setVisible(false);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		
		switch (item.getItemId()) {
		
		case 0:
			toggleSelectMode();
			break;
		
		case 1:
			showDialog(0);
			break;
			
		case 2:  // edit project/client entry
			if (requestType == 0)
				intent.setClass(this, EditProject.class);
			else
				intent.setClass(this, EditClient.class);
			
			intent.putExtra("mExtraLabelId", labelId);
			startActivity(intent);
			break;
			
		// Reports start only from the entry and calendar tabs. Tab 1 passes time 0, which
		// `launchReport()` turns into now. Tab 2 passes the selected calendar day.
		case 3:   // Report & Export
			
			// Reports start only from the entry and calendar tabs. Tab 1 passes time 0, which
			// launchReport() turns into now. Tab 2 passes the selected calendar day.
			if (tabPos == 1)
			{
				launchReport(R.id.tv_title133, 0);
			}
			else if (tabPos == 2)
			{
				launchReport(R.id.tv_title131, selectedTimeMs);
			}
			
			break;
			
		case 11:
			if (requestType == 2)
			{
				showDialog(13);
			}
			else if (requestType == 0)
			{
				intent.setClass(this, EditProject.class);
				intent.putExtra("mExtraLabelId", labelId);
				startActivity(intent);
			}
			else if (requestType == 1)
			{
				intent.setClass(this, EditClient.class);
				intent.putExtra("mExtraLabelId", labelId);
				startActivity(intent);
			}
			break;
			
		// `removeDialog(14)` discards the cached merge dialog, so `createMergeDialog` rebuilds it
		// from the labels just loaded.
		case 12:
			loadLabelList();
			
			if (labelList.ids == null)
				Toast.makeText(this, "No " + ProjectLists.typeNames[requestType] 
						+ " found", Toast.LENGTH_SHORT).show();
			else
			{
				removeDialog(14);
				showDialog(14);
			}
			break;
			
		case 13:
			showDialog(15);
			break;
			
		case 31:
			showDialog(1);
			break;
			
		case 32:
			showDialog(5);
			break;
		}
		
		return true;
	}

	/**
	 * Item ids 0 to 6 act on `entryId`, and ids 40 to 44 act on the `attachment` field.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent intent = new Intent();
		
		switch (item.getItemId()) {
		case 0:  // edit entry
			intent.setClass(this, EditEntry.class);
			intent.putExtra("mExtraId", entryId);
			startActivity(intent);
			break;
		case 1:  // delete entry
			showDialog(4);
			break;
		case 2:  // send
			showDialog(2);
			break;
		case 3:  // move to other label
			// Removing dialog 12 before showing it rebuilds the choice list with the fresh labels
			// and preselects the current label.
			loadLabelList();
			
			if (labelList.ids == null || labelList.ids.length == 0)
				Toast.makeText(this, "No " + ProjectLists.typeNames[requestType] 
						+ " found", Toast.LENGTH_SHORT).show();
			else
			{
				removeDialog(12);
				showDialog(12);
			}
			break;
		case 4:
			EntrySharer.share(this, entryId, entryLink);
			break;
		case 5:  // set reminders
			new AlarmReminder(this).openAlarmPicker(entryId, 0);
			break;
		case 6:
			duplicateAndOpenEntry();
			break;
		case 40:  // open attachment
			MediaStore2.openMedia(this, attachment.path, attachment.type);
			break;
		case 41:  // attachment detail
			showDialog(65);
			break;
		// Picks the delete dialog variant by attachment type. Types 0, 1, 3 and 4 use 63
		// (`createDeleteDialog(1)`, one positive button), type 8 uses 64 (mode 2, one neutral
		// button), and all others use 62 (mode 0, both buttons).
		case 42:  // attachment delete
			if (attachment.type == 0 || attachment.type == 1
					|| attachment.type == 3 || attachment.type == 4)
				showDialog(63);
			else if (attachment.type == 8)
				showDialog(64);
			else
				showDialog(62);
			break;
		case 43:  // attachment share
			EntryShareSender sender = new EntryShareSender(this);
			
		 	// Images go through `sendFiles` with a one-item list; every other type goes through
		 	// `sendFile` with a `File`.
		 	if (attachment.type == 0 || attachment.type == 1)
		 	{
			 	List<String> fileList = new ArrayList<String>();
			 	fileList.add(attachment.path);		 	
			 	sender.sendFiles("", "", fileList);
		 	}
		 	else
		 	{
		 		sender.sendFile("", "", new File(attachment.path));
		 	}
			break;
		case 44:  // re-generate thumbnail
			File imgFile = new File(attachment.path);
			// The thumbnail name is label id, underscore and image name; for example label 5 and
			// `a.jpg` give `5_a.jpg`. This matches the names `scanMissingThumbs` and
			// `buildAttachmentView` look up.
			File thumbFile = new File(MyApp.thumbDir, labelId + "_" + imgFile.getName());
			
			boolean deleted = FileOps.deleteFile(thumbFile);
			loadAttachmentsAsync();
			
			if (MyApp.debug) Log.e(CLASS_NAME, "re-generating thumb: " + attachment.path
					+ ", " + thumbFile.isFile() + ", " + deleted);
			
			// Regenerates only when the original still exists and the thumbnail is gone.
			// `missingThumbs` is replaced by a one-item list for the thread.
			if (imgFile.isFile() && !thumbFile.isFile())
			{
				missingThumbs = new ArrayList<String>();
				missingThumbs.add(attachment.path);
				new ViewProjectRegenThumbThread(this).start();
			}
			break;
		}
		
		return true;
	}
	
	/**
	 * An id of 0 or less from `duplicateEntry` counts as failure. Otherwise `ViewEntry` opens the
	 * copy with no id array and position -1.
	 */
	public void duplicateAndOpenEntry()
	{
		long newId = entryLoader.duplicateEntry(entryId);
		
		if (newId > 0)
		{
			Intent intent = new Intent();
			intent.setClass(this, ViewEntry.class);
			intent.putExtra("mExtraNoteIdArray", (long[]) null);
			intent.putExtra("mExtraNotePosition", -1);
			intent.putExtra("mExtraId", newId);
			startActivity(intent);
		}
		else
		{
			Toast.makeText(this, R.string.share_creation_failed, 
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Its message is replaced in `onPrepareDialog` (id 66) with one that includes the attachment
	 * path.
	 */
	public AlertDialog createMissingFileDialog()
	{
		return new AlertDialog.Builder(this)
			.setTitle(R.string.noteedit_file_not_found)
			.setMessage(R.string.noteedit_no_attachment)
			.setNeutralButton(R.string.share_delete, new ViewProjectMissingFileDeleteListener(this))
			.setNegativeButton(R.string.share_cancel, null)
			.create();
	}
	
	/**
	 * Managed dialogs are built once per id and cached until `removeDialog`, which is why callers
	 * remove dialogs 12, 14, 31 and 33 before showing them. Ids 12 and 14 share one builder, and
	 * unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		case 0:
			return createAddDialog();
			
		case 1:
			return createSortOptionDialog();
			
		case 2:
			return createShareDialog();
			
		case 4:
			return createDeleteEntryDialog();
			
		case 5:
			return createDisplayOptionDialog();
			
		case 6:
			return createDeleteSelectedDialog();
			
		case 12:
			return createMergeDialog();
			
		case 13:
			return createRenameDialog();
			
		case 14:
			return createMergeDialog();
			
		case 15:
			return createDeleteLabelDialog();
			
		case 31:
			return createTaskDialog();
			
		case 33:
			return createExpenseDialog();
			
		case 35:
			return createNewLabelDialog();
			
		case 50:
			return createLinksDialog();
			
		case 51:
			return createDateDialog();
			
		case 52:
			return createDeleteDayDialog();
			
		case 53:
			return createEventsDialog();
			
		case 61:
			return createAttachmentDialog();
			
		case 62:
			return createDeleteDialog(0);
		case 63:
			return createDeleteDialog(1);
		case 64:
			return createDeleteDialog(2);
		case 65:
			return createAttachPreviewDialog();
		case 66:
			return createMissingFileDialog();
		}
		
		return dialog;
	}

	/**
	 * Runs on every show of a cached dialog, so per-show state goes here. For example, the merge
	 * mode and title for 12 and 14, or the rename text for 13.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		String msg;
		
		switch (id) {
		case 12:
			mergeMode = 0;
			dialog.setTitle("Change " + ProjectLists.typeNames[requestType]);
			break;

		case 13:
			renameText.setText(title);
			break;
		
		case 14:
			mergeMode = 1;
			dialog.setTitle("Merge to other " + ProjectLists.typeNames[requestType]);
			break;
			
		case 50:
			// Rebuilds the labels of the current `linkList`, which the detail refresh may have
			// replaced since the dialog was built.
			linkList.buildLabels();
			break;
			
		case 65:
			updateAttachmentPreview();
			break;
			
		case 66:
			msg = "Attachment: " + attachment.path + "\n\n"
				+ getString(R.string.noteedit_no_attachment);
			
			AlertDialog alert = (AlertDialog) dialog;
			alert.setTitle(R.string.noteedit_file_not_found);
			alert.setMessage(msg);
			break;
			
		}
		
		
	}

	
	
	/**
	 * The title follows `listType`: 0 gives the task-list title, and any other value gives the
	 * expense-list title. The `EditText` is handed to the save listener, which reads it on click.
	 */
	public AlertDialog createNewLabelDialog()
	{
		View tabLayout = LayoutInflater.from(this)
			.inflate(R.layout.diag_et1, null);

		final EditText et = (EditText) tabLayout.findViewById(R.id.et_01);
		
		String title = listType == 0 ? "New task list" : "New expense list";
		
		return new AlertDialog.Builder(ViewProject.this)
			.setTitle(title)
			.setView(tabLayout)
			.setPositiveButton(R.string.share_save, 
					new CreateItemDialogListener(this, et))
			.setNegativeButton(R.string.share_cancel, null)
			.create();
	}
	
	/**
	 * Binds `taskCursor` showing column `text01`. `launchPicker` type 6 opens that cursor and
	 * removes this dialog just before showing it.
	 */
	public AlertDialog createTaskDialog()
	{
		return new AlertDialog.Builder(this)
			.setTitle(R.string.share_task)
			.setCursor(taskCursor, new ViewProjectTaskChoiceListener(this),
					"text01")
			.setPositiveButton(R.string.share_add, 
					new ViewProjectNewTaskListListener(this))
			.setNegativeButton(R.string.share_close, null)
			.create();
	}
	
	/**
	 * Same as the task dialog, but bound to `expenseCursor`, which `launchPicker` type 7 reopens.
	 */
	public AlertDialog createExpenseDialog()
	{
		return new AlertDialog.Builder(this)
			.setTitle(R.string.share_expense)
			.setCursor(expenseCursor, new ViewProjectExpensePickListener(this),
					"text01")
			.setPositiveButton(R.string.share_add, 
					new ViewProjectNewExpenseListListener(this))
			.setNegativeButton(R.string.share_close, null)
			.create();
	}
	
	public AlertDialog createDeleteLabelDialog()
	{
		String label = ProjectLists.typeNames[requestType];
		
		// Each `{???}` is replaced with the type name of the current `requestType`, so the text
		// reads for projects and clients alike.
		String msg = "[Delete all] removes the {???} and its entries together. " 
			+ "\n\nTo remove only the assigned {???} from the entry, use [Delete link]."
			+ "\n\nDo you want to continue?";
		
		msg = msg.replace("{???}", label);
		
		return new AlertDialog.Builder(this)
				.setTitle(R.string.share_delete)
				.setMessage(msg)
				.setPositiveButton(R.string.share_delete_link, new ViewProjectLabelDeleteLinkListener(this))
				.setNeutralButton(R.string.share_delete_all, new ViewProjectLabelDeleteAllListener(this))
				.setNegativeButton(R.string.share_cancel, null)
				.create();
	}
	
	
	public AlertDialog createLinksDialog()
	{
		return new AlertDialog.Builder(this)
			.setTitle("Links")
			.setItems(linkList.labels, new ViewProjectLinkChoiceListener(this))
			.setPositiveButton(R.string.share_close, null)
			.create();
	}

	
	

	/**
	 * The dialog is created for the selected calendar time, reduced to its day by `normalizeDay`.
	 */
	public Dialog createDateDialog() {
		long dayTimeMs = DateUtils2.normalizeDay(selectedTimeMs);
		return entryLoader.createQuickEntryDialog(51, dayTimeMs, requestType, labelId);
	}
	
	public AlertDialog createEventsDialog()
	{
		String[] columns = {
            "text07",
            "real01", 
            "_id"};
		
		// Values of -1 keep the date fields of `selectedTimeMs`, so the range spans that day from
		// 00:00 to 23:59.
		long ms1 = DateUtils2.setDateTime(selectedTimeMs, -1, -1, -1, 0, 0);
		long ms2 = DateUtils2.setDateTime(selectedTimeMs, -1, -1, -1, 23, 59);
		
		Cursor list;
		
		// Projects use the group query and every other `requestType` uses the subgroup query, both
		// limited to `labelId` and the day range.
		if (requestType == 0)
			list = dbHelper.queryEventsInGroupRange(columns, labelId, ms1, ms2, null);
		else
			list = dbHelper.queryEventsInSubgroupRange(columns, labelId, ms1, ms2, null);
		
		int count = list.getCount();
		// timeTexts and ids share an index, so ViewProjectEventItemListener can map a clicked row
		// back to its entry id.
		String[] timeTexts = new String[count];
		long[] ids = new long[count];
		
		String timeText;
		double rate;
		long id;
		TimeStampData data;
		
		for (int i = 0; i < count; i++)
		{
			list.moveToPosition(i);
			timeText = list.getString(0);
			rate = list.getDouble(1);
			id = list.getLong(2);
			
			data = new TimeStampData();
			// Each row's `text07` time text and `real01` rate are parsed to build the line shown.
			// The cursor is closed once the arrays are filled.
			data.parseTimes(timeText, rate);
			
			timeTexts[i] = data.displayText();
			ids[i] = id;
		}
		list.close();
		
		return new AlertDialog.Builder(this)
			.setTitle(count + " events found!")
			.setItems(timeTexts, new ViewProjectEventItemListener(this, ids))
			.setPositiveButton(R.string.share_close, null)
			.create();
	}
	
	/**
	 * Shows the selected calendar day, formatted with the app date format, above the delete
	 * confirmation.
	 */
	public AlertDialog createDeleteDayDialog() { 
		
		String dateText = DateUtils2.formatDate(MyApp.dateFormat, selectedTimeMs);
		
		String msg = "Date: " + dateText  
			+ "\n\n" + getString(R.string.gridcalendar_really_delete_msg);
		
		return new AlertDialog.Builder(this)
			.setTitle(R.string.share_delete)
			.setMessage(msg)
			.setPositiveButton(R.string.share_ok, new ViewProjectDateRangeDeleteListener(this))
			.setNegativeButton(R.string.share_cancel, null)
			.create();	
	}
	
	
	/**
	 * A new entry from the menu starts at the current time, while the calendar path uses the
	 * selected day instead.
	 */
	public Dialog createAddDialog()
	{
		long now = System.currentTimeMillis();
		
		return entryLoader.createQuickEntryDialog(0, now, requestType, labelId);
	}
	
	/**
	 * Keeps the `EditText` in `renameText` for `onPrepareDialog` and the rename listener.
	 */
	public AlertDialog createRenameDialog()
	{
		View tabLayout = LayoutInflater.from(ViewProject.this)
			.inflate(R.layout.diag_et1, null);

		renameText = (EditText) tabLayout.findViewById(R.id.et_01);
		
		return new AlertDialog.Builder(ViewProject.this)
			.setTitle(R.string.share_rename)
			.setView(tabLayout)
			.setPositiveButton(R.string.share_save, 
					new ViewProjectRenameListener(this))
			.setNegativeButton(R.string.share_cancel, null)
			.create();
	}
	
	/**
	 * Expects `labelList` to be loaded. Preselection uses the current label's index, which also
	 * becomes the default target until the choice listener changes `mergeTargetIdx`.
	 */
	public AlertDialog createMergeDialog()
	{
		mergeTargetIdx = labelList.indexOfId(labelId);

		return new AlertDialog.Builder(ViewProject.this)
			.setTitle(R.string.listlabel_merge_label)
			.setSingleChoiceItems(labelList.names, mergeTargetIdx, 
					new ViewProjectMergeTargetListener(this))
			.setPositiveButton(R.string.share_save, new ViewProjectMergeSaveListener(this))
			.setNegativeButton(R.string.share_cancel, null)
			.create();
	}
	
	public AlertDialog createDeleteSelectedDialog()
	{
		return new AlertDialog.Builder(ViewProject.this)
			.setTitle(R.string.share_delete)
			.setMessage("Selected entries will be deleted.")
			.setPositiveButton(R.string.share_ok, 
					new ViewProjectDeleteSelectedListener(this))
			.setNegativeButton(R.string.share_cancel, null)
			.create();
	}
	
	public AlertDialog createDeleteEntryDialog()
	{
		return new AlertDialog.Builder(ViewProject.this)
		.setTitle(R.string.share_delete)
		.setMessage("This entry will be deleted.")
		.setPositiveButton(R.string.share_ok, 
				new ViewProjectDeleteEntryListener(this))
		.setNegativeButton(R.string.share_cancel, null)
		.create();
	}
	
	public AlertDialog createDisplayOptionDialog()
	{
		return new AlertDialog.Builder(ViewProject.this)
			.setTitle(R.string.share_display_option)
			.setSingleChoiceItems(EntryManager.NOTE_FILTER_LABELS, 
					detailLevel, new ViewProjectDetailLevelListener(this))
			.setPositiveButton(R.string.share_close, null)
			.create();
	}
	
	public AlertDialog createSortOptionDialog()
	{
		return new AlertDialog.Builder(ViewProject.this)
		.setTitle(R.string.share_sort_option)
		.setSingleChoiceItems(EntryManager.CREATED_SORT_LABELS, 
				sortOrder, new ViewProjectSortOrderListener(this))
		.setPositiveButton(R.string.share_close, null)
		.create();
	}
	
	public AlertDialog createShareDialog()
	{
		return new AlertDialog.Builder(ViewProject.this)
		.setTitle(R.string.share_send)
		.setItems(ShareDialogs.ShareOptionLabels, new ViewProjectSendListener(this))
		.setPositiveButton(R.string.share_close, null)
		.create();
	}
	
	
	/**
	 * Mode 0 shows the item-delete message with a positive "delete all" and a neutral "delete
	 * link" button. Modes 1 and 2 use the will-delete message, and mode 1 keeps only the positive
	 * button, mode 2 only the neutral one, both labeled delete.
	 */
	public AlertDialog createDeleteDialog(int mode)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle(R.string.share_delete)
		.setNegativeButton(R.string.share_cancel, null);
		
		String msg = getString(R.string.noteedit_item_del_msg);
		String btnText1 = getString(R.string.share_delete_all);
		String btnText2 = getString(R.string.share_delete_link);
		
		if (mode == 1 || mode == 2)
		{
			msg = getString(R.string.share_m_dia_item_will_delete);
			btnText1 = getString(R.string.share_delete);
			btnText2 = getString(R.string.share_delete);
		}
		
		if (mode == 0 || mode == 1)
			builder.setMessage(msg).setPositiveButton(btnText1, new ViewProjectDeleteListener(this));
		
		if (mode == 0 || mode == 2)
			builder.setMessage(msg).setNeutralButton(btnText2, new ViewProjectRemoveListener(this));
		
		return builder.create();
	}

	
	/**
	 * The image, title and text views are kept in fields because `updateAttachmentPreview` refills
	 * them on every show.
	 */
	public AlertDialog createAttachPreviewDialog()
	{
		LayoutInflater factory = LayoutInflater.from(this);
        View v = factory.inflate(R.layout.shr_dia_attach_preview, null);
        
        thumbView = (ImageView) v.findViewById(R.id.iv_thumbnail);
		
		titleView = (TextView) v.findViewById(R.id.tv_title);
		contentView = (TextView) v.findViewById(R.id.tv_content);
        
        return new AlertDialog.Builder(this)
			.setTitle(R.string.share_m_item_detail)
			.setView(v)
			.setPositiveButton(R.string.share_view, new ViewProjectOpenFileListener(this))
			.setNeutralButton(R.string.share_delete, new ViewProjectPreviewDeleteListener(this))
			.setNegativeButton(R.string.share_close, null)
			.create();
	}
	

	/**
	 * One grid cell per attachment type from `AttachmentManager.typeIcons` and `typeLabels`; the
	 * click listener handles the chosen type.
	 */
	public Dialog createAttachmentDialog() {

		
		LayoutInflater factory = LayoutInflater.from(this);
        View v = factory.inflate(R.layout.diag_gv, null);
		
		GridView gv = (GridView) v.findViewById(R.id.gv_01);
		
		gv.setAdapter(new GridIconAdapter(this, 
				AttachmentManager.typeIcons,
				AttachmentManager.typeLabels, -1));
		
		gv.setOnItemClickListener(new ViewProjectAttachTypeListener(this));
		
		return new AlertDialog.Builder(this)
			.setTitle(R.string.share_attachment)
			.setView(v)
			.setNegativeButton(R.string.share_close, null)
			.create();
	}
	
	public void initViews()
	{
        setContentView(R.layout.view_project);
        
        setupToolbar();
        
        initSelectBar();
        
        pager = (ViewPager) findViewById(R.id.vp_01);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService
        	(LAYOUT_INFLATER_SERVICE);
        
        // The pager panels are inflated without a parent and kept in fields. The pager adapter
        // built in `onCreate` receives this activity.
        summaryPanel = (LinearLayout) inflater.inflate
        (R.layout.view_project_inc_sum, null, false);
        
        addButton = (ImageView) summaryPanel.findViewById(R.id.iv_add);
        webLinkButton = (ImageView) summaryPanel.findViewById(R.id.iv_weblink);
        
        TextView title1 = (TextView) summaryPanel.findViewById(R.id.tv_title131);
        TextView title2 = (TextView) summaryPanel.findViewById(R.id.tv_title132);
        TextView title3 = (TextView) summaryPanel.findViewById(R.id.tv_title133);

        for (int i = 0; i < tableCount; i++)
        	detailTables[i] = (TableLayout) summaryPanel.findViewById(tableIds[i]);
        
        detailTable = (TableLayout) summaryPanel.findViewById(R.id.tbl_11_a);
        
        // These title view ids double as the `mode` argument of `launchReport`, and the options
        // menu reuses `tv_title133` and `tv_title131`.
        title1.setOnClickListener(new ViewProjectMonthReportListener(this));
        title2.setOnClickListener(new ViewProjectPeriodReportListener(this));
        title3.setOnClickListener(new ViewProjectFullReportListener(this));
        
        listPanel = (LinearLayout) inflater.inflate
        (R.layout.view_project_inc_list, null, false);
        
        summaryText = (TextView) listPanel.findViewById(R.id.tv_summary);
        listView = (GridView) listPanel.findViewById(R.id.gv_01);
        noDataText = (TextView) listPanel.findViewById(R.id.tv_nodata);
        
        calendarPanel = (LinearLayout) inflater.inflate
        (R.layout.view_project_inc_cal, null, false);
         
        calendarSwitcher = (ViewSwitcher) 
         	calendarPanel.findViewById(R.id.cal_vs_01);
        
         monthText = (TextView) 
         calendarPanel.findViewById(R.id.cal_tv_yyyymm);

        slideDownIn = 
			AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
		slideDownOut = 
			AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		slideUpIn = 
			AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        slideUpOut = 
			AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
		
		
		// Tab bar
		
		tabBar = (LinearLayout) findViewById(R.id.ll_03);
                
		// Each tab's listener gets its index, which matches the pager page.
		for (int i = 0; i < tabCount; i++)
		{
			tabViews[i] = (TextView) tabBar.findViewById(tabViewIds[i]);
                        tabViews[i].setText(tabTitles[i]);
			tabViews[i].setOnClickListener(new ViewProjectTabListener(this, i));
		}
		
		noDataText.setText("No entry found.\n\nUse \"New entry\" in MENU to add one.");
		selectedTabBg = new BitmapDrawableEx().create(this, -1);
		
	}
	
	/**
	 * Colors the action bar from the theme index `MyApp.theme`, and turns off home/up navigation.
	 */
	private void setupToolbar()
	{
		toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar ab = getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(false);
        ab.setHomeButtonEnabled(false);
        
        ab.setBackgroundDrawable(new ColorDrawable(ThemeColors.colors[MyApp.theme]));
	}
	
	
	/**
	 * The fourth slot shows the icon of the current label type, so `requestType` must be set
	 * first.
	 */
	public void initSelectBar()
	{
		int[] actions = {
				R.drawable.ic_md_check_5,
				-1,
				-1,
				ProjectLists.iconIds[requestType],
				R.drawable.ic_md_delete_5,	
		};
		
		LinearLayout view = (LinearLayout) findViewById(R.id.ll_select);
		selectBar = new QuickActionBar(this, view, actions);
		
		selectBar.hide();
	}
	
	public void onActionClick(int viewId) {
		
		// The move and delete actions, and `iv_02` and `iv_03`, stop with a toast while the bar's
		// `currentPage` is zero or less. `tv_01` and `iv_01` are never blocked.
		if ((viewId == R.id.iv_02 || viewId == R.id.iv_03
			|| viewId == R.id.iv_04 || viewId == R.id.iv_05)
			&& selectBar.currentPage <= 0) 
		{
			Toast.makeText(this, "No event selected", Toast.LENGTH_SHORT).show();
			return;
		}
		
		switch (viewId) {
		case R.id.tv_01:
			selectAll();
			break;
			
		case R.id.iv_01:
			toggleSelectMode();
			break;
			
		case R.id.iv_04:
			loadLabelList();
			
			if (labelList.ids == null || labelList.ids.length == 0)
				Toast.makeText(this, "No " + ProjectLists.typeNames[requestType] 
						+ " found", Toast.LENGTH_SHORT).show();
			else
			{
				removeDialog(12);
				showDialog(12);
			}
			break;
			
		case R.id.iv_05:
			showDialog(6);
			break;
		}
	}
	
	/**
	 * Called on start and, through the tab listeners, when the page changes. The menu is
	 * invalidated so `onPrepareOptionsMenu` shows the actions of the new tab.
	 */
	public void refreshTabs() {
		
		// Store the current tab position and update the tab views.
		
		tabPos = pager.getCurrentItem();
		
		if (requestType == 0)
			prefsEditor.putInt("listentry_withview_pjt_tab_pos", tabPos);
		else
			prefsEditor.putInt("listentry_withview_cln_tab_pos", tabPos);
    	
        // `commit()` writes synchronously, so the saved tab is stored before this method returns.
        prefsEditor.commit();
		
		for (int i = 0; i < tabCount; i++)
		{
			if (i == tabPos) // selected tab bg
			{
				tabViews[i].setBackgroundDrawable(selectedTabBg);
				tabViews[i].setTextColor(-15592942);
			}
			else
			{
				tabViews[i].setBackgroundResource(R.drawable.bt_gen_nnn);
				tabViews[i].setTextColor(-5723992);
			}
		}
		
		invalidateOptionsMenu();
	}
	
	
	/**
	 * Inflates a two-cell row, sets the label text color and the value, and appends it to the
	 * table.
	 */
	public void addDetailRow(TableLayout tbl, String label, String value)
	{
		View v = inflater.inflate(R.layout.shr_tablerow2x, null);
		
		TextView tv1 = (TextView) v.findViewById(R.id.shr_tv_01);
		TextView tv2 = (TextView) v.findViewById(R.id.shr_tv_02);
		
		tv1.setTextColor(-7829368);
		tv1.setText(label);
		tv2.setText(value);
		
		tbl.addView(v);
	}
	
	/**
	 * Four-cell version used for the totals table. The first row holds column headers under the
	 * "." label.
	 */
	public void addDetailRow4(TableLayout tbl, String label, String value1, String value2, String value3)
	{
		View v = inflater.inflate(R.layout.shr_tablerow4x, null);
		
		TextView tv1 = (TextView) v.findViewById(R.id.shr_tv_01);
		TextView tv2 = (TextView) v.findViewById(R.id.shr_tv_02);
		TextView tv3 = (TextView) v.findViewById(R.id.shr_tv_03);
		TextView tv4 = (TextView) v.findViewById(R.id.shr_tv_04);
		
		tv1.setTextColor(-7829368);
		tv1.setText(label);
		tv2.setText(value1);
		tv3.setText(value2);
		tv4.setText(value3);
		
		tbl.addView(v);
	}
	
	
	private void bindHeaderButtons()
	{
		webLinkButton.setOnClickListener(new ViewProjectLinksClickListener(this));
		addButton.setOnClickListener(new ViewProjectAddAttachmentListener(this));
	}
	
	
	
	/**
	 * A new task object is made on each call, since an `AsyncTask` instance can be executed only
	 * once.
	 */
	public void loadAttachmentsAsync()
	{
		new ViewProjectAttachmentsLoadTask(this).execute();
	}

	/**
	 * Builds one attachment row: an icon or thumbnail and a text chosen by type, plus click and
	 * context-menu listeners bound to that row.
	 */
	public View buildAttachmentView(AttachmentRow item)
	{
        View view = inflater.inflate(R.layout.mod_att_list_detail, null);
        
        LinearLayout block01 = (LinearLayout) view.findViewById(R.id.ll_01);
        TextView tv01 = (TextView) view.findViewById(R.id.tv_01);
        ImageView iv01 = (ImageView) view.findViewById(R.id.iv_01);
        
        String msg = "";
        String att;
        
        File file;
        Bitmap bitmap = null;
    	
    	switch (item.type)
        {
    	case 0:
    	case 1:
    		if (item.path != null && item.path.length() > 0)
    		{
    			file = new File(item.path);
    			
    			if (file != null && file.isFile())
    			{
    				// The thumbnail is looked up as `objectId_name` in `MyApp.thumbDir`;
    				// `attachPickedResult` stores `labelId` in `objectId`, matching the name that
    				// `scanMissingThumbs` checks.
    				File thumbFile = new File(MyApp.thumbDir, item.objectId + "_" + file.getName());
    				
    	            if (thumbFile != null && thumbFile.isFile())
	            	{
	                    bitmap = BitmapFactory.decodeFile(thumbFile.getAbsolutePath());
    					if (MyApp.debug) Log.e(CLASS_NAME, "bindView: Thumb local found");
	    			}
    	            else
    	            {
    	            	msg = getString(R.string.noteedit_thumb_not_found);
    	            	if (MyApp.debug) Log.e(CLASS_NAME, "bindView: Thumb not found");
    	            }
    			}
    			else
    			{
    				msg = getString(R.string.noteedit_original_not_found);
    				if (MyApp.debug) Log.e(CLASS_NAME, "bindView: Original image not found");
    			}
    			
    			// Without a decoded thumbnail, the row shows the type icon and the not-found
    			// message chosen above.
    			if (bitmap != null)
    			{
    				iv01.setPadding(0, 0, 0, 0);
    				iv01.setImageBitmap(bitmap);
    				tv01.setText(Html.fromHtml(item.path.substring(
    						item.path.lastIndexOf("/") + 1)));
    			}
    			else
    			{
    				iv01.setImageResource(AttachmentManager.typeIconsAll[item.type]);
    				tv01.setText(msg);
    			}
    		}
    		
    		break;
    		
    	case 2:
    	case 3:
    	case 4:
    	case 5:
    		new File(item.path);
            att = item.path.substring(item.path.lastIndexOf("/") + 1);
            iv01.setImageResource(AttachmentManager.typeIconsAll[item.type]);
            tv01.setText(Html.fromHtml(att));
            break;

    	
    	case 6:
    		iv01.setImageResource(AttachmentManager.typeIconsAll[item.type]);
    		// For tasks and expenses the path holds the list id as text, and a non-numeric value
    		// throws `NumberFormatException`.
    		long taskId = Long.parseLong(item.path);
    		TaskCreator tc = new TaskCreator(this, dbHelper);
    		att = tc.getListText(1, taskId);
    		
    		if (att == null)
    			tv01.setText("Attached content not found.");
    		else
    			tv01.setText(Html.fromHtml(att));

    		break;
    		
    	case 7:
    		iv01.setImageResource(AttachmentManager.typeIconsAll[item.type]);
    		long expenseId = Long.parseLong(item.path);
    		ExpenseCreator ec = new ExpenseCreator(this, dbHelper);
    		
    		att = ec.getListText(1, expenseId);
    		
    		if (att == null)
    			tv01.setText("Attached content not found.");
    		else
    			tv01.setText(Html.fromHtml(att));

    		break;
   		
    	case 8:
    		iv01.setImageResource(AttachmentManager.typeIconsAll[item.type]);
    		
    		// For contacts the path holds the last uri segment stored by `attachPickedResult` type
    		// 8, which is passed to `findContact`.
    		if (item.path != null && item.path.length() > 0)
            {
                if (MyApp.debug) Log.e(CLASS_NAME, "id.fileFullPath: " + item.path);
                
                ContactManager manager = new ContactManager(this);
    			
    			Contact c = manager.findContact(item.path);

    			if (c != null)
    				tv01.setText(Html.fromHtml(c.getSummary()));
    			else
    				tv01.setText("Attached contact not found.");
			}
    		
    		break;
        }
    	
    	block01.setOnClickListener(new ViewProjectItemClickListener(this, item));
    	block01.setOnCreateContextMenuListener(new ViewProjectItemContextMenuListener(this, item));
                
		return view;

	}
	
	/**
	 * Load the details and the link labels to the Summary page.
	 */
	public void refreshDetails()
	{
		if (requestType == 0)
			fillProjectDetails();
		else
			fillClientDetails();
		
		loadAttachmentsAsync();
	}
	
	
	/**
	 * Clears both tables so repeated calls do not pile up rows. If the label row is missing, the
	 * tables stay empty and `linkList` keeps its previous contents.
	 */
	public void fillProjectDetails()
	{
		detailTables[0].removeAllViews();
		detailTables[1].removeAllViews();
		
		Cursor c = projectDao.queryById(labelId);
    	
    	if (c.moveToFirst()) {
    		
    		ProjectData entry = new ProjectData();
    		entry.loadFromCursor(c);
    		
    		String timeText1 = DateUtils2.formatDate(MyApp.dateFormat, 
    				entry.startTime);
    		String timeText2 = DateUtils2.formatDate(MyApp.dateFormat, 
    				entry.endTime);
    		
    		addDetailRow(detailTables[0], "Title", entry.title);
    		
    		// The period row appears when either bound is set; a zero bound is still formatted on
    		// its side of the range.
    		if (entry.startTime > 0 || entry.endTime > 0)
    			addDetailRow(detailTables[0], "Period", 
    					timeText1 + " ~ " + timeText2);
    		
    		if (entry.rate != 0)
    			addDetailRow(detailTables[0], "Rate", 
    				entry.rateText + " (" + MyApp.currencySymbol + "/hr)");
    		
    		if (entry.extraRate != 0)
    			addDetailRow(detailTables[0], "Mileage", 
    				entry.extraRateText + " (" + MyApp.currencySymbol + "/" + MyApp.distanceUnit + ")");
    		
    		if (entry.location.length() > 0)
    			addDetailRow(detailTables[0], "Loc.", entry.location);
    		
    		if (entry.note.length() > 0)
    			addDetailRow(detailTables[0], "Note", entry.note);
    		
    		EntrySummary data = new EntrySummary();
    		// The totals reflect the same cursor as the entry list, which `onResume` re-queries
    		// first.
    		data.summarize(entryCursor);
    		
    		addDetailRow4(detailTables[1], "Count", "" + data.entryCount,
    				"", "");
    		
    		if (data.totalTime != 0 || data.totalMiles != 0)
    			addDetailRow4(detailTables[1], ".",
    				"Total", "Amount", "");
    		
    		if (data.totalTime != 0)
    			addDetailRow4(detailTables[1], "Work",
    				data.totalTimeText, MyApp.currencySymbol + " " + data.totalTimeAmountText,
    				"");
    		
    		if (data.totalMiles != 0)
    			addDetailRow4(detailTables[1], "Trip",
					data.totalMilesText, MyApp.currencySymbol + " " + data.totalMileAmountText,
					"");

			linkList = new ContactList();
			projectDao.reportLocationOf(c, linkList);
			linkList.buildLabels();
    	}
    	c.close();
    	
    	// The link button shows only when the rebuilt list has at least one item.
    	if (linkList != null && linkList.items.size() > 0)
    		webLinkButton.setVisibility(View.VISIBLE);
    	else
    		webLinkButton.setVisibility(View.GONE);
	}

	/**
	 * Same flow as `fillProjectDetails`, with client fields and contact links. An empty text field
	 * adds no row.
	 */
	public void fillClientDetails()
	{
		detailTables[0].removeAllViews();
		detailTables[1].removeAllViews();
		
		Cursor c = clientDao.query(labelId);
		
    	if (c.moveToFirst()) {
    		
    		ClientData client = new ClientData();
    		client.loadFrom(c);

    		addDetailRow(detailTables[0], "Title", client.title);
			
    		
    		if (client.note.length() > 0)
    			addDetailRow(detailTables[0], "Note", client.note);
    		
    		if (client.phone1.length() > 0)
    			addDetailRow(detailTables[0], "Phone 1", client.phone1);
    		
    		if (client.phone2.length() > 0)
    			addDetailRow(detailTables[0], "Phone 2", client.phone2);
    		
    		if (client.address.length() > 0)
    			addDetailRow(detailTables[0], "Address", client.address);
    		
    		if (client.email.length() > 0)
    			addDetailRow(detailTables[0], "Email", client.email);
    		   		
    		if (client.web.length() > 0)
    			addDetailRow(detailTables[0], "Web", client.web);
    		
    		EntrySummary data = new EntrySummary();
    		data.summarize(entryCursor);
    		
    		addDetailRow4(detailTables[1], "Count", "" + data.entryCount,
    				"", "");
    		
    		if (data.totalTime != 0 || data.totalMiles != 0)
    			addDetailRow4(detailTables[1], ".",
    				"Total", "Amount", "");
    		
    		if (data.totalTime != 0)
    			addDetailRow4(detailTables[1], "Work",
    				data.totalTimeText, MyApp.currencySymbol + " " + data.totalTimeAmountText,
    				"");
    		
    		if (data.totalMiles != 0)
    			addDetailRow4(detailTables[1], "Trip",
					data.totalMilesText, MyApp.currencySymbol + " " + data.totalMileAmountText,
					"");

			linkList = new ContactList();
			clientDao.fillContacts(c, linkList);
			linkList.buildLabels();
    	}
    	c.close();
    	
    	if (linkList != null && linkList.items.size() > 0)
    		webLinkButton.setVisibility(View.VISIBLE);
    	else
    		webLinkButton.setVisibility(View.GONE);
	}
	
	/**
	 * This method updates the view title.
	 */
	public void updateTitle()
	{
		
		// A real label gets its name as the title and in `title`. With `labelId` below 0 a "No …
		// entries" title appears and `title` keeps its value.
		switch (requestType) {
		case 0:
			
			if (labelId >= 0)
			{
				title = projectDao.nameById(labelId);
				setTitle(title);
			}
			else
				setTitle("No " + ProjectLists.typeNames[requestType] + " entries");
			
			break;

		case 1:
			
			if (labelId >= 0)
			{
				title = clientDao.getName(labelId);
				setTitle(title);
			}
			else
				setTitle("No " + ProjectLists.typeNames[requestType] + " entries");
			
			break;
		}
	}
	
	/**
	 * Invoked once from onCreate().
	 */
	final void loadEntries()
	{
		// Closes the previous cursor before replacing it. Only `requestType` 0 and 1 assign a new
		// cursor, and the adapter and listeners are rebuilt around it.
		if (entryCursor != null)
			entryCursor.close();
		
		String[] columns = EntryManager.FULL_COLUMNS;
		// `sortOrder` outside the range of `SORT_ORDERS` throws, so the sort dialog's choices must
		// match that array.
		String sortBy = EntryManager.SORT_ORDERS[sortOrder];
		
		switch (requestType)
		{
		case 0:
			
			if (labelId == -1) {
				entryCursor = entryLoader.queryEntriesWithoutProject
				(columns, sortBy);
			} else {
				entryCursor = entryLoader.queryEntriesByProject
				(columns, labelId, sortBy);
			}
			break;
			
		case 1:
			if (labelId == -1) {
				entryCursor = entryLoader.queryEntriesWithoutClient
					(columns, sortBy);
			} else {
				entryCursor = entryLoader.queryEntriesByClient
					(columns, labelId, sortBy);
			}
			break;
		}
		
		entryAdapter = new EntryListCursorAdapter(this, R.layout.list_note_detail3, 
				entryCursor, detailLevel, requestType, dbHelper);
		
		listView.setAdapter(entryAdapter);
		listView.setOnItemClickListener(new ProjectItemClickListener(this));
		listView.setOnCreateContextMenuListener(new ProjectContextMenuListener(this));
	}
	
	/**
	 * `requery` reruns the query in the same cursor, so the adapter keeps working without a new
	 * `loadEntries`.
	 */
	public void refreshEntries()
	{
		if (entryCursor != null)
			entryCursor.requery();
		
		// With no rows, the summary and grid hide and the empty-list text shows; the early return
		// skips summarizing.
		if (entryCursor == null || entryCursor.getCount() == 0)
		{
			summaryText.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			
			return;
		}
		
		EntrySummary data = new EntrySummary();
		data.summarize(entryCursor);
		
		summaryText.setText(data.describe());
		summaryText.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	
	public void initCalendar()
	{
		// The calendar opens on the current month, and `normalize(true)` fixes the `Time` fields
		// before the month label is formatted.
		selectedTimeMs = System.currentTimeMillis();
		calTime = new Time();
		calTime.set(selectedTimeMs);
		calTime.normalize(true);
		
		String labelText = DateUtils2.formatMonth(MyApp.dateFormat, calTime.toMillis(false));
		monthText.setText(labelText);
		
		firstDayOffset = PeriodCalculator.getFirstDayOfWeek(this);
        // dayOfWeek is firstDayOffset - 1. (dayNumbers[i] + dayOfWeek) % 7 + 1 lands in 1..7,
        // the range getDayOfWeekString() takes. firstDayOffset counts from Sunday = 0, as
        // PeriodCalculator returns it: with dayNumbers[i] 1 (the first column) and firstDayOffset
        // 1, (1 + 0) % 7 + 1 = 2, Monday. The sum must not be negative, or % gives a negative result.
        int dayOfWeek = firstDayOffset + 0 - 1;

        // Week day labels
        String labelName;
        
		for (int i = 0; i < 7; i++) {
			labelName = DateUtils.getDayOfWeekString((MonthActivity.dayNumbers[i] 
                + dayOfWeek) % 7 + 1, DateUtils.LENGTH_MEDIUM);
			
			TextView tvMonthDay = (TextView) calendarPanel.findViewById(MonthActivity.dayViewIds[i]);
			tvMonthDay.setText(labelName);
		}
		
		// Both switcher children come from this factory and are later cast to `MonthView2` by
		// `refreshCalendar` and `moveCalendarTo`.
		calendarSwitcher.setFactory(new CalendarViewFactory(this));
		calendarSwitcher.getCurrentView().requestFocus();
			
		// One listener class watches both incoming animations, which covers either direction of
		// month change.
		slideDownIn.setAnimationListener(new CalendarAnimListener(this));
		slideUpIn.setAnimationListener(new CalendarAnimListener(this));
	}
	public int getFirstDayOffset()
	{
		return firstDayOffset;
	}
	
	
	public void setSelectedTimeMs(long timeMs)
	{
		selectedTimeMs = timeMs;
	}
	public void setIgnoreUpdates(boolean flag)
	{
		ignoreUpdates = flag;
	}
	
	/**
	 * Reloads only the visible month; the hidden switcher child is loaded when `moveCalendarTo`
	 * shows it.
	 */
	public void refreshCalendar()
	{
		((MonthView2) calendarSwitcher.getCurrentView()).loadEntries();
	}
	
	/**
	 * Loads the new month into the hidden switcher child and swaps it in. `direction` false keeps
	 * whatever animations were set last.
	 */
	public void moveCalendarTo(Time time, boolean direction)
	{
		MonthView2 prevDriver = (MonthView2) calendarSwitcher.getCurrentView();
		
		selectedTimeMs = time.toMillis(false);
		String labelText = DateUtils2.formatMonth(MyApp.dateFormat, selectedTimeMs);
		monthText.setText(labelText);
		
		Time previousTime = prevDriver.getTime();
		
		if (direction)
		{
			// Months are compared as `year * 12 + month`, with `month` 0 to 11. Example: month 11
			// of year 5 gives 71 and month 0 of year 6 gives 72, so it is later and slides up.
			int prevMonth = previousTime.month + previousTime.year * 12;
			int selectedMonth = time.month + time.year * 12;
			
			if (selectedMonth < prevMonth)
			{
				calendarSwitcher.setInAnimation(slideDownIn);
				calendarSwitcher.setOutAnimation(slideDownOut);
			}
			else
			{
				calendarSwitcher.setInAnimation(slideUpIn);
				calendarSwitcher.setOutAnimation(slideUpOut);
			}
		}
		
		// The next view is given its time, loaded and paused before `showNext`, so it appears
		// filled.
		MonthView2 nextDriver = (MonthView2) calendarSwitcher.getNextView();
		nextDriver.setSelectedTime(time);
		nextDriver.loadEntries();
		nextDriver.pause();
		
		calendarSwitcher.showNext();
		nextDriver.requestFocus();
		
		calTime = time;
	}
	
	/**
	 * Loads the selectable labels of the current list type.
	 */
	public void loadLabelList() {
		
		Cursor idList = labelDao.getCursor(requestType);
		labelList.loadFromCursor(idList);
		
		labelList.selectById(labelId);

		idList.close();
	}
	
	/**
	 * This method removes the requested project, client list.
	 */
	public void deleteLabel()
	{
		// Removes only the label for the current type; case 2 is the tag path.
		switch (requestType)
		{
		case 0:
			projectDao.deleteProject(labelId);
			break;
			
		case 1:
			clientDao.removeClient(labelId);
			break;
			
		case 2:
			labelDao.deleteTagAndLinks(labelId);
		}
	}
	
	/**
	 * Deletes the time entries of the current label together with the label.
	 */
	public void deleteLabelAndEntries()
	{
		switch (requestType)
		{
		case 0:
			
			entryLoader.deleteEntriesByProject(labelId);
			projectDao.deleteProjectEntries(labelId);
			break;
			
		case 1:
			
			entryLoader.deleteEntriesByClient(labelId);
			clientDao.deleteClient(labelId);
			
			break;
			
		case 2:
			
			entryLoader.deleteEntriesByTag(labelId);
			labelDao.deleteTag(labelId);
			
			break;
		}
	}
	
	/**
	 * Opens the report of the current label.
	 */
	public void launchReport(int mode, long timeMs)
	{
		if (timeMs == 0)
			timeMs = System.currentTimeMillis();
		
		if (mode == R.id.tv_title131)
		{
			Navigator.startListReport(this,
				requestType == 0 ? 7: 9, labelId, timeMs);
		}
		else if (mode == R.id.tv_title132)
		{
			Navigator.startListReport(this,
				requestType == 0 ? 8: 10, labelId, timeMs);
		}
		else
		{
			Navigator.startListReport(this,
				requestType, labelId, timeMs);
		}
	}
	
	/**
	 * Maps a `requestType` to the attachment parent code: 0 gives 1 and every other value gives 2.
	 * It is stored as the attachment flag and used again as the parent filter in
	 * `scanMissingThumbs`.
	 */
	public int pickerModeFor(int position)
	{
		return position == 0 ? 1: 2;
	}
	
	/**
	 * `type` doubles as the request code, so `onActivityResult` and `attachPickedResult` see the
	 * same number.
	 */
	public void launchPicker(int type)
	{
		if (MyApp.debug) Log.e(CLASS_NAME, "launchPickrPre");
		
		Intent intent = new Intent();
		
		switch (type)
		{
		case 0:
			photoTimeMs = System.currentTimeMillis();
			
			// Names the photo from its capture time, `yyMMdd_kkmmss` plus `.jpg`, in
			// `MyApp.photoDir`, and commits the path before the camera starts.
			String imgName = DateFormat.format("yyMMdd_kkmmss", photoTimeMs)
		 			.toString() + ".jpg";
			photoFilePath = MyApp.photoDir + File.separator + imgName;
			
			prefsEditor.putString("key_attachment_photo_file_path", photoFilePath);
			prefsEditor.commit();
			
			Uri fileUri = Uri.fromFile(new File(photoFilePath));
			intent.setAction("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent, type);
			
			break;

		case 1:
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, type);
			break;

		case 2:

			intent.setAction(Intent.ACTION_PICK);
			intent.setType("video/*");
			startActivityForResult(intent, type);
			break;
			
		case 3:
			
			// When no app handles the record action, the start throws, and the built-in
			// `SoundRecorder` is started with a timed `.3gpp` path in `MyApp.voiceDir`.
			try
			{
				intent.setAction(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
				startActivityForResult(intent, type);
			}
			catch (Exception e)
			{
				// no recorder app available: use the built-in recorder
				voiceTimeMs = DateUtils2.normalizeTime(System.currentTimeMillis());
				
				String audioName = DateFormat.format("yyMMdd_kkmmss", voiceTimeMs)
				.toString() + ".3gpp";
				voiceFilePath = MyApp.voiceDir + File.separator + audioName;
				
				intent.setClass(this, SoundRecorder.class);
				intent.putExtra("mExtraVoiceFile", voiceFilePath);
				startActivityForResult(intent, type);
			}
			
			break;
			
		case 4:
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, type);
			break;
			
		case 5:
			intent.setClass(this, ListFilePickr.class);
            startActivityForResult(intent, type);
			break;

		case 6:
			
			// No external activity here. The task lists are queried with the saved task sort order
			// and shown in dialog 31, which is removed first so it binds the new cursor.
			TaskCreator tc2 = new TaskCreator(this, dbHelper);
			
			if (taskCursor != null)
				taskCursor.close();
			taskCursor = tc2.queryLists
				(DbAdapter.SHORT_ENTRY_COLUMNS, TaskCreator.SORT_ORDERS[todoSortOrder]);
			
			removeDialog(31);
			showDialog(31);
			
			break;
			
		case 7:
			ExpenseCreator ec2 = new ExpenseCreator(this, dbHelper);
			if (expenseCursor != null)
				expenseCursor.close();
			expenseCursor = ec2.queryLists(DbAdapter.TITLE_COLUMNS, 
					ExpenseCreator.SORT_ORDERS[expnSortOrder]);
			removeDialog(33);
			showDialog(33);
			break;
			
		case 8:
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, type);
			break;
			
		}
	}
	
	/**
	 * Fills a new `AttachmentRow` whose type is the request code, and sets `isOk` per branch. Only
	 * an accepted row gets the label id and parent code and is inserted; a failure shows a toast
	 * with the path.
	 */
	public void attachPickedResult(Uri uri, int type)
	{
		if (MyApp.debug) Log.e(CLASS_NAME, "launchPickrPost");
		
		boolean isOk = false;
		
		attachment = new AttachmentRow();
		attachment.type = type;
		
		switch (type)
		{
		case 0:
			
			// the path may be lost when the activity was recreated
			if (photoFilePath == null || !photoFilePath.contains("TimePunch"))
			{
				photoFilePath = prefs.getString("key_attachment_photo_file_path", "");
				prefsEditor.putString("key_attachment_photo_file_path", "");
				prefsEditor.commit();
			}
			
			if (!(new File(photoFilePath)).isFile())
			{
				Toast.makeText(this, "Error 301\nPhoto file not found", 
						Toast.LENGTH_LONG).show();
			}
			else
			{
				isOk = true;
				
				String timeText = "Photo " + DateFormat.format(
					"yyMMdd_kkmmss", photoTimeMs).toString();
				
				attachment.text = timeText;
				attachment.path = photoFilePath;
			}
			
			break;
			
		case 1:
		case 2:
		case 3:
		case 4:
			
			String uriString = uri.toString();
			
			if (MyApp.debug) Log.e(CLASS_NAME, "uriString: " + uriString);
			
			// Content uris are resolved through the `TITLE` and `DATA` media columns. File uris
			// become a `File` directly, and any other scheme is reported and leaves
			// `attachment.path` null.
			if (uriString.contains("content:"))
			{
				String[] columns = {MediaStore.MediaColumns.TITLE,
						MediaStore.MediaColumns.DATA};
			
				Cursor cursor = managedQuery(uri, columns, null, null, null);
			
				if (cursor == null || !cursor.moveToFirst())
					Toast.makeText(this, "Error 313\nProblme in received content id", 
							Toast.LENGTH_LONG).show();
				else
				{
					String filePath = cursor.getString(1);
					
					if (filePath == null || filePath.length() <= 0)
						Toast.makeText(this, "Error 312\nReceived empty file name", 
								Toast.LENGTH_LONG).show();
					else
					{
						attachment.text = cursor.getString(0);
						attachment.path = filePath;
					}
				}
			}
			else if (uriString.contains("file:"))
			{
				try {
					File temp = new File(new URI(uriString));
					attachment.text = AttachmentManager.typeLabels[type];
					attachment.path = temp.getAbsolutePath();
				} catch (Exception e) {
					Toast.makeText(this, "Error 315\nFailed to verify the the received file", 
						  	Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(this, "Error 316\nUnknown uri prefix\n" + uriString, 
					  	Toast.LENGTH_LONG).show();
			}

			// Once a path exists it must be a real file. Images and audio outside the app folders
			// are copied in with `importMedia` (mode 1 for images, 4 for audio), while video is
			// kept where it is.
			if (attachment.path != null)
			{
				File file = new File(attachment.path);
				
				if (file.isFile())
				{
					if (type != 1 && type != 0)
					{
						if (type == 3 || type == 4)
						{
							// copy audio from outside the app folder
							if (!(file.getParent() + File.separator).contains("/TimePunchDemo/voice/"))
							{
								String fileFullPath = MediaStore2.importMedia
									(file.getAbsolutePath(), 4, labelId);
								
								if (fileFullPath != null)
								{
									attachment.path = fileFullPath;
									isOk = true;
								}
								else
								{
									Toast.makeText(this, "Error 317\nFailed to copy the " +
											"selected audio to local folder", 
										  	Toast.LENGTH_LONG).show();
								}
							}
							else
							{
								isOk = true;
							}
						}
						else
						{
							isOk = true;
						}
					}
					else
					{
						// copy images from outside the app folder
						if (!(file.getParent() + File.separator).contains("/TimePunchDemo/photo/"))
						{
							String fileFullPath = MediaStore2.importMedia
								(file.getAbsolutePath(), 1, labelId);
							
							if (fileFullPath != null)
							{
								attachment.path = fileFullPath;
								isOk = true;
							}
							else
							{
								Toast.makeText(this, "Error 317\nFailed to copy the " +
										"selected image to local folder", 
									  	Toast.LENGTH_LONG).show();
								isOk = false;
							}
							
						}
						else
						{
							isOk = true;
						}
					}
				}
				else
				{
					Toast.makeText(this, "Error 314\nMultimedia file not found", 
						  	Toast.LENGTH_LONG).show();
				}
			}
			
			break;
			
		case 5:
			// `generalFilePath` was set from the file picker's extra in `onActivityResult`, and
			// only an existing regular file is accepted.
			if (!(new File(generalFilePath)).isFile())			
				Toast.makeText(this, "Error 321\nSelected file not found", 
						Toast.LENGTH_LONG).show();
			else
			{
				isOk = true;
				
				attachment.text = getString(R.string.share_file);
				attachment.path = generalFilePath;
			}
			
			break;
		
		case 6:
			// Task and expense picks are accepted without checks, as `generalFilePath` holds the
			// chosen list id.
			isOk = true;
			attachment.text = getString(R.string.share_task);
			attachment.path = generalFilePath;
			
			break;

		case 7:
			
			isOk = true;
			attachment.text = getString(R.string.share_expense);
			attachment.path = generalFilePath;
			
			break;
			
		case 8:
			// The contact's last uri segment becomes both text and path; `buildAttachmentView` and
			// the preview look the contact up by it.
			attachment.text = uri.getLastPathSegment();
			attachment.path = uri.getLastPathSegment();
			
			if (MyApp.debug) Log.e(CLASS_NAME, "uri.toString: " + uri.toString());
			if (MyApp.debug) Log.e(CLASS_NAME, "uri.getLastPathSegment: " + attachment.text);
			
			isOk = true;
			
			break;
			
		}

		if (isOk)
		{
			attachment.objectId = labelId;
			attachment.flag = pickerModeFor(requestType);
			attachment.id = attachmentDao.insertAttachment(attachment);
			
			if (attachment.id > 0)
			{
				loadAttachmentsAsync();
			}
		}
		else
		{
			String message = getString(R.string.noteedit_file_not_found) + "\n" + attachment.path;
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Finds stored images (types 0 and 1) of this label whose originals exist but whose thumbnails
	 * do not, and starts a thumbnail thread only when the list is not empty.
	 */
	public void scanMissingThumbs()
	{
		if (MyApp.debug) Log.e(CLASS_NAME, "preprocessing001 - start");
		
		int updateCount = 0;
		missingThumbs = new ArrayList<String>();

		String fileUri;
		File file;
		File thumbFile;

		String[] columns = {"text02"};
		Cursor c = dbHelper.queryItemsByParentTypeAndIds(columns, 
				labelId, pickerModeFor(requestType), "0,1");
		
		for (int i = 0, count = c.getCount(); i < count; i++)
		{
			c.moveToPosition(i);
			fileUri = MediaStore2.resolvePath(1, c.getString(0));
			
			if (MyApp.debug) Log.e(CLASS_NAME, "preprocessing001: fileuri:" + fileUri);
			
			file = new File(fileUri);
			thumbFile = new File(MyApp.thumbDir, labelId + "_" + file.getName());

			// remove empty files so that they are generated again
			if (file.isFile() && file.length() == 0)
				FileOps.deleteFile(file);
				
			if (thumbFile.isFile() && thumbFile.length() == 0)
				FileOps.deleteFile(thumbFile);
			
			if (!file.isFile() || thumbFile.isFile())
				continue;
			
			missingThumbs.add(fileUri);
			if (MyApp.debug) Log.e(CLASS_NAME, "preprocessing001: thumb:" + fileUri);
		}

		c.close();
		
		if (MyApp.debug) Log.e(CLASS_NAME, "preprocessing001: updateCount:" + updateCount);
		if (MyApp.debug) Log.e(CLASS_NAME, "preprocessing001: missingCount:" + missingThumbs.size());
		
		if (missingThumbs.size() > 0)
			new ViewProjectMissingThumbsThread(this).start();
	}
	
	/**
	 * `synchronized` serializes calls from the thumbnail threads on this activity. Thumbnails are
	 * named with `labelId`, matching the lookup names.
	 */
	public synchronized void generateMissingThumbs()
	{
		if (MyApp.debug) Log.e(CLASS_NAME, "generate missing thumbs - start");
	
		new MediaStore2(this).createThumbs(missingThumbs, labelId);
		
		if (MyApp.debug) Log.e(CLASS_NAME, "generate missing thumbs - start");
	}
	
	/**
	 * Fills the preview dialog's views for the current attachment. `hasDetails` turns true only
	 * when real file, list or contact details were found.
	 */
	public void updateAttachmentPreview()
	{
		hasDetails = false;
		
		String titleText = attachment.text;
		String detail = "";

		switch (attachment.type)
        {
    	case 0:
    	case 1:
    		
    		if (attachment.path == null || attachment.path.length() <= 0)
    			detail = getString(R.string.share_file) + ": " + attachment.path
    				+ "<br><br>" + getString(R.string.noteedit_no_attachment);
    		else
    		{
    			// replaceAll() treats MyApp.storageRoot as a regular expression, so characters such
    			// as '.' in it match any character.
    			String pathText = attachment.path.replaceAll(MyApp.storageRoot, "");
    			
    			File file = new File(attachment.path);
    			
    			if (!file.isFile())
    				detail = "<font color='#bbbbbb'>" + getString(R.string.share_file) 
    					+ ": </font><br>"
    					+ pathText + "<br><br>" + getString(R.string.noteedit_no_attachment);
    			else
    			{
                    // The full image is decoded just to read its size and then recycled; a failed
                    // decode leaves "Not available".
                    Bitmap bitmap = BitmapFactory.decodeFile(attachment.path);
                    
                    String imageSizeText = "Not available";
                    
                    if (bitmap != null)
                    {
                    	imageSizeText = bitmap.getWidth() + " x " + bitmap.getHeight();
                    	bitmap.recycle();
                    }
                    
					String timeText = DateUtils2.formatDateTime(this, 
						file.lastModified(), MyApp.dateFormat, MyApp.timeFormat, 
						"E", "h:mm", true, false, true);
					
					String sizeText = FileUtils.formatSize(file.length());
					
					detail = "<font color='#bbbbbb'>" + getString(R.string.share_image_size) 
						+ ": </font>" + imageSizeText
						+ "<br><font color='#bbbbbb'>" + getString(R.string.share_size) 
						+ ": </font>" + sizeText
						+ "<br><font color='#bbbbbb'>" + getString(R.string.share_time) 
						+ ": </font>" + timeText
						+ "<br><font color='#bbbbbb'>" + getString(R.string.share_file) 
						+ ": </font><br>" + pathText;

					hasDetails = true;
				}
			}
    		break;
    		
    	case 2:
    	case 3:
    	case 4:
    		
    		if (attachment.path == null || attachment.path.length() <= 0)
    			detail = getString(R.string.share_file) + ": " + attachment.path
    				+ "<br><br>" + getString(R.string.noteedit_no_attachment);
    		else
    		{
    			String pathText = attachment.path.replaceAll(MyApp.storageRoot, "");
    			
    			File file = new File(attachment.path);
    			
    			if (!file.isFile())
    				detail = "<font color='#bbbbbb'>" + getString(R.string.share_file) 
    					+ ": </font><br>"
    					+ pathText + "<br><br>" + getString(R.string.noteedit_no_attachment);
    			else
    			{
                    int duration = MediaStore2.getDuration(attachment.path);
                    
					String timeText = DateUtils2.formatDateTime(this, 
						file.lastModified(), MyApp.dateFormat, MyApp.timeFormat, 
						"E", "h:mm", true, false, true);
					
					String durationText = FileUtils.formatDuration(duration);
					String sizeText = FileUtils.formatSize(file.length());
					
					hasDetails = true;
					
					detail = "<font color='#bbbbbb'>" + getString(R.string.share_size) 
						+ ": </font>" + sizeText
						+ "<br><font color='#bbbbbb'>" + getString(R.string.noteedit_duration) 
						+ ": </font>" + durationText
						+ "<br><font color='#bbbbbb'>" + getString(R.string.share_time) 
						+ ": </font>" + timeText
						+ "<br><font color='#bbbbbb'>" + getString(R.string.share_file) 
						+ ": </font><br>" + pathText;

				}
			}
    		
    		break;

    	case 5:
    		
    		if (attachment.path == null || attachment.path.length() <= 0)
    			detail = getString(R.string.share_file) + ": " + attachment.path
    				+ "<br><br>" + getString(R.string.noteedit_no_attachment);
    		else
    		{
    			String pathText = attachment.path.replaceAll(MyApp.storageRoot, "");
    			
    			File file = new File(attachment.path);
    			
    			if (!file.isFile())
    				detail = "<font color='#bbbbbb'>" + getString(R.string.share_file) 
    					+ ": </font><br>"
    					+ pathText + "<br><br>" + getString(R.string.noteedit_no_attachment);
    			else
    			{
    				// For general files the title becomes the file name after the last `/` instead
    				// of the stored text.
    				titleText = attachment.path.substring(attachment.path.lastIndexOf("/") + 1);
    				
					String timeText = DateUtils2.formatDateTime(this, 
						file.lastModified(), MyApp.dateFormat, MyApp.timeFormat, 
						"E", "h:mm", true, false, true);
					
					String sizeText = FileUtils.formatSize(file.length());
					
					hasDetails = true;
					
					detail = "<font color='#bbbbbb'>" + getString(R.string.share_size) 
						+ ": </font>" + sizeText
						+ "<br><font color='#bbbbbb'>" + getString(R.string.share_time) 
						+ ": </font>" + timeText
						+ "<br><font color='#bbbbbb'>" + getString(R.string.share_file) 
						+ ": </font><br>" + pathText;
				}
			}
    		
    		break;
    		
    	case 6:
    		titleText = getString(R.string.share_tasks);
    		
    		if (attachment.path == null || attachment.path.length() <= 0)
    			detail = getString(R.string.noteedit_todo_list) + "<br><br>" 
    				+ getString(R.string.noteedit_no_attachment);
    		else
    		{
    			// The path holds the list id. `getListText(0, id)` returning null falls back to
    			// the not-found text.
    			long id = Long.parseLong(attachment.path);
    			
    			TaskCreator taskCreator = new TaskCreator(this, dbHelper);
    			detail = taskCreator.getListText(0, id);
    			
    			if (detail != null)
    				hasDetails = true;
    			else
    				detail = getString(R.string.noteedit_todo_list) + "<br><br>" 
    					+ getString(R.string.noteedit_no_attachment);
    		}
    		break;
    		
    	case 7:
    		titleText = getString(R.string.share_expenses);
    		
    		if (attachment.path == null || attachment.path.length() <= 0)
    			detail = getString(R.string.share_m_expn_title) + "<br><br>" 
    				+ getString(R.string.noteedit_no_attachment);
    		else
    		{
    			long id = Long.parseLong(attachment.path);
    			
    			ExpenseCreator expenseCreator = new ExpenseCreator(this, dbHelper);
    			detail = expenseCreator.getListText(0 , id);
    			
    			if (detail != null)
    				hasDetails = true;
    			else
    				detail = getString(R.string.share_m_expn_title) + "<br><br>" 
        				+ getString(R.string.noteedit_no_attachment);
    		}
    		break;
    		
    	case 8:
    		titleText = "Contacts";
    		
    		// An empty path or an unknown contact leaves the detail empty, so only the title and
    		// icon show.
    		if (attachment.path != null && attachment.path.length() > 0)
    		{
    			ContactManager m = new ContactManager(this);
    			Contact c = m.findContact(attachment.path);

    			if (c != null)
    			{
    				hasDetails = true;
    				detail = c.getDetails();
    			}
			}
    		break;
    		
        }
		
		// The icon comes from `typeIcons`, while `buildAttachmentView` uses `typeIconsAll`. Both
		// are indexed by the attachment type.
		thumbView.setImageResource(AttachmentManager.typeIcons[attachment.type]);
		titleView.setText(titleText);
		contentView.setText(Html.fromHtml(detail));
	}
	
	
	/**
	 * Shows selected against total rows, and a null selection list counts as zero selected.
	 */
	public void updateSelectCount()
	{
		int itemCount = entryCursor.getCount();
		List<Integer> selectedPositions = entryAdapter.getSelectedPositions();

		int selectCount = 0;

		if (selectedPositions != null)
			selectCount = selectedPositions.size();
		
		selectBar.setCounter(selectCount, itemCount);
	}
	
	/**
	 * Selects all entries, or clears the selection when all are selected.
	 */
	public void selectAll()
	{
		int count = entryCursor.getCount();
		List<Integer> selectedPositions = entryAdapter.getSelectedPositions();

		int selectCount = 0;

		if (selectedPositions != null)
			selectCount = selectedPositions.size();

		entryAdapter.clearSelection();
		
		// Toggles every row only if not all were selected. For example, 3 of 5 selected are
		// cleared and then all 5 toggled on; 5 of 5 are cleared and stay off.
		if (selectCount < count)
		{
			for (int i = 0; i < count; i++)
				entryAdapter.toggleSelection(i);
		}
		
		entryAdapter.notifyDataSetChanged();
		
		updateSelectCount();
	}
	
	/**
	 * Entering select mode hides the toolbar, tab bar and summary behind the select bar. Leaving
	 * restores them and clears the grid selection.
	 */
	public void toggleSelectMode()
	{
		if (selectMode == 0)
		{
			selectMode = 1;

			selectBar.show();
			toolbar.setVisibility(View.GONE);
			tabBar.setVisibility(View.GONE);
			summaryText.setVisibility(View.GONE);
			updateSelectCount();
		}
		else
		{
			selectMode = 0;
			
			selectBar.hide();

			toolbar.setVisibility(View.VISIBLE);
			tabBar.setVisibility(View.VISIBLE);
			summaryText.setVisibility(View.VISIBLE);
			entryAdapter.clearSelection();
			entryAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The label id goes to the project or client slot by `requestType`, and the other slot gets
	 * -1. The parameter hides the field of the same name.
	 */
	public void openNewEntry(long selectedTimeMs)
	{
		long projectId = -1;
		long clientId = -1;
		
		switch (requestType)
		{
		case 0:
			projectId = labelId;
			clientId = -1;
			break;
		case 1:
			projectId = -1;
			clientId = labelId;
			break;
		}
		
		Intent intent = new Intent();
		intent.setClass(this, ViewEntry.class);
		intent.putExtra("mExtraId", -1L);
		intent.putExtra("mQuickCreate",
				10);
		intent.putExtra("mExtraPjtId", projectId);
		intent.putExtra("mExtraClnId", clientId);
		intent.putExtra("mExtraTime", selectedTimeMs);
		startActivity(intent);
	}
	
	/**
	 * This method removes the selected items from the DB.
	 */
	final void deleteSelectedEntries()
	{
		int deletedCount = 0;
		
		// Outside the entry tab or select mode, only `entryId` is deleted. Otherwise each selected
		// position is read from `entryCursor`, with column 0 as the id.
		if (tabPos != 1 || selectMode != 1) // select not pressed
			deletedCount = entryLoader.deleteEntry(entryId);
		else
		{
			List<Integer> selectedPositions = entryAdapter.getSelectedPositions();
			int selectCount;
			long selectedId;
			
			if (selectedPositions != null && selectedPositions.size() > 0)
			{
				selectCount = selectedPositions.size();
				
				for (int i = 0; i < selectCount; i++)
				{
					entryCursor.moveToPosition(selectedPositions.get(i));
					selectedId = entryCursor.getLong(0);
            		deletedCount += entryLoader.deleteEntry(selectedId);
				}
			}
		}
		
		if (deletedCount > 0)
		{
			Toast.makeText(ViewProject.this, 
					getString(R.string.share_delete_success) + " (" + deletedCount + ")", 
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(ViewProject.this, 
					R.string.share_delete_failed, 
					Toast.LENGTH_SHORT).show();
		}
		
		// The refresh comes after every delete, because re-querying earlier would shift the
		// positions still being read. All three pages are redrawn, and select mode is left.
		refreshEntries();
		refreshDetails();
		refreshCalendar();
		
		if (selectMode == 1)
			toggleSelectMode();
	}
	
	/**
	 * Does nothing when the chosen target is the current label. Otherwise it merges this label
	 * into the target and closes the screen.
	 */
	public void mergeIntoLabel()
	{
		long fromLabelId = labelId;
		long toLabelId = labelList.ids[mergeTargetIdx];
		
		if (fromLabelId != toLabelId)
		{
			if (requestType == 0)
			{
				projectDao.mergeProjects(fromLabelId, toLabelId);
			}
			else if (requestType == 1)
			{
				clientDao.mergeClient(fromLabelId, toLabelId);
			}
			
			finish();
    	}
	}
	
	
	final void moveEntriesToLabel()
	{
		long targetLabelId = labelList.ids[mergeTargetIdx];
		int updateCount = 0;
		
		// A single move is skipped when the target is the current label. The select-mode loop
		// updates every selected entry without that check.
		if (selectMode == 0) // select not pressed
		{
			if (labelId != targetLabelId)
			{
				if (requestType == 0)
					updateCount = entryLoader.updateProject
						(entryId, targetLabelId);
				else if (requestType == 1)
					updateCount = entryLoader.updateClient
						(entryId, targetLabelId);
			}
		}
		else
		{
			List<Integer> selectedPositions = entryAdapter.getSelectedPositions();
			int selectCount;
			long selectedId;
			
			if (selectedPositions != null && selectedPositions.size() > 0)
			{
				selectCount = selectedPositions.size();
				
				for (int i = 0; i < selectCount; i++)
				{
					entryCursor.moveToPosition(selectedPositions.get(i));
					selectedId = entryCursor.getLong(0);
            		
            		if (requestType == 0)
					  	updateCount += entryLoader.updateProject
					  		(selectedId, targetLabelId);
            		else if (requestType == 1)
            			updateCount += entryLoader.updateClient
            				(selectedId, targetLabelId);
				}
			}
		}

		// The pages are refreshed only when at least one entry changed, but select mode is left
		// either way.
		if (updateCount > 0)
		{
			Toast.makeText(ViewProject.this, getString(R.string.share_update_success) + " (" 
				+ updateCount + ")", Toast.LENGTH_SHORT).show();
			
			refreshEntries();
			refreshDetails();
			refreshCalendar();
		}
		
		if (selectMode == 1)
			toggleSelectMode();
	}
}
