/*
 * Mirrors time entries into a calendar chosen in the preferences, keeping at most one calendar
 * event per entry by creating, updating or deleting it. The constructor runs loadPrefs, which
 * reads the target calendar, the on/off switch and comma-separated project and client id lists.
 * refreshEntry loads an entry row and hands it to sendToCal, which picks an action, and syncAction
 * then carries it out. The caller supplies the DbAdapter, which is neither opened nor closed here,
 * and the entry's stored event reference is cleared in the database whenever its event has
 * vanished or been deleted.
 */
package com.britenex.dorviria.mod.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.britenex.share.mod.calendar.CalendarEvent;
import com.britenex.share.mod.calendar.CalendarManager;
import com.dorviria.data.ClientOper;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.Entry;
import com.dorviria.data.MyApp;
import com.dorviria.data.ProjectOps;

public class CalendarSync extends CalendarManager {
	

	public boolean syncActive;
	public String syncProject;
	/**
	 * The preference wrapped in commas, so that membership becomes a search for ",id,". For
	 * example, "3,12" becomes ",3,12,": id 12 matches ",12,", but id 2 does not, because ",2," is
	 * absent.
	 */
	public String syncProjectIds;
	public String syncClient;
	public String syncClientIds;
	
	/**
	 * Kept for reading preferences and for the project and client name lookups in syncAction.
	 */
	private Context context2;
	private DbAdapter db;
	
	
	/**
	 * Preferences are read only once here; calling loadPrefs again picks up later changes.
	 */
	public CalendarSync( Context context, DbAdapter db ) {
		
		super( context, 1 );
		this.context2 = context;
		this.db = db;
		
		loadPrefs();
	}
	
	


	public void loadPrefs() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context2);

		
		// Inherited target calendar, which is -1 when no calendar has been chosen.
		targetCalendarId = prefs.getInt("sync_cal_id", -1);

		syncActive = prefs.getBoolean("sync_active", false);
		syncProject = prefs.getString("sync_project", "");
		syncProjectIds = "," + prefs.getString("sync_project", "") + ",";
		syncClient = prefs.getString("sync_client", "");
		syncClientIds = "," + prefs.getString("sync_client", "") + ",";
	}
	
	
	
	
	/**
	 * Returns "" when sync is off, when no row has that id, or when sendToCal chooses no action;
	 * otherwise it returns the event id that syncAction produced.
	 */
	public String refreshEntry( long entryId ) {
		
		if ( MyApp.debug )  Log.e("MyCalendarOper", "refreshCalEntry: entryId: " + entryId );

		String eventId = "";

		if ( syncActive ) {
			
			Cursor cursor =  db.queryEventById( DbAdapter.EVENT_COLUMNS, entryId );
			
			if (cursor.moveToFirst()) {
				Entry entry = new Entry();
				entry.loadFrom( cursor );
				eventId = sendToCal( entry );
			} 
			
			cursor.close();
		}

		return eventId;
	}

	
	

	/**
	 * Chooses insert, update or delete for one entry. ed.projectId is matched against the project
	 * id list and ed.clientId against the client list. ed.calendarUri holds the stored calendar event
	 * reference.
	 */
	public String sendToCal(Entry ed) {

		if (  MyApp.debug ) Log.e("MyCalendarOper", "Entering into sendToCal:\n mPrefSyncActive:" + syncActive 
				+ "\n mPrefSyncProject:" + syncProject + ", ed.mPjtId:" + ed.projectId
				+ "\n mPrefSyncClient:" + syncClient + ", ed.mClnId:" + ed.clientId
				+ "\n start,end: " + ed.totals.startTime + "," + ed.totals.endTime 
				+ "\n ed.mCalUri:" + ed.calendarUri
				);	
		
		
		if ( syncActive ) {
			
			boolean doesEventExist = false;
			boolean isTimeForSync = false;
			boolean isPrjClnForSync = false;
			boolean addEvent = false;
			int actionIUD = -1;  // -1:empty; 0:insert; 1:update; 2:delete
			

			// Only references that contain "events" are checked. One that no longer exists is
			// cleared in both the row and ed, so the decision below treats the entry as having no
			// event.
			if ( ed.calendarUri != null && ed.calendarUri.length() > 0 && ed.calendarUri.contains("events") ) {
				
				doesEventExist = eventExists( ed.calendarUri );  // verify existing event wasn't deleted from calendar
				
				if (!doesEventExist)  {
					
					db.updateEventCalendarUri( ed.id, "" );
					ed.calendarUri = "";
				}
			}

			// Entries that lack a start or end time are never kept in the calendar; for an
			// existing event this leads to deletion.
			if ( ed.totals.startTime == 0 || ed.totals.endTime == 0 ) {
				
				isTimeForSync = false;
			} else  {
				
				isTimeForSync = true;
			}
			
			
			// When both lists are empty, no branch matches and isPrjClnForSync stays false, so
			// nothing is added and any existing event is deleted.
			if ( syncProject.length() > 0 &&  syncClient.length() == 0 ) {
				
				isPrjClnForSync = syncProjectIds.contains( "," + ed.projectId + "," );
				
			} else if ( syncProject.length() == 0 &&  syncClient.length() > 0 ) {
				
				isPrjClnForSync = syncClientIds.contains( "," + ed.clientId + "," );
				
			} else if ( syncProject.length() > 0 &&  syncClient.length() > 0 ) {
				
				isPrjClnForSync = syncProjectIds.contains( "," + ed.projectId + "," )  &&  syncClientIds.contains( "," + ed.clientId + "," );
			}
			
			
			addEvent = (isTimeForSync && isPrjClnForSync) ? true : false;
			
			// Example: an entry with both times, a listed project and a live event gives 1, an
			// update; the same entry without a stored event gives 0, an insert.
			if (addEvent && doesEventExist) {
				actionIUD = 1;
			} else if (addEvent && !doesEventExist) {
				actionIUD = 0;
			} else if (!addEvent && doesEventExist) {
				actionIUD = 2;
			} else if (!addEvent && !doesEventExist) {
				actionIUD = -1;
			}


			if ( MyApp.debug ) Log.e("MyCalendarOper", 
					  "refreshCalEntry: "
					+ "doesEventExist:" + doesEventExist 
					+ ", isTimeForSync:" + isTimeForSync 
					+ ", isPrjClnForSync:" + isPrjClnForSync
					+ ", actionIUD:" + actionIUD );


			if (actionIUD >= 0 && actionIUD <= 2)  return syncAction( actionIUD, ed );
		}

		return "";
	}


	
	



	/**
	 * Delete removes the event and clears the stored reference only if a row was actually deleted.
	 * Insert and update build the title from the project name and the client name, joined by ", "
	 * and each included only for ids of 0 or more. The method returns the new id on insert, the
	 * stored reference on update and "" on delete.
	 */
	public String syncAction( int actionIUD, Entry ed ) {

		int updateCount;
		String eventId = "";

		if ( actionIUD == 2) {

			int deleteCount = deleteEvent( ed.calendarUri );
			if ( MyApp.debug )  Log.e("MyCalendarOper", "CalSync_delete: deleteCount: " + deleteCount + " for " + ed.calendarUri );

			if (deleteCount > 0) {
				updateCount = db.updateEventCalendarUri( ed.id, "" );
				if ( MyApp.debug )  Log.e("MyCalendarOper", "CalSync_delete: updateCount: " + updateCount );
			}
			
		} else {

			String title = "";

			if ( ed.projectId >= 0 ) {
				ProjectOps proj = new ProjectOps( context2, db );
				title = proj.nameById( ed.projectId );
			}

			if ( ed.clientId >= 0 ) {
				ClientOper clnOper = new ClientOper( context2, db );
				// Example: project "Design" with client "Home" gives the title "Design, Home"; a
				// client alone gives just its name.
				if ( title.length() > 0 )  title +=", ";
				title += clnOper.getName( ed.clientId );
			}


			CalendarEvent calEvent = new CalendarEvent();
			
			// Carries the stored reference so that updateEvent knows which event to change.
			calEvent.eventId = ed.calendarUri;
			calEvent.title = title;
			calEvent.description = ed.note;
			calEvent.location = ed.location;
			calEvent.startMillis = ed.totals.startTime;
			calEvent.endMillis = ed.totals.endTime;
			
			
			if (actionIUD == 0) {

				eventId = createEvent( calEvent );
				if ( MyApp.debug )  Log.e("MyCalendarOper", "CalSync_insert: createCalEvent: " + eventId );

				// The result is saved only if it looks like an event reference, so after a failed
				// insert the row stays without one and the next sync tries to insert again.
				if ( eventId != null && eventId.length() > 0 && eventId.contains("events") ) {
					updateCount = db.updateEventCalendarUri( ed.id, eventId );
					if ( MyApp.debug )  Log.e("MyCalendarOper", "CalSync_insert: updateCount: " + updateCount);
				}
				
				
			} else {
				
				eventId = calEvent.eventId;
				updateCount = updateEvent( calEvent );
				if ( MyApp.debug )  Log.e("MyCalendarOper", "CalSync_update: updateCount: " + updateCount + " for " + calEvent.eventId );
			}
		}

		return eventId;
	}

	
}
