package com.britenex.stubs.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * STAND-IN for Android's contacts provider (not part of the app; compiled for tests and the start
 * only). Robolectric has no provider for {@code content://com.android.contacts}; this one keeps the
 * three tables the app reads in an in-memory SQLite database:
 * <ul>
 * <li>{@code .../contacts}: {@code _id, display_name};</li>
 * <li>{@code .../data/phones} and {@code .../data/emails}: {@code contact_id, data1}.</li>
 * </ul>
 * Query and insert work on those URIs. Tests register it with
 * {@code Robolectric.setupContentProvider(ContactsStubProvider.class, AUTHORITY)} and add contacts by
 * inserting them.
 */
public class ContactsStubProvider extends ContentProvider {
	public static final String AUTHORITY = "com.android.contacts";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data1 TEXT)");
		db.execSQL("CREATE TABLE emails (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data1 TEXT)");
		return true;
	}

	/** The table the URI names: its last path segment. */
	private static String table(Uri uri) {
		return uri.getLastPathSegment();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return db.query(table(uri), projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri), values, selection, args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(table(uri), selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
