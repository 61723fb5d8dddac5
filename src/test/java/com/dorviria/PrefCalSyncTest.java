/*
 * Robolectric tests of calendar sync: its settings screen and the calendar events that entry
 * changes produce. setUp registers a stub calendar provider, inserts one calendar named "Work",
 * and creates a project "Site A" and a client "ACME". Some tests drive PrefCalSync through its
 * buttons and dialogs, using answer and waitForWorker. Others write the sync preferences directly
 * with syncOn and then change entries through EntryManager. Either way they check the event URI
 * kept in an entry's "text08" column against the events held by the provider.
 */
package com.dorviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.britenex.dorviria.mod.backup.BackupTest;
import com.britenex.dorviria.mod.calendar.CalendarSync;
import com.britenex.stubs.calendar.CalendarStubProvider;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.ClientOper;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.Entry;
import com.dorviria.data.EntryManager;
import com.dorviria.data.ProjectOps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Calendar sync: its settings screen (calendar, projects, on/off, refresh and remove) and the
 * events that entry changes write to the calendar provider.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefCalSyncTest {
	private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");
	/**
	 * END is two hours after START; every test entry spans this window.
	 */
	private static final long START = 1700000000000L, END = START + 2 * 3600000L;

	private Application app;
	private SharedPreferences prefs;
	private DbAdapter db;
	private long calendarId, projectId, clientId;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The stub provider has to be registered at its authority before the calendar insert
		// below, so that the resolver can reach it.
		Robolectric.setupContentProvider(CalendarStubProvider.class, CalendarStubProvider.AUTHORITY);
		ContentValues calendar = new ContentValues();
		calendar.put("calendar_displayName", "Work");
		// The new calendar's id is the last path segment of the URI that the insert returns.
		calendarId = Long.parseLong(app.getContentResolver().insert(Uri.parse("content://com.android.calendar/calendars"), calendar).getLastPathSegment());
		db = new DbAdapter(app).open();
		projectId = new ProjectOps(app, db).insertNamed("Site A");
		clientId = new ClientOper(app, db).insertName("ACME");
	}

	@After
	public void tearDown() {
		db.close();
	}

	private long insertEntry(EntryManager entries, long project, String note) {
		Entry entry = new Entry();
		entry.title = "Visit";
		entry.note = note;
		entry.projectId = project;
		entry.clientId = clientId;
		// Same "start~end~0" time format as the shared list data uses.
		entry.timeRateUnit = START + "~" + END + "~0";
		return entries.insertEntry(entry);
	}

	private String column(long entryId, String column) {
		// Assumes the entry row exists; the result of moveToFirst is not checked.
		Cursor cursor = db.queryEventById(new String[] { column }, entryId);
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		return value;
	}

	private Cursor event(String uri) {
		Cursor cursor = app.getContentResolver().query(Uri.parse(uri), new String[] { "title", "description", "dtstart" }, null, null, null);
		// Returns null when the URI has no event. Otherwise the caller must close the cursor.
		return cursor.moveToFirst() ? cursor : null;
	}

	private int eventCount() {
		Cursor cursor = app.getContentResolver().query(EVENTS, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private void syncOn() {
		// Writes the same keys the settings screen writes: the calendar id as an int and the
		// synced project id as a string.
		prefs.edit().putInt("sync_cal_id", (int) calendarId).putBoolean("sync_active", true)
				.putString("sync_project", "" + projectId).commit();
	}

	/** Clicks an item of the list dialog on screen, or its OK button (-1). */
	private static void answer(int item) {
		// Idling first lets the dialog opened by the preceding click get shown. A negative item
		// presses OK instead of choosing from the list.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (item < 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		else shadowOf(dialog).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the screen's worker to finish its progress dialog. */
	private static void waitForWorker(PrefCalSync screen) throws Exception {
		// Polls for up to 200 rounds of 50 ms, about ten seconds, before asserting that the
		// progress dialog closed.
		for (int i = 0; i < 200 && screen.progressDialog.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(screen.progressDialog.isShowing());
	}

	@Test
	public void settingsTurnSyncOnAndRefreshPublishesPendingEntries() throws Exception {
		long entryId = insertEntry(new EntryManager(app, db), projectId, "Fixed the roof");
		assertEquals("sync is off: nothing published", "", column(entryId, "text08"));

		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		// The menu item with id 5 starts the preferences screen, which the next line builds from
		// the captured intent.
		top.onOptionsItemSelected(new RoboMenuItem(5));
		MyPref pref = Robolectric.buildActivity(MyPref.class, shadowOf(top).getNextStartedActivity()).setup().get();
		BackupTest.clickPref(pref, "Calendar sync");
		Intent intent = shadowOf(pref).getNextStartedActivity();
		PrefCalSync screen = Robolectric.buildActivity(PrefCalSync.class, intent).setup().get();
		BulkEditTest.hints(screen, new int[]{R.id.bt_project, R.id.bt_client}, "Project", "Client");

		screen.findViewById(R.id.bt_calendar).performClick();
		// "Work" is the only calendar, so list item 0 selects it.
		answer(0);
		assertEquals(calendarId, prefs.getInt("sync_cal_id", -1));
		assertEquals("Work", ((TextView) screen.findViewById(R.id.bt_calendar)).getText().toString());
		screen.findViewById(R.id.bt_project).performClick();
		answer(0);
		assertEquals("" + projectId, prefs.getString("sync_project", ""));
		assertEquals("Site A", ((TextView) screen.findViewById(R.id.bt_project)).getText().toString());
		screen.findViewById(R.id.tb_01).performClick();
		assertTrue(prefs.getBoolean("sync_active", false));
		// choosing the calendar again turns sync off, on screen too
		screen.findViewById(R.id.bt_calendar).performClick();
		answer(0);
		assertFalse(prefs.getBoolean("sync_active", true));
		assertEquals("Sync is off", ((TextView) screen.findViewById(R.id.tv_status3)).getText().toString());
		screen.findViewById(R.id.tb_01).performClick();
		assertTrue(prefs.getBoolean("sync_active", false));

		// Item 0 of the admin menu followed by OK starts the worker that publishes entries not yet
		// in the calendar.
		screen.findViewById(R.id.bt_adminmenu).performClick();
		answer(0);
		answer(-1);
		waitForWorker(screen);
		Cursor event = event(column(entryId, "text08"));
		// The event title is the project name and then the client name.
		assertEquals("Site A, ACME", event.getString(0));
		assertTrue(event.getString(1).startsWith("Fixed the roof"));
		event.close();
		assertEquals("Sync is on", ((TextView) screen.findViewById(R.id.tv_status3)).getText().toString());
	}

	@Test
	public void entryChangesReachTheCalendar() {
		syncOn();
		EntryManager entries = new EntryManager(app, db);
		long entryId = insertEntry(entries, projectId, "Fixed the roof");
		String uri = column(entryId, "text08");
		assertTrue(uri, uri.startsWith(EVENTS + "/"));
		Cursor event = event(uri);
		assertEquals("Site A, ACME", event.getString(0));
		assertTrue(event.getString(1).startsWith("Fixed the roof"));
		// The description ends with the sync's marker, which removal later relies on to tell the
		// app's events apart.
		assertTrue("marked as the app's", event.getString(1).endsWith(CalendarSync.markerTags[1]));
		// Compared at minute precision.
		assertEquals(START / 60000, event.getLong(2) / 60000);
		event.close();

		// Reloads the full row so that updateEntry gets every field, not only the changed note.
		Cursor row = db.queryEventById(DbAdapter.EVENT_COLUMNS, entryId);
		row.moveToFirst();
		Entry entry = new Entry(row);
		row.close();
		entry.note = "Fixed the door";
		entries.updateEntry(entry);
		event = event(uri);
		assertTrue(event.getString(1).startsWith("Fixed the door"));
		event.close();
		assertEquals("the entry keeps its times", START + "~" + END + "~0", column(entryId, "text07"));
		// An update rewrites the existing event instead of creating a new one.
		assertEquals(uri, column(entryId, "text08"));

		entries.deleteEntry(entryId);
		// Deleting the entry also deletes its event, leaving the provider empty.
		assertEquals(0, eventCount());
	}

	@Test
	public void removeSyncDeletesTheAppsEventsAndReferences() throws Exception {
		syncOn();
		EntryManager entries = new EntryManager(app, db);
		long first = insertEntry(entries, projectId, "One");
		long second = insertEntry(entries, projectId, "Two");
		// An event written without the app's marker; it must survive the removal.
		ContentValues own = new ContentValues();
		own.put("calendar_id", calendarId);
		own.put("title", "Dentist");
		own.put("description", "not from the app");
		app.getContentResolver().insert(EVENTS, own);
		assertEquals(3, eventCount());

		PrefCalSync screen = Robolectric.buildActivity(PrefCalSync.class).setup().get();
		screen.findViewById(R.id.bt_adminmenu).performClick();
		// Item 1 of the admin menu turns sync off before asking for confirmation.
		answer(1);
		assertFalse(prefs.getBoolean("sync_active", true));
		answer(-1);
		waitForWorker(screen);
		// Only the foreign "Dentist" event is left.
		assertEquals(1, eventCount());
		assertEquals("", column(first, "text08"));
		assertEquals("", column(second, "text08"));
		assertEquals("Sync is off", ((TextView) screen.findViewById(R.id.tv_status3)).getText().toString());
	}

	@Test
	public void syncFollowsTheFilterAndTheCalendar() {
		syncOn();
		EntryManager entries = new EntryManager(app, db);
		// Site B is not the synced project stored by syncOn.
		long other = new ProjectOps(app, db).insertNamed("Site B");
		long entryId = insertEntry(entries, projectId, "Moved");
		String uri = column(entryId, "text08");

		// out of the synced projects: its event goes; back in: a new one
		entries.updateProject(entryId, other);
		assertEquals(0, eventCount());
		assertEquals("", column(entryId, "text08"));
		entries.updateProject(entryId, projectId);
		String again = column(entryId, "text08");
		assertNotEquals(uri, again);
		assertEquals(1, eventCount());

		// deleted in the calendar: the next change publishes it anew
		app.getContentResolver().delete(Uri.parse(again), null, null);
		// Setting the same client still counts as a change and republishes, so the event gets a
		// new URI.
		entries.updateClient(entryId, clientId);
		assertEquals(1, eventCount());
		assertNotEquals(again, column(entryId, "text08"));

		// no calendar on the device: the calendar button tells so
		app.getContentResolver().delete(Uri.parse("content://com.android.calendar/calendars"), null, null);
		PrefCalSync screen = Robolectric.buildActivity(PrefCalSync.class).setup().get();
		screen.findViewById(R.id.bt_calendar).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no calendars, the button shows a dialog titled "No calendar" instead of a list.
		assertEquals("No calendar", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
