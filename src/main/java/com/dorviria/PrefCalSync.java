/*
 * Lets the user pick a target calendar and project and client filters for publishing time entries
 * to a device calendar, and stores each choice in default SharedPreferences under the sync_* keys.
 * onCreate builds the helpers, opens the database and loads the project and client lists. onResume
 * reloads the stored choices into the lists, toggle and labels. The admin menu starts one of two
 * worker threads: one deletes every known synced event, the other republishes pending rows through
 * CalendarSync.refreshEntry. Both threads report through uiHandler, which refreshes the status and
 * closes the progress dialog on the UI thread.
 */
package com.dorviria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.britenex.share.utils.ThreadUtils;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.LabelSelection;
import com.dorviria.data.MyApp;
import com.dorviria.data.Navigator;
import com.dorviria.data.ProjectLists;
import com.britenex.dorviria.mod.calendar.CalendarSync;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class PrefCalSync extends AppCompatActivity {

	//-------------------
	// State
	//-------------------

	int processedCount = 0; 
	/**
	 * Set by removeEvents to the total rows the calendar provider deleted; processedCount above
	 * plays the same role for processPendingRows, counting rows whose refresh returned an event
	 * URI.
	 */
	int removedCount = 0;
	ProgressDialog progressDialog; 	

	/**
	 * These mirror the preferences sync_cal_id, sync_active, sync_project and sync_client. The
	 * last two hold comma-separated ids that go into SQL IN lists, and an empty string means no
	 * filter was chosen.
	 */
	int syncCalendarId;
	String calendarName;
	boolean syncActive;
	String syncProject;
	String syncClient;

	// Finishes background work on the UI thread
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 0 closes the progress dialog and code 2 refreshes the status texts and toggle;
			// both worker threads send 2 first, then 0.
			switch (msg.what) {
			case 0:
				if(progressDialog != null) { progressDialog.dismiss(); }
				break;
			case 2:
				updateStatus();
				updateToggleState();
				break;
			}
		}
	};

	//-------------------
	// Objects
	//-------------------
	CalendarSync calendarSync;
	private LabelSelection calendarList;
	LabelSelection projectList;
	LabelSelection clientList;
	/**
	 * Supplies the project and client cursors that loadLists reads.
	 */
	private ProjectLists syncPrefsStore;

	//-------------------
	// App Framework
	//-------------------
	private DbAdapter database;
	private SharedPreferences prefs;
	/**
	 * One shared editor; each change is followed by commit, which writes synchronously before the
	 * next step reads state.
	 */
	SharedPreferences.Editor prefsEditor;

	//-------------------
	// UI 
	//-------------------
	private Button calendarButton;
	Button clientButton;
	Button projectButton;
	private ToggleButton syncToggle;
	private TextView statusText;
	private TextView enabledStatusText;
	private Button adminMenuButton;
	Toolbar toolbar;

	//--------------------------------
	// Lifecycle
	//--------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit(); 
		database = new DbAdapter( this );

		calendarSync = new CalendarSync(this, database);
		syncPrefsStore = new ProjectLists(this, database);
		calendarList = new LabelSelection(); 
		projectList = new LabelSelection();
		clientList = new LabelSelection();

		initViews();
		// The toggle's listener is the one place that stores sync_active from the switch;
		// setChecked calls it only when the checked state actually changes.
		syncToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				syncActive = isChecked;
				prefsEditor.putBoolean("sync_active", isChecked);
				prefsEditor.commit();
				updateStatus();
			}
		});

		calendarButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picker needs at least one calendar from CalendarSync; with none, null or
				// empty, the error dialog 3 opens instead.
				if(calendarSync.calendarIds != null && calendarSync.calendarIds.length > 0) {
					showDialog(0);
				} else {
					showDialog(3);
				}
			}  
		});

		projectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(1);
			}  
		});

		clientButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(2);
			}  
		});  

		adminMenuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(4);
			}  
		}); 

		// Opened before loadLists, whose cursors come from syncPrefsStore, which is built on this
		// database.
		database.open(); 
		loadSyncPrefs();
		loadLists();
	}

	protected void onResume() {
		// Rereads the preferences each time the screen returns, then passes the stored id lists to
		// the project and client lists so the dialogs and button texts match what is stored.
		loadSyncPrefs();
		projectList.selectFromCsv(syncProject);
		clientList.selectFromCsv(syncClient);
		syncToggle.setChecked(syncActive);
		updateToggleState();
		updateStatus();
		updateCalendarLabel();
		projectButton.setText(projectList.describeSelection());
		clientButton.setText(clientList.describeSelection());
		super.onResume(); 
	}

	protected void onPause() {
		// Drops the cached managed dialogs so the next showDialog rebuilds them; the project and
		// client dialogs capture the lists' names and checked arrays when they are built.
		removeDialog(1);
		removeDialog(2);
		removeDialog(3);
		removeDialog(4);
		removeDialog(5);
		removeDialog(6);
		removeDialog(0);
		super.onPause();
	}

	protected void onDestroy() {
		// Closed here rather than in onPause, so a worker thread still running after the screen
		// pauses can query it.
		database.close();
		super.onDestroy();
	}

	//--------------------------------
	// Action bar
	//--------------------------------

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu); 
		if(MyApp.debug) { Log.e("PrefCalSync", "onCreateOptionsMenu"); }

		// Item id 0 is the help action that onOptionsItemSelected handles.
		menu.add(Menu.NONE, 0, 1, R.string.share_help)
		.setIcon(R.drawable.ic_md_help_l)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) { super.onPrepareOptionsMenu(menu);  return true; }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Navigator.startHelp(this, 4);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	//--------------------------------
	// Init/State
	//--------------------------------

	public void loadSyncPrefs() {
		// Defaults when nothing is stored are calendar id -1, sync off, and empty project and
		// client filters.
		syncCalendarId = prefs.getInt("sync_cal_id", -1);
		syncActive = prefs.getBoolean("sync_active", false);
		syncProject = prefs.getString("sync_project", "");
		syncClient = prefs.getString("sync_client", "");
	}

	//--------------------------------
	// Dialogs
	//--------------------------------

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Ids 0 to 6 map to the builders below; any other id yields null.
		switch (id) {

		case 0:  dialog = createCalendarDialog(); break;
		case 1:  dialog = createProjectDialog(); break;
		case 2:  dialog = createClientDialog(); break;
		case 3:  dialog = createErrorDialog(); break;		
		case 4:  dialog = createAdminMenuDialog(); break;
		case 5:  dialog = createRemoveSyncDialog(); break;
		case 6:  dialog = createRefreshSyncDialog(); break;

		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {}


	/**
	 * Items come from calendarSync.calendarNames, and the tapped index picks the entry at the same
	 * position in calendarIds, so the two arrays must stay parallel.
	 */
	public AlertDialog createCalendarDialog() {
		return new AlertDialog.Builder( this )
		.setTitle(R.string.gcalsync_target_calendar)
		.setItems(calendarSync.calendarNames,
				new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int which) {
				syncCalendarId = calendarSync.calendarIds[which];
				prefsEditor.putInt("sync_cal_id", syncCalendarId);
				// Picking a calendar always stores sync as off, so the user must switch it on
				// again for the new target.
				prefsEditor.putBoolean("sync_active", false);
				prefsEditor.commit();
				if(MyApp.debug) { Log.e("PrefCalendarSync", "Calendar ID="+syncCalendarId); }
				// The toggle's listener clears syncActive and the status text, as for remove.
				syncToggle.setChecked(false);
				updateCalendarLabel();
				updateToggleState();
				dialog.dismiss();
			}
		})
		.setPositiveButton(R.string.share_close, null)
		.create();
	}

	/**
	 * Shown when CalendarSync offers no calendars to pick.
	 */
	public AlertDialog createErrorDialog() {
		return new AlertDialog.Builder( this )
		.setTitle(R.string.gcalsync_error2_title)
		.setMessage(R.string.gcalsync_error2_msg)
		.setPositiveButton(R.string.share_close, null)
		.create();
	}

	public AlertDialog createAdminMenuDialog() {
		return new AlertDialog.Builder( this )
		.setTitle(R.string.gcalsync_admin_menu)
		.setItems( R.array.shr_m_gcalsync_admin_menu_desc, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int selectionIdx) {

				// Remove (1) stores sync as off before its confirm dialog opens. Refresh (0) keeps
				// it, as CalendarSync publishes nothing while it is off.
				if(selectionIdx == 1) {
					prefsEditor.putBoolean("sync_active", false);
					prefsEditor.commit();
					// The toggle's listener also clears syncActive, which the status texts read.
					syncToggle.setChecked(false);
					updateStatus();				
				}

				switch(selectionIdx) {
				// Index 0 asks to refresh (dialog 6) and index 1 asks to remove (dialog 5); other
				// indexes only close the menu.
				case 0: showDialog(6); break; 
				case 1: showDialog(5); break; 
				}

				dialog.dismiss();
			}
		})
		.create();
	}
	/**
	 * Confirming runs startRemoveAll. Cancel leaves the settings as the admin menu stored them,
	 * with sync already off.
	 */
	public AlertDialog createRemoveSyncDialog() {

		View view = LayoutInflater.from(this).inflate(R.layout.diag_tv, null);

		TextView tv = (TextView) view.findViewById(R.id.tv_01);
		tv.setTextSize(16);
		tv.setText(R.string.gcalsync_remove_sync_msg);

		return new AlertDialog.Builder( this )
		.setTitle(R.string.gcalsync_remove_sync)
		.setView(view)
		.setPositiveButton(R.string.share_ok, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int selectionIdx) {
				startRemoveAll();
			}
		})
		.setNegativeButton(R.string.share_cancel, null)
		.create();
	}

	public AlertDialog createRefreshSyncDialog() {

		View view = LayoutInflater.from(this).inflate(R.layout.diag_tv, null);

		TextView tv = (TextView) view.findViewById(R.id.tv_01);
		tv.setTextSize(16);
		tv.setText(R.string.gcalsync_refresh_sync_msg); 

		return new AlertDialog.Builder( this )
		.setTitle(R.string.gcalsync_refresh_sync)
		.setView(view)
		.setPositiveButton(R.string.share_ok, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int selectionIdx) {	
				// Reloads the project and client lists before the worker thread starts, then
				// republishes pending rows with the stored filters.
				loadLists();
				startApplySync();
			}
		})
		.setNegativeButton(R.string.share_cancel, null)
		.create();
	}

	public AlertDialog createProjectDialog() { 

		return new AlertDialog.Builder( this )
		.setTitle("Project")
		.setMultiChoiceItems(projectList.names, projectList.checked, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				if(MyApp.debug) { Log.e("AutoUpdate", "List click: "+which+"-"+isChecked); }
				projectButton.setText(projectList.toggle(which, isChecked));
				syncProject = projectList.selectedIdsCsv();
				prefsEditor.putString("sync_project", syncProject);
				prefsEditor.commit();
				updateStatus();
				updateToggleState();
			}			
		})
		.setPositiveButton(R.string.share_close, null)
		.create();
	}

	public AlertDialog createClientDialog() {

		return new AlertDialog.Builder( this )
		.setTitle("Client")
		.setMultiChoiceItems(clientList.names, clientList.checked, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				if(MyApp.debug) { Log.e("AutoUpdate", "List click: "+which+"-"+isChecked); }
				clientButton.setText(clientList.toggle(which, isChecked));
				syncClient = clientList.selectedIdsCsv();
				prefsEditor.putString("sync_client", syncClient);
				prefsEditor.commit();
				updateStatus();
				updateToggleState();
			}			
		})
		.setPositiveButton(R.string.share_close, null)
		.create();
	}

	//--------------------------------
	// Views
	//--------------------------------

	public void initViews() {

		setContentView(R.layout.pref_gcalsync); 

		initToolbar();

		calendarButton = (Button) findViewById(R.id.bt_calendar);	
		projectButton = (Button) findViewById(R.id.bt_project);
		clientButton = (Button) findViewById(R.id.bt_client);

		syncToggle = (ToggleButton) findViewById(R.id.tb_01); 
		statusText = (TextView) findViewById(R.id.tv_status2);
		enabledStatusText = (TextView) findViewById(R.id.tv_status3);
		adminMenuButton = (Button) findViewById(R.id.bt_adminmenu); 
	}

	public void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		setTitle("Google Calendar Sync (Beta)"); 
	}

	//--------------------------------
	// Actions
	//--------------------------------

	public void startRemoveAll() {

		// Indeterminate and not cancelable, so it stays until uiHandler gets code 0 from the
		// thread.
		progressDialog = ProgressDialog.show( this, null, getString(R.string.gcalsync_removing_all), true, false );

		Thread removeThread = new Thread() {
			public void run() { 				
				removeEvents(); 
				if(MyApp.debug) { Log.e("PrefCalSync", "Remove complete."); }
				if(MyApp.debug) { Log.e("PrefCalSync", "removedCount="+removedCount); }
				// Code 2 goes first so the status and toggle refresh before code 0 closes the
				// progress dialog; the handler runs messages in the order they were sent.
				uiHandler.sendMessage(uiHandler.obtainMessage(2));
				uiHandler.sendEmptyMessage(0);
			}
		};

		removeThread.start();
	}

	public void removeEvents() {
		// Builds the set of event URIs to delete from two sources, the calendar's own list and the
		// text08 column of local rows, so an event known to only one side is still removed. The
		// HashSet keeps each URI once: with 5 from the calendar, 4 from the database and 3 shared,
		// 6 deletes run.
		calendarSync.loadPrefs();
		removedCount = 0;
		int gcalCount = 0, cbCount = 0, mergedCount = 0;
		HashSet<String> loaded = new HashSet<String>();
		ContentResolver cr = getContentResolver(); 

		// 1. Load from GCal
		List<String> fromGCal = calendarSync.fetchEvents(); 
		gcalCount = fromGCal.size();  
		for(int i=0; i<gcalCount; i++) {
			loaded.add(fromGCal.get(i));
		}

		// 2. Load from CB 
		String[] columns = new String[]{ "text08" };
		// Prefix range on text08: '0' is the character right after '/', so every value starting
		// with <calendarUri>/events/, such as <calendarUri>/events/42, falls between the two
		// bounds, and values with other prefixes do not.
		String selection = "text08 >= '" + calendarSync.calendarUri + "/events/' AND "+
				 "text08 < '" + calendarSync.calendarUri + "/events0' ";
		Cursor cursor = database.queryEventsWhere(columns, selection, null, null);	
		cbCount = cursor.getCount(); 
		for(int i=0; i<cbCount; i++) {
			cursor.moveToPosition(i); 
			String uriStr = cursor.getString(0); 
			loaded.add(uriStr);
			if(MyApp.debug) { Log.e("PrefCalSync", "Loading from CB: "+uriStr); }
		} 		
		cursor.close(); 

		mergedCount = loaded.size(); 

		// 3. Remove every merged event URI from the calendar provider
		int deletedTotal = 0;
		Iterator<String> i = loaded.iterator();
		while(i.hasNext()) {
			String value = i.next();
			int rowsAffected = 0; 
			// Each URI is deleted on its own, and a URI that is already gone adds 0 to
			// deletedTotal; the 200 ms pause spaces out the provider calls.
			rowsAffected = cr.delete(Uri.parse(value), null, null);
			deletedTotal += rowsAffected; 
			if(MyApp.debug) { Log.e("PrefCalSync", rowsAffected+" Removing: "+value); }
			ThreadUtils.sleep(200L);
		} 
		
		// 4. Update db
		int purged = database.clearCalendarNotes();

		if(MyApp.debug) { Log.e("PrefCalSync", "Step 1: Load from GCal: "+gcalCount); }
		if(MyApp.debug) { Log.e("PrefCalSync", "Step 2: Load from CB: "+cbCount); }
		if(MyApp.debug) { Log.e("PrefCalSync", "Step ~: Load merged: "+mergedCount); }
		if(MyApp.debug) { Log.e("PrefCalSync", "Step 3: Removed: "+deletedTotal); }
		if(MyApp.debug) { Log.e("PrefCalSync", "Step 4: Updated: "+purged); }

		// Set only at the end, so a reader sees 0 until the whole removal finishes.
		removedCount = deletedTotal;
	} 

	public void startApplySync() {
		// Same pattern as startRemoveAll: a non-cancelable dialog, a worker that runs
		// processPendingRows, then codes 2 and 0.
		progressDialog = ProgressDialog.show( this, null, getString(R.string.gcalsync_applying), true, false );

		Thread processThread = new Thread() {
			public void run() { 
				processPendingRows(); 
				if(MyApp.debug) { Log.e("PrefCalSync", "Processing complete."); }
				if(MyApp.debug) { Log.e("PrefCalSync", "Processed="+processedCount); }
				uiHandler.sendMessage(uiHandler.obtainMessage(2));
				uiHandler.sendEmptyMessage(0);
			}
		};

		processThread.start(); 

	}

	public void processPendingRows() {
		// Builds a WHERE clause from the stored id CSVs and refreshes each matching row whose
		// text05 is 'N'. With project 3,7 and no client it reads inte03 IN (3,7) AND text05='N',
		// and with both it joins the two IN lists. With neither, no query runs and the count stays
		// 0.
		calendarSync.loadPrefs(); 
		this.processedCount = 0;
		// This local processedCount shadows the field; the field was zeroed above and takes the
		// final count only at the end.
		int loadedCount = 0, processedCount = 0; 
		List<Long> rowIds = new ArrayList<Long>();

		// 0. Compose final SELECTION query for projects and clients
		String[] columns = new String[]{ "_id" }; 
		String selection1 = "";
		if(syncProject.length() > 0 && syncClient.length() == 0) {   
			selection1 = "inte03 IN (" + syncProject + ") AND ";
		} else if(syncProject.length() == 0 && syncClient.length() > 0) {     	
			selection1 = "inte04 IN (" + syncClient + ") AND ";
		} else if(syncProject.length() > 0 && syncClient.length() > 0) {      	
			selection1 = "inte03 IN (" + syncProject + ")" +
					" AND inte04 IN (" + syncClient + ") AND ";
		} 

		// 2. Run QUERY for rows to sync
		if(selection1.length() > 0) {
			selection1 += "text05='N'";
			if(MyApp.debug) { Log.e("PrefCalSync", "selection1="+selection1); }
			// Ids are copied out and the cursor is closed before any refresh, so no cursor stays
			// open during the slow per-row calls.
			Cursor c = database.queryEventsWhere(columns, selection1, null, null);     
			loadedCount = c.getCount(); 
			for(int i=0; i<loadedCount; i++) {
				c.moveToPosition(i);
				long rowId = c.getLong(0);
				rowIds.add(rowId);
			}  
			c.close();

			// 3. Process one at a time, counting rows that got an event URI
			for(int i=0; i<loadedCount; i++) {
				long rowId = rowIds.get(i); 
				// A row counts as processed only when refreshEntry's result contains the text
				// events.
				if(calendarSync.refreshEntry(rowId).contains("events")) {
					processedCount++;
				}
				ThreadUtils.sleep(200L);
			} 
		} 
		if(MyApp.debug) { Log.e("PrefCalSync", "Loaded: "+loadedCount+", Processed: "+processedCount); }
		this.processedCount = processedCount;
	}

	//--------------------------------
	// Utilities
	//--------------------------------

	public void updateCalendarLabel() {

		// Linear search of calendarIds for syncCalendarId; the matching index picks the name from
		// the parallel calendarNames. No match, or no calendars at all, leaves the button red with
		// the no-calendar text.
		boolean isSet = false;
		if(calendarSync.calendarIds != null && calendarSync.calendarIds.length > 0) {
			int length = calendarSync.calendarIds.length;
			for (int i=0; i<length; i++) {
				if(calendarSync.calendarIds[i] == syncCalendarId) {
					calendarName = calendarSync.calendarNames[i];
					isSet = true;
					break;
				}
			}
		}

		if(! isSet) {
			calendarButton.setTextColor(Color.RED);
			calendarButton.setText(R.string.gcalsync_no_calendar);
		} else { 
			calendarButton.setTextColor(Color.BLACK);
			calendarButton.setText(calendarName);
		}
	}

	public void updateStatus() {

		// The warning shows only while both lists have an empty selection; otherwise GONE removes
		// it from the layout.
		if(projectList.selectedIdsCsv().length()==0 && clientList.selectedIdsCsv().length()==0) {
			statusText.setVisibility(View.VISIBLE);
			statusText.setTextColor(0xFFFF7F7F);
			statusText.setText("No project or client selected. Only the time entries in selected projects or clients will be published.");
		} else {
			statusText.setVisibility(View.GONE);
		}

		if(syncActive) {
			enabledStatusText.setText(R.string.gcalsync_status_on);
		} else { 
			enabledStatusText.setText(R.string.gcalsync_status_off);
		}
	}

	public void updateToggleState() {

		// checkCalendarId runs first so status reflects syncCalendarId. The toggle stays
		// enabled while sync is on, so it can be turned off. Otherwise it needs status 0 and at
		// least one project or client.
		calendarSync.checkCalendarId(syncCalendarId); 
		boolean enable = false;
		if(syncActive || (calendarSync.status == 0 && 
				(projectList.selectedIdsCsv().length() != 0 || clientList.selectedIdsCsv().length() != 0))  ) {
			enable = true;
		}

		syncToggle.setEnabled(enable);
	}


	/**
	 * Each cursor is read into its LabelSelection and closed right away. Called from onCreate and
	 * before a refresh.
	 */
	public void loadLists() {
		Cursor cursor;

		cursor = syncPrefsStore.getProjectCursor();
		projectList.loadFromCursor(cursor);
		cursor.close();

		cursor = syncPrefsStore.getClientCursor();
		clientList.loadFromCursor(cursor);
		cursor.close();

	}


}
