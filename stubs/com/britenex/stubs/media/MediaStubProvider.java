package com.britenex.stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * STAND-IN for Android's media provider (not part of the app; compiled for tests and the start
 * only). Robolectric has no provider for {@code content://media}; the framework calls it when an
 * app of target SDK below 30 hands a {@code file:} URI to the camera (Intent.EXTRA_OUTPUT is
 * scanned into a content URI), and the gallery and audio pickers answer with its URIs. This one
 * keeps one in-memory table {@code files (_id, _data, title, _display_name, mime_type)}:
 * <ul>
 * <li>call "scan_file" (MediaStore.scanFile) adds the file and returns its URI in EXTRA_STREAM;</li>
 * <li>insert into any {@code content://media/...} URI adds a row and returns {@code <uri>/<id>};</li>
 * <li>query of {@code .../<id>} returns that row, of any other URI all rows.</li>
 * </ul>
 * Tests register it with {@code Robolectric.setupContentProvider(MediaStubProvider.class, AUTHORITY)}.
 */
public class MediaStubProvider extends ContentProvider {
	public static final String AUTHORITY = "media";
	public static final Uri IMAGES = Uri.parse("content://media/external/images/media");

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
				+ " _display_name TEXT, mime_type TEXT)");
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method)) {
			File file = new File(arg);
			ContentValues values = new ContentValues();
			values.put("_data", file.getAbsolutePath());
			values.put("_display_name", file.getName());
			String name = file.getName();
			values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
			out.putParcelable("android.intent.extra.STREAM", insert(IMAGES, values));
		}
		return out;
	}

	private static boolean hasId(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (hasId(uri)) {
			return db.query("files", projection, "_id=?", new String[] {uri.getLastPathSegment()}, null, null, null);
		}
		return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("files", null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return hasId(uri) ? db.update("files", values, "_id=?", new String[] {uri.getLastPathSegment()})
				: db.update("files", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return hasId(uri) ? db.delete("files", "_id=?", new String[] {uri.getLastPathSegment()})
				: db.delete("files", selection, selectionArgs);
	}
}
