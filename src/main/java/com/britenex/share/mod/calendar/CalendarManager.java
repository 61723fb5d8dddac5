/*
 * Reads, creates, updates, deletes and finds events through the Android calendar content provider,
 * and tags every event it writes so it can find them again. The constructor picks a variant whose
 * marker and start/end seconds createEvent and updateEvent write into each event. fetchEvents
 * returns only events whose description ends with that marker and whose seconds match.
 * loadCalendars fills the calendar arrays, checkCalendarId checks an id against them,
 * setTargetCalendar chooses where writes go, and outcomes go into the shared status field, which
 * buildErrorDialog turns into a dialog.
 */
package com.britenex.share.mod.calendar;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import com.britenex.share.AppConfig;
import com.britenex.share.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarManager {
	
	/**
	 * The calendar that createEvent and updateEvent write to; -1 makes both refuse to write, and
	 * it stays 0 until setTargetCalendar is called.
	 */
	public int targetCalendarId;
	/**
	 * Last outcome code: 0 id found, 1 requested id not among loaded calendars, 2 no calendars
	 * loaded, 3 no id given or no target on update, 4 insert failed, 5 update changed no rows, 103
	 * no target on create. The write methods set it only on failure, so a success leaves the
	 * earlier value in place.
	 */
	public int status;
	/**
	 * Parallel to calendarNames: entry i of both comes from the same cursor row in loadCalendars;
	 * null until a query returns a cursor.
	 */
	public int[] calendarIds;
	public String[] calendarNames;
	public String marker;
	public String calendarUri;

	private Context context;
	
	/**
	 * Static, so each new instance rewrites it for all instances; the constructor sets it before
	 * loadCalendars reads it.
	 */
	public static String calendarNameColumn;
	
	/**
	 * Indexed by the constructor's variant, which must be 0 or 1; variant 0 stamps events with
	 * start second 21, end second 13 and the first marker.
	 */
	public static final int[] startSecondOffsets = {21, 58};
	public static final int[] endSecondOffsets   = {13, 11};
	public static final String[] markerTags      = {".  .", ".. ."};

	public static final String[] errorMessages = {
		"No error",
		"Error 1: Traget calendar not available",
		"Error 2: No calendar available",
		"Error 3: No default calendar found",
		"Error 4: Calendar event creation failed",
		"Error 5: Calendar event update failed"
		};

	/**
	 * Indexed by status in buildErrorDialog; this array and errorMessageIds cover statuses 0 to 3
	 * only.
	 */
	public static final int[] errorTitleIds = {
		0,
		R.string.share_m_gcalsync_error1_title,
		R.string.share_m_gcalsync_error2_title,
		R.string.share_m_gcalsync_error3_title
		};
	
	public static final int[] errorMessageIds = {
		0,
		R.string.share_m_gcalsync_error1_msg,
		R.string.share_m_gcalsync_error2_msg,
		R.string.share_m_gcalsync_error3_msg
		};
	
	public int startSecond;
	public int endSecond;
	
	
	public CalendarManager(Context context, int variant) {
		
		int sdkInt = Build.VERSION.SDK_INT;
		
		if (sdkInt <= Build.VERSION_CODES.ECLAIR_MR1) {
			calendarUri = "content://calendar";
			}
		else {
			calendarUri = "content://com.android.calendar";
			}
		
		if (sdkInt <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			calendarNameColumn = "displayName";
			}
		else {
			calendarNameColumn = "calendar_displayName";
			}
		
		this.startSecond = startSecondOffsets[variant];
		this.endSecond   = endSecondOffsets[variant];
		this.marker      = markerTags[variant];
		
		// This assignment comes after the version check, so every instance ends up using the
		// com.android.calendar authority.
		calendarUri = "content://com.android.calendar";
		
		this.context = context;
	
		// Runs last because it needs context, calendarUri and calendarNameColumn to be set above.
		this.loadCalendars();
		}
	
	
	public void loadCalendars() {
		
		Uri calendarUri = Uri.parse(this.calendarUri + "/calendars");
		
		// Column 0 is the calendar id and column 1 its display name, matching the getInt(0) and
		// getString(1) reads below.
		String[] projection = { "_id", calendarNameColumn };
		
		String selection = "";
		// Lists only calendars marked as selected on older versions, or set to sync on newer ones.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			selection = "selected=1";
			}
		else {
			selection = "sync_events=1";
			}
		
		Cursor cur = this.context.getContentResolver().query(calendarUri, projection, selection, null, null);
		// A null cursor leaves both arrays as they were, which is null on the first load.
		if (cur != null) {
			int numCalendars = cur.getCount();
			this.calendarNames = new String[numCalendars];
			this.calendarIds = new int[numCalendars];
			for (int i = 0; i < numCalendars; i++) {
				cur.moveToPosition(i);
				this.calendarIds[i] = cur.getInt(0);
				this.calendarNames[i] = cur.getString(1);
				}
			cur.close();
			}
		}
	

	public void checkCalendarId(int specificId) {
		
		if (this.calendarIds != null && this.calendarIds.length > 0) {
			// -1 means no calendar was chosen. Otherwise status starts at 1 and drops to 0 only
			// when the id is found, e.g. ids {3, 7} with specificId 7 give 0 and with 5 give 1.
			if (specificId != -1) {
				this.status = 1;
				int numCals = this.calendarIds.length;
				for (int i = 0; i < numCals; i++) {
					int entryId = this.calendarIds[i];
					if (specificId == entryId) {
						this.status = 0;
						break;
						}
					}
				}
			else {
				this.status = 3;
				}
			}
		else {
			this.status = 2;
			}
		if (AppConfig.debug) Log.e("CalendarOper", "doesCalendarIdExist: CalendarId: " + specificId + ": " + status);
		}


	public void setTargetCalendar(int calendarId) {
		this.targetCalendarId = calendarId;
		}
	
	
	public String createEvent(CalendarEvent calendarEvent) {
		
		String createdCalevtUri;
		
		if (this.targetCalendarId != -1) {
			
			// Check startMillis, endMillis
			if (calendarEvent.startMillis == 0) {
				calendarEvent.startMillis = System.currentTimeMillis();
				}
			if (calendarEvent.endMillis == 0) {
				calendarEvent.endMillis = calendarEvent.startMillis + (60 * 60 * 1000);
				}
	
			// Update seconds
			calendarEvent.appendAndSetSeconds(marker, this.startSecond, this.endSecond);
			
			// Get Timezone
			String timeZone = TimeZone.getDefault().getID();
			
			// Build Content Values
			ContentValues values = new ContentValues();
			// Column names are those of the platform Events table; dtstart and dtend are UTC
			// milliseconds, and eventTimezone is the device's default zone ID.
			Uri eventUri = Uri.parse(calendarUri + "/events");
			values.put("calendar_id", this.targetCalendarId);
			values.put("eventTimezone", timeZone);
			values.put("title", calendarEvent.title);
			values.put("description", calendarEvent.description);
			values.put("eventLocation", calendarEvent.location);
			values.put("dtstart", calendarEvent.startMillis);
			values.put("dtend", calendarEvent.endMillis);
			values.put("allDay", calendarEvent.allDay);

			// Do the thing
			Uri createdCalevtUriRaw = this.context.getContentResolver().insert(eventUri, values);
			
			// Return
			if (createdCalevtUriRaw != null) {
				createdCalevtUri = createdCalevtUriRaw.toString();
				}
			else {
				createdCalevtUri = null;
				this.status = 4;
				}

			// Debug
			if (AppConfig.debug) Log.e("CalendarOper", "create calevt: timeLong: " + calendarEvent.startMillis + "~" + calendarEvent.endMillis);
			if (AppConfig.debug) Log.e("CalendarOper", "create calevt: time: " + DateFormat.format("yyyy-MM-dd kk:mm:ss sss", calendarEvent.startMillis) + " ~ " + DateFormat.format("yyyy-MM-dd kk:mm:ss sss", calendarEvent.endMillis));
			if (AppConfig.debug) Log.e("CalendarOper", "create calevt: TargetCal:" + this.targetCalendarId);
			if (AppConfig.debug) Log.e("CalendarOper", "create calevt: created calevt: " + createdCalevtUri);
			
			}
		else {
			createdCalevtUri = null;
			this.status = 103;
			}
		
		return createdCalevtUri;
		}
	
	
	/**
	 * Rewrites every field of the event at the URI held in eventId, which must be a full event URI
	 * string such as createEvent or fetchEvents return. Returns the provider's changed-row count,
	 * or -1 when no target calendar is set.
	 */
	public int updateEvent(CalendarEvent calendarEvent) {
		
		int result = -1;
		
		if (AppConfig.debug) Log.e("CalendarOper", "mPrefTargetCal: " + this.targetCalendarId);
		if (this.targetCalendarId != -1) {
			
			// Check startMillis, endMillis
			if (calendarEvent.startMillis == 0) {
				calendarEvent.startMillis = System.currentTimeMillis();
				}
			if (calendarEvent.endMillis == 0) {
				calendarEvent.endMillis = calendarEvent.startMillis + (60 * 60 * 1000);
				}
			
			// Get Timezone
			String timeZone = TimeZone.getDefault().getID();
			
			// Update seconds
			calendarEvent.appendAndSetSeconds(marker, this.startSecond, this.endSecond);
			
			// Build Content Values
			Uri uri = Uri.parse(calendarEvent.eventId);
			ContentValues values = new ContentValues();
			values.put("calendar_id", this.targetCalendarId);
			values.put("eventTimezone", timeZone);
			values.put("title", calendarEvent.title);
			values.put("description", calendarEvent.description);
			values.put("eventLocation", calendarEvent.location);
			values.put("dtstart", calendarEvent.startMillis);
			values.put("dtend", calendarEvent.endMillis);
			values.put("allDay", calendarEvent.allDay);

			// Do the thing
			result = this.context.getContentResolver().update(uri, values, null, null);
			
			// Zero rows means no event matched the URI.
			if (result == 0) this.status = 5;
			
			// Debug
			if (AppConfig.debug) Log.e("CalendarOper", "Update calevt: timeLong: " + calendarEvent.startMillis + "~" + calendarEvent.endMillis);
			if (AppConfig.debug) Log.e("CalendarOper", "Update calevt: time: " + DateFormat.format("yyyy-MM-dd kk:mm:ss sss", calendarEvent.startMillis) + " ~ " + DateFormat.format("yyyy-MM-dd kk:mm:ss sss", calendarEvent.endMillis));
			if (AppConfig.debug) Log.e("CalendarOper", "Update calevt: TargetCal:" + this.targetCalendarId);
			if (AppConfig.debug) Log.e("CalendarOper", "Update calevt: updated calevt: " + result);
			}
			
		else {
			this.status = 3;
			}
	
		return result;
		}
	
	
	/**
	 * Returns the number of rows the provider deleted, 0 when nothing matched the URI.
	 */
	public int deleteEvent(String calevtUri) {
		
		Uri eventUri = Uri.parse(calevtUri);
		int deleted = this.context.getContentResolver().delete(eventUri, null, null);
	
		if (AppConfig.debug) Log.e("CalendarOper", "Delete calevt: deleted calevt: " + deleted);
		
		return deleted;
		}
	
	
	public List<String> fetchEvents() {
	
		List<String> eventUris = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		
		Uri baseEventUri = Uri.parse(calendarUri + "/events");
		String[] projection = new String[]{"_id", "description", "dtstart", "dtend"};

		// Matches descriptions that end with the marker; in SQL LIKE only % and _ are wildcards,
		// so the dots and spaces of the marker are matched literally.
		String selection = "description LIKE '%" + this.marker + "'";
		if (AppConfig.debug) Log.e("CalendarOper", "fetch calevt: selection: " + selection);
		
		Cursor cursor = this.context.getContentResolver().query(baseEventUri, projection, selection, null, null);
		if (cursor == null) return eventUris;
		int numOfEvents = cursor.getCount();
		for (int curIndex = 0; curIndex < numOfEvents; curIndex++) {
			cursor.moveToPosition(curIndex);
			long eventId = cursor.getLong(0);
			cursor.getString(1);
			long dtstart = cursor.getLong(2);
			long dtend = cursor.getLong(3);
			
			// Keep only events whose start and end seconds match this variant
			calendar.setTimeInMillis(dtstart);
			// Seconds are read in the default time zone, the same way appendAndSetSeconds wrote
			// them.
			int startSecond = calendar.get(Calendar.SECOND);
			
			calendar.setTimeInMillis(dtend);
			int endSecond = calendar.get(Calendar.SECOND);
			
			if (startSecond == this.startSecond && endSecond == this.endSecond) {
				// Builds the same events/<id> URI form that createEvent returns, so results can go
				// straight to updateEvent, deleteEvent or eventExists.
				Uri eventUri = ContentUris.withAppendedId(baseEventUri, eventId);
				eventUris.add(eventUri.toString());
				if (AppConfig.debug) Log.e("CalendarOper", "Loading from GCal: " + eventUri.toString());
				}
			}
		cursor.close();		

		return eventUris;
		}
	

	public boolean eventExists(String eventUriStr) {

		boolean exists = false;
		
		// Null or empty input returns false without a query.
		if (eventUriStr != null && eventUriStr.length() > 0) {
			
			Uri eventUri = Uri.parse(eventUriStr);
			String[] projection = new String[]{"_id"}; // Nothing, just existance check
			Cursor cur = this.context.getContentResolver().query(eventUri, projection, null, null, null);
		
			// moveToFirst fails on an empty cursor, so a query that matches no row counts as
			// absent.
			if (cur != null && cur.moveToFirst()) {
				exists = true;
				cur.close();
				}
			else if (cur != null) cur.close();
			
			}

		if (AppConfig.debug) Log.e("CalendarOper", "check calevt: doesEventExist: " + eventUriStr + ": " + exists);
		
		return exists;
		}
	
	
	/**
	 * Only statuses 0 to 3 have entries in the title and message arrays; the close button has no
	 * listener, so pressing it just dismisses the dialog.
	 */
	public AlertDialog buildErrorDialog(int status) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context)
			.setTitle(CalendarManager.errorTitleIds[status])
			.setMessage(CalendarManager.errorMessageIds[status])
			.setPositiveButton(R.string.share_close, null);
		
		AlertDialog dialog = builder.create();
		
		return dialog;
		}
	
	
	}
