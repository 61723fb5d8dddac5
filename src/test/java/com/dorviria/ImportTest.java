/*
 * Imports entries from a CSV file and from a spreadsheet served by a GoogleStubServer, through the
 * same screens a user takes, and checks the stored entries. Navigation starts at ListTop's
 * Settings, finds the Import preference and picks a source. ListImportFile2 then lists the parsed
 * rows, and its Import all button writes them and reports through a toast that importAll returns.
 * Background work is awaited with waitFor, which keeps idling the main looper until a condition
 * holds. ExportTest reuses the static helpers follow, find, waitFor and write.
 */
package com.dorviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.britenex.dorviria.mod.entry.SpreadsheetApi;
import com.britenex.share.mod.api.google.DriveClient;
import com.britenex.stubs.calendar.CalendarStubProvider;
import com.britenex.stubs.google.GoogleStubServer;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.Entry;
import com.dorviria.data.EntryManager;
import com.dorviria.data.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** CSV and spreadsheet import (issue 9, jobs 1 and 2). */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
	/**
	 * The header names are in mixed case, yet they still map to their fields, as assertImported
	 * checks. Alpha runs 9:00 to 17:30 with a 30 minute break at rate 20; Beta runs 13:15 to 14:45
	 * with no break.
	 */
	static final String CSV = "ENTRYPROJECT,entryclient,EntryTag,entryDate,entryTimeStart,entryTimeEnd,entryTimeBreak,entryTimeRate,entryNote\n"
			+ "Alpha,Acme,\"red,blue\",2024-03-05,09:00,17:30,30,20,first\n"
			+ "Beta,,,2024-03-06,13:15,14:45,,,\"second, with comma\"\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	GoogleStubServer server;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(CalendarStubProvider.class, CalendarStubProvider.AUTHORITY);
		// csvImportFromSettings writes its file into this folder, where the file list finds it.
		new File(MyApp.demoRootDir).mkdirs();
	}

	@After
	public void tearDown() {
		// DriveClient.host is static, so it is reset for the next test.
		DriveClient.host = "https://spreadsheets.google.com";
		if (server != null)
			server.stop();
	}

	/** Job 1: ListTop menu Settings -> Import -> CSV file -> file tap -> Import all. */
	@Test
	public void csvImportFromSettings() throws Exception {
		File csv = new File(MyApp.demoRootDir, "in.csv");
		write(csv, CSV);
		// Source 0 opens the CSV file list.
		ListImportFile1 files = follow(openImport(0), ListImportFile1.class);
		ListView lv = files.getListView();
		// Taps the row whose text is the file's name.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i).equals(csv.getName()))
				shadowOf(lv).performItemClick(i);
		}
		ListImportFile2 list = loaded(start(files, ListImportFile2.class).get());
		// The header shows the picked path and a record count of 2.
		assertEquals("\u2022 " + csv.getPath() + "\n\u2022 Total records: 2", ((TextView) list.findViewById(R.id.tv_currDir)).getText().toString());
		assertEquals("Success\n2 items imported", importAll(list));
		assertImported(list);
	}

	/** Job 2: Settings -> Import -> Google spreadsheets -> Refresh -> spreadsheet -> worksheet -> Import all. */
	@Test
	public void spreadsheetImport() throws Exception {
		// The stub serves tmp/sheets/<spreadsheet>/<worksheet>.csv, so this file is spreadsheet
		// Timesheet with worksheet Week1.
		write(new File(tmp.getRoot(), "sheets/Timesheet/Week1.csv"), CSV);
		ListImportGDocs1 gdocs = follow(openImport(1), ListImportGDocs1.class); // signs in
		// The stub starts after sign-in, so it gets the token that was just saved.
		startServer(token());
		ListView lv = gdocs.findViewById(R.id.lv_01);
		// Refresh loads the spreadsheet list.
		gdocs.findViewById(R.id.inc202_bt_01).performClick();
		waitFor(() -> !gdocs.progressDialog.isShowing());
		assertEquals("Timesheet", gdocs.importResult.spreadsheets.get(0).title);
		shadowOf(lv).performItemClick(0);
		waitFor(() -> !gdocs.progressDialog.isShowing());
		assertEquals(2, lv.getAdapter().getCount()); // the back row, then Week1
		// Row 0 is the back row, so row 1 opens Week1.
		shadowOf(lv).performItemClick(1);
		waitFor(() -> !gdocs.progressDialog.isShowing());
		ListImportFile2 list = loaded(follow(gdocs, ListImportFile2.class));
		assertEquals("Entries (Google Docs)", list.getTitle().toString());
		assertEquals(SpreadsheetApi.importFilePath, list.selectedPath);
		assertEquals("Success\n2 items imported", importAll(list));
		assertImported(list);
	}

	/** One row by its detail dialog; Import all still works after the screen was paused. */
	@Test
	public void importOneAndAfterPause() throws Exception {
		File csv = write(tmp.newFile(), CSV);
		ActivityController<ListImportFile2> c = Robolectric.buildActivity(ListImportFile2.class,
				new Intent().putExtra("mSelectedAbsolutePath", csv.getPath())).setup();
		ListImportFile2 list = loaded(c.get());
		// Row 1 is Beta, the second CSV row.
		shadowOf((ListView) list.findViewById(R.id.lv_01)).performItemClick(1);
		AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(((TextView) detail.findViewById(R.id.tv_01)).getText().toString().contains("Beta"));
		// Positive imports only this row.
		detail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Success\n1 items imported", ShadowToast.getTextOfLatestToast());
		assertEquals("Beta", entries(list).get(0).project);

		c.pause().resume();
		ShadowToast.reset();
		assertEquals("Success\n2 items imported", importAll(list));
		// Both rows are added on top of Beta, giving three entries, because the duplicate Beta is
		// not merged.
		assertEquals(3, entries(list).size());
	}

	/** Header and row rules: no known title gives no entries; blank rows are dropped; a missing project is "Imported". */
	@Test
	public void csvRules() throws Exception {
		ListImportFile2 list = loaded(Robolectric.buildActivity(ListImportFile2.class, new Intent().putExtra(
				"mSelectedAbsolutePath", write(tmp.newFile(), "a,b\nx,y\n").getPath())).setup().get());
		assertEquals(0, list.importData.entries.size());
		assertEquals(-201, list.importData.errorCode);
		list.importData.importFile(write(tmp.newFile(), "entryNote,entryDate\n,\nhello,\n"));
		assertEquals(1, list.importData.entries.size());
		assertEquals("Imported", list.importData.entries.get(0).project);
		assertEquals(3, list.importData.entries.get(0).lineNumber);
	}

	/** A token the server refuses shows the error; the back row returns to the spreadsheet list. */
	@Test
	public void spreadsheetErrorAndBackRow() throws Exception {
		write(new File(tmp.getRoot(), "sheets/Timesheet/Week1.csv"), CSV);
		// The stub expects a token other than the saved one, so the refresh is refused with 401.
		startServer("other");
		ListImportGDocs1 gdocs = Robolectric.buildActivity(ListImportGDocs1.class).setup().get();
		gdocs.findViewById(R.id.inc202_bt_01).performClick();
		waitFor(() -> !gdocs.progressDialog.isShowing());
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Error: 401. Unauthorized", shadowOf(error).getMessage().toString());
		// After the error, viewState stays 0.
		assertEquals(0, gdocs.viewState);

		server.stop();
		startServer(token());
		gdocs.findViewById(R.id.inc202_bt_01).performClick();
		waitFor(() -> !gdocs.progressDialog.isShowing());
		ListView lv = gdocs.findViewById(R.id.lv_01);
		shadowOf(lv).performItemClick(0);
		waitFor(() -> !gdocs.progressDialog.isShowing());
		// Row 0 of the worksheet list is the back row, which returns to viewState 1 and the list
		// holding the one spreadsheet.
		shadowOf(lv).performItemClick(0);
		assertEquals(1, gdocs.viewState);
		assertEquals(1, lv.getAdapter().getCount());
	}

	void startServer(String token) throws Exception {
		server = new GoogleStubServer(tmp.getRoot(), token, 0);
		server.start();
		DriveClient.host = server.url();
	}

	static String token() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("google_auth_token", "");
	}

	/** ListTop menu Settings -> Import -> the source picked. */
	static MyPref openImport(int source) {
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		shadowOf(top).clickMenuItem(5);
		MyPref pref = follow(top, MyPref.class);
		Preference item = find(pref.getPreferenceScreen(), "Import");
		item.getOnPreferenceClickListener().onPreferenceClick(item);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(source);
		return pref;
	}

	static ListImportFile2 loaded(ListImportFile2 list) {
		// The progress dialog hides when loading has finished.
		waitFor(() -> !list.progressDialog.isShowing());
		return list;
	}

	static String importAll(ListImportFile2 list) {
		list.findViewById(R.id.inc202_bt_01).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static void assertImported(Activity a) {
		List<Entry> rows = entries(a);
		assertEquals(2, rows.size());
		Entry alpha = rows.get(0), beta = rows.get(1);
		assertEquals("Alpha|Acme|red,blue|first|2024-03-05", alpha.project + "|" + alpha.client + "|" + alpha.tag + "|" + alpha.note + "|" + alpha.dateText);
		// 9:00 to 17:30 is 8.5 h; less the 30 minute break, that leaves 8 h.
		assertEquals(8 * 3600000L, alpha.totals.durationTime);
		assertEquals(20, alpha.timeRate, 0);
		assertEquals("Beta||second, with comma", beta.project + "|" + beta.client + "|" + beta.note);
		// 13:15 to 14:45 with no break is 90 minutes.
		assertEquals(90 * 60000L, beta.totals.durationTime);
	}

	/** The entries in the database, oldest first. */
	static List<Entry> entries(Activity a) {
		DbAdapter db = new DbAdapter(a).open();
		EntryManager em = new EntryManager(a, db);
		// Rows whose text05 is 'M' are left out.
		Cursor c = db.queryEventsWhere(DbAdapter.EVENT_COLUMNS, "text05!='M'", null, EntryManager.SORT_ORDERS[0]);
		List<Entry> list = new ArrayList<>();
		while (c.moveToNext())
			list.add(em.buildEntryFromCursor(c));
		c.close();
		return list;
	}

	static Preference find(PreferenceGroup group, String title) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			// A matching title wins; otherwise nested groups are searched depth-first, and null
			// means no match anywhere.
			Preference found = title.equals(String.valueOf(p.getTitle())) ? p
					: p instanceof PreferenceGroup ? find((PreferenceGroup) p, title) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		// Takes the next intent the activity started, and fails if it targets another class.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	static <T extends Activity> T follow(Activity from, Class<T> type) {
		return start(from, type).get();
	}

	static void waitFor(BooleanSupplier done) {
		// Polls for at most 10 seconds, then fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the work that background tasks posted to the main thread, so their results land
			// before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static File write(File f, String text) throws Exception {
		// Makes parent folders first, so nested paths such as sheets/Timesheet can be written.
		f.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
		return f;
	}
}
