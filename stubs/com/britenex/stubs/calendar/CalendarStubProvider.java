package com.britenex.stubs.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Arrays;

/**
 * STAND-IN for Android's calendar provider (not part of the app; compiled for tests and the start
 * only). Robolectric has no provider for {@code content://com.android.calendar}, so this small one
 * keeps its two tables in an in-memory SQLite database:
 * <ul>
 * <li>{@code calendars}: {@code _id, calendar_displayName, sync_events} (1 unless given);</li>
 * <li>{@code events}: {@code _id, calendar_id, title, description, eventLocation, dtstart, dtend,
 * eventTimezone, allDay}.</li>
 * </ul>
 * {@code content://com.android.calendar/<table>} and {@code .../<table>/<id>} take query, insert
 * (which returns the new row's URI), update and delete. The tests and the start register it with
 * {@code Robolectric.setupContentProvider(CalendarStubProvider.class, AUTHORITY)} and add a
 * calendar by inserting into {@code calendars}; the app never registers it.
 */
public class CalendarStubProvider extends ContentProvider {
	public static final String AUTHORITY = "com.android.calendar";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_displayName TEXT,"
				+ " sync_events INTEGER DEFAULT 1)");
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
				+ " description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT,"
				+ " allDay INTEGER DEFAULT 0)");
		return true;
	}

	/** The table the URI names: its first path segment. */
	private static String table(Uri uri) {
		String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		if (!table.equals("calendars") && !table.equals("events"))
			throw new IllegalArgumentException("Unknown URI " + uri);
		return table;
	}

	/** The selection, narrowed to the row of a .../<table>/<id> URI. */
	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2)
			return selection;
		return selection == null || selection.isEmpty() ? "_id=?" : "(" + selection + ") AND _id=?";
	}

	/** The selection's arguments, with the id of a .../<table>/<id> URI last. */
	private static String[] args(Uri uri, String[] selectionArgs) {
		if (uri.getPathSegments().size() < 2)
			return selectionArgs;
		String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
		args[args.length - 1] = String.valueOf(ContentUris.parseId(uri));
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(table(uri), null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
