/*
 * Runs startup maintenance and logs each step: resets two preferences, creates the storage folders
 * and their .nomedia markers, logs row counts of several tables, clears or deletes orphaned
 * references, and settles the calendar used for sync. runAllChecks is the normal entry point and
 * fixes the order. The preference and folder steps need no database. The three database steps run
 * between dbHelper.open() and dbHelper.close(). The constructor only prepares the adapter, the
 * preferences editor and the logger, so calling a database step on its own needs the adapter
 * opened first.
 */
package com.dorviria.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.britenex.share.utils.AppLogger;
import com.britenex.dorviria.mod.calendar.CalendarSync;

import java.io.File;

public class EnvironmentChecker {

	private Context context;
	private DbAdapter dbHelper;
	private SharedPreferences prefs; 
	private SharedPreferences.Editor prefsEditor;
	private AppLogger logger; 

	public EnvironmentChecker(Context context) { 
		this.context = context; 
		dbHelper = new DbAdapter(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefsEditor = prefs.edit();

		// Writes a blank line and a dotted separator first so each run's block stands apart in the
		// log.
		logger = new AppLogger(MyApp.demoRootDir, 4);
		logger.log("");
		logger.log(". . . . . . . . . . . . . . . . . . . . ");
		logger.log("Start environment check"); 
		logger.log("");
	}

	public void runAllChecks() { 
		initPrefValues();
		
		checkFolders();

		// countTableRows, fixOrphanLabels and setTargetCalendar all need the adapter open, and
		// CalendarSync is handed this same dbHelper.
		dbHelper.open();
		countTableRows();
		fixOrphanLabels();
		setTargetCalendar();
		dbHelper.close();
	}

	public void initPrefValues() {
		logger.log("Check 1100: Init pref values");
		// Forced on every run: admin tools are locked again and any stored attachment photo path
		// is cleared; commit() writes synchronously before the folder step starts.
		prefsEditor.putBoolean("key_admintools_unlock", false);
		prefsEditor.putString("key_attachment_photo_file_path", "");		
		
		prefsEditor.commit();
		logger.log("");
	}
	
	// -----------------------------------------------------------------------------------------------
	public void checkFolders() {
		logger.log("Check 1200: Check folder.");
		
		String[] dirs;
		int insertCount = 0;

		// --Check folders  
		dirs = new String[]{ 
				MyApp.demoRootDir, MyApp.voiceDir, MyApp.photoDir, MyApp.thumbDir,
				MyApp.exportDir, MyApp.backupDir }; 
		// mkdirs also creates missing parent folders, and insertCount only counts folders created
		// now, so a folder that already exists adds 0.
		for(int i=0, count=dirs.length; i<count; i++) {
			File newDir = new File( dirs[i]);
			if( !newDir.isDirectory() ) { 
				if ( newDir.mkdirs() ) { insertCount++; } 
			} 
		}  

		// --Create .nomedia files
		dirs = new String[]{ MyApp.thumbDir, MyApp.photoDir, MyApp.voiceDir };
		// Runs after the folder loop because createNewFile needs the parent folder. A failure or
		// exception just leaves the file uncounted, so insertCount is new folders plus new
		// markers, e.g. 2 folders + 3 files = 5.
		for(int i=0, count=dirs.length; i<count; i++) {
			File newFile = new File( dirs[i], ".nomedia");
			if( !newFile.isFile() ) { 
				try { 
					if ( newFile.createNewFile() ) { insertCount ++; } 
				} catch (Exception e) { } 
			} 
		}  
		
		new AppLogger(MyApp.demoRootDir).checkLogFile();
		logger.log(" . insertCount: "+ insertCount);
		logger.log("");
	}
	 

	// -----------------------------------------------------------------------------------------------

	public void countTableRows() {
		logger.log("Check 2100: Table record count");

		// -- notes, items, projects, clients
		Cursor mCursor;

		// Each cursor is closed as soon as its count is read, so only one is open at a time.
		mCursor = dbHelper.queryEvents(null, null);
		logger.log(" . note: " + mCursor.getCount()); 
		mCursor.close();

		mCursor = dbHelper.queryAllItems();
		logger.log(" . item: " + mCursor.getCount()); 
		mCursor.close();

		mCursor = dbHelper.queryProjects(null, null);
		logger.log(" . prjt: " + mCursor.getCount()); 
		mCursor.close();
		
		mCursor = dbHelper.queryClients(null, null);
		logger.log(" . clnt: " + mCursor.getCount()); 
		mCursor.close();
		

		// -- labels
		mCursor = dbHelper.queryAllCategories();
		logger.log(" . lblm: " + mCursor.getCount()); 
		mCursor.close();

		mCursor = dbHelper.queryAllLinks();
		logger.log(" . lbli: " + mCursor.getCount()); 
		mCursor.close();
		
		// -- task
		mCursor = dbHelper.queryAllEntries(null);
		logger.log(" . task: " + mCursor.getCount()); 
		mCursor.close();


		logger.log("");
	}
	
	// -----------------------------------------------------------------------------------------------

	public void setTargetCalendar() {
		logger.log("Check 3: Set target calendar");
 
		// -- Retrieve calendar IDs
		CalendarSync calsync = new CalendarSync(context, dbHelper);
		int targetCal = -1;
		boolean syncActive = false;
		boolean found;

		// With no calendars, targetCal stays -1 and syncActive false. Example: ids {5, 9} with
		// current target 9 keep 9; a current target of 3 switches to 5, the first id.
		if ( calsync.calendarIds != null && calsync.calendarIds.length > 0 ) { 
			syncActive = calsync.syncActive;
			
			// -- Keep the current target if it is still available, else use the first calendar
			found = false;
			for (int calid : calsync.calendarIds) {
				if ( calsync.targetCalendarId == calid ) {
					targetCal = calsync.targetCalendarId;
					found = true;
					break;
				} 
			} 
			if ( !found ) { 
				targetCal = calsync.calendarIds[0];
			}  
		}
		
		// -- Update target calendar 
		if ( targetCal != calsync.targetCalendarId ) {
			prefsEditor.putInt("sync_cal_id", targetCal);
			prefsEditor.commit();
		} 
		if ( syncActive != calsync.syncActive ) {
			prefsEditor.putBoolean("sync_active", syncActive);
			prefsEditor.commit();
		}

		logger.log(" . targetCal: " + targetCal); 
		logger.log(" . syncActive: " + syncActive); 
		logger.log("");
	}
	
	// -----------------------------------------------------------------------------------------------

	public void fixOrphanLabels() {
		logger.log("Check 2: fix labels without parents");

		int cntTra = 0, cntPjt = 0, cntCln = 0, cntTag = 0;
		int cntNoProject = 0, cntNoClient = 0, cntNoObjtype = 0;

		// Each call returns the number of rows it touched; the counts are only logged.
		cntTra = dbHelper.resetInvalidEventFlags();

		cntPjt = dbHelper.clearOrphanProjectRefs();
		cntCln = dbHelper.clearOrphanClientRefs();
		cntTag = dbHelper.deleteOrphanLinks();
		cntNoProject = dbHelper.deleteOrphanItemsProject();
		cntNoClient = dbHelper.deleteOrphanItemsClient(); 

		cntNoObjtype = dbHelper.setIntIfEmpty("f002", "inte04", 0);

		logger.log(" . tra: " + cntTra); 
		logger.log(" . pjt: " + cntPjt); 
		logger.log(" . cln: " + cntCln); 
		logger.log(" . tag: " + cntTag); 
		logger.log(" . items without project: " + cntNoProject); 
		logger.log(" . items without client: " + cntNoClient); 
		logger.log(" . items with Null objtype: " + cntNoObjtype); 

		logger.log("");
	}

	// -----------------------------------------------------------------------------------------------

 }
