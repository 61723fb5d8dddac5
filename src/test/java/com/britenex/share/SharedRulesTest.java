/*
 * Robolectric tests that drive the app's screens with clicks, menu items and started intents, then
 * check views, toasts, preferences and database rows. setUp registers the calendar stub provider,
 * takes the application and its default preferences, and opens the DbAdapter that tests use to
 * create entries and read attachments. The helpers at the bottom connect the steps: follow builds
 * whatever activity the last one started, waitFor and idle run queued main-looper work, and
 * exportToFile and attach work the dialogs. Tests that change process-wide state, the default
 * locale or the default uncaught exception handler, restore it in a finally block.
 */
package com.britenex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.britenex.share.mod.file.ListFilePickr;
import com.britenex.share.mod.pref.PrefAccounts;
import com.britenex.share.mod.recorder.SoundRecorder;
import com.britenex.share.utils.CrashHandler;
import com.britenex.share.utils.DateUtils2;
import com.britenex.share.utils.FileOps;
import com.britenex.stubs.calendar.CalendarStubProvider;
import com.britenex.timepunchdemz.R;
import com.dorviria.EditEntry;
import com.dorviria.ListImportGDocs1;
import com.dorviria.ListTop;
import com.dorviria.ViewEntry;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.EntryManager;
import com.dorviria.data.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The rules of the shared library (issue 3) as the screens use them, and the shared screens no
 * other job starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {
	/**
	 * Application from RuntimeEnvironment; setFormats casts it to MyApp.
	 */
	Application app;
	/**
	 * Default shared preferences, the same store the screens read their settings from.
	 */
	SharedPreferences prefs;
	DbAdapter db;

	/**
	 * Runs before each test, so every test gets the stub provider and an opened adapter.
	 */
	@Before
	public void setUp() {
		// Registered before any activity is built, so calendar queries made by the screens resolve
		// to the stub.
		Robolectric.setupContentProvider(CalendarStubProvider.class, CalendarStubProvider.AUTHORITY);
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// open() returns the adapter itself, which lets the call be chained.
		db = new DbAdapter(app).open();
	}

	/** Date codes 0-7 (unknown -> 7) and time code 1 = 24 h, else 12 h, on ViewEntry's header. */
	@Test
	public void dateAndTimeFormatsFollowTheSettings() {
		// Month is zero-based, so (2024, 2, 5, 14, 7, 33) is 5 March 2024 at 14:07:33.
		long id = new EntryManager(app, db).createBlankEntry(at(2024, 2, 5, 14, 7, 33));
		// Columns are date code, time code, expected date, expected time, and the expected start
		// header or null when it is not checked. The last row uses the unknown date code 12 and
		// expects the same date as code 7.
		String[][] cases = { { "0", "1", "3/5/2024", "14:07", "Started @ 14:07 ~ " },
				{ "5", "0", "2024-03-05", "2:07 PM", "Started @ 02:07 PM ~ " },
				{ "7", "0", "MAR 5, 2024", "2:07 PM", null }, { "12", "1", "MAR 5, 2024", "14:07", null } };
		for (String[] c : cases) {
			// Settings are reloaded before the activity is built, so each new ViewEntry reads that
			// row's formats. Time code 0 gives 12 h text such as "2:07 PM".
			setFormats(Integer.parseInt(c[0]), Integer.parseInt(c[1]));
			ViewEntry view = openEntry(id);
			assertEquals(c[2], text(view, R.id.tv_date));
			assertEquals(c[3], text(view, R.id.tv_time));
			if (c[4] != null) assertEquals(c[4], text(view, R.id.tv_timecontent0));
		}
	}

	/**
	 * key_time_rounding: EditEntry's time picker starts at now rounded to 15 minutes, and (close
	 * on select) takes a change of the minute as the pick.
	 */
	@Test
	public void editEntryTimePickerStartsRoundedAndClosesOnSelect() {
		// Time code 1 (24 h) makes the button text comparable with the "%02d:%02d" string below.
		setFormats(7, 1);
		// The rounding setting is stored as a string, not an int.
		prefs.edit().putString("key_time_rounding", "15").commit();
		Intent intent = new Intent(app, EditEntry.class).putExtra("mExtraId", -1L);
		EditEntry edit = Robolectric.buildActivity(EditEntry.class, intent).setup().get();
		edit.findViewById(R.id.bt_times1).performClick();
		// Runs the posted click work so the picker dialog exists before it is read.
		idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		int hour = shadowOf(picker).getHourOfDay(), minute = shadowOf(picker).getMinute();
		assertRounded(hour, minute);
		// The start minute is a multiple of 15, so minute + 1 is 1, 16, 31 or 46, and the changed
		// time differs from the rounded one.
		picker.updateTime(hour, (minute + 1) % 60);
		idle();
		// The dialog closes with no button pressed, because the time change alone counts as the
		// pick.
		assertFalse(picker.isShowing());
		assertEquals(String.format("%02d:%02d", hour, (minute + 1) % 60), text(edit, R.id.bt_times1));
	}

	/** Report CSV (SD card): amounts >= 1000 without grouping, '.' as decimal point; a failed write. */
	@Test
	public void reportCsvNumbersAreCsvSafe() throws Exception {
		// The old locale is kept so that finally can restore it for later tests.
		Locale locale = Locale.getDefault();
		// German formats write 1250.5 as "1.250,5", so the CSV check below fails if the export
		// follows the default locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			long day = DateUtils2.normalizeDay(System.currentTimeMillis());
			// The entry runs from 09:00 to 17:30 (8.5 h) with rate 1250.5 and readings 1200 and
			// 1450. The expected figures match 1250.5 × 8.5 = 10629.25 and (1450 − 1200) × 4.5 =
			// 1125.00.
			db.insertEvent("Big job", "", "", 0, -1, -1, day + 9 * 3600000L,
					(day + 9 * 3600000L) + "~" + (day + 17 * 3600000L + 1800000L) + "~0", "1200~1450~0", "N", 1250.5, 4.5);
			// Emptying the export folder leaves the new report as the only file, which the length
			// check relies on.
			FileOps.deleteFiles(MyApp.exportDir, null);
			new File(MyApp.exportDir).mkdirs();
			// Menu item 17 on ListTop opens a screen whose menu item 3 opens the report. Both are
			// followed through their started intents.
			ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
			shadowOf(top).clickMenuItem(17);
			Activity week = follow(top);
			shadowOf(week).clickMenuItem(3);
			Activity report = follow(week);
			// Waits until the latest dialog has closed, so the report has finished loading before
			// exporting.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

			exportToFile(report);
			assertEquals("The export file was saved.", ShadowToast.getTextOfLatestToast());
			File[] files = new File(MyApp.exportDir).listFiles();
			assertEquals(1, files.length);
			String csv = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
			assertTrue(csv, csv.contains("\"1250.50\",\"10629.25\",\"1200\",\"1450\",\"\",\"250\",\"4.50\",\"1125.00\""));

			// The folder is replaced by a plain file of the same path. The export then cannot
			// write there and must show a "Failed! " toast.
			FileOps.deleteFiles(MyApp.exportDir, null);
			new File(MyApp.exportDir).delete();
			FileOps.writeToFile(new File(MyApp.exportDir), "not a folder", false, false);
			exportToFile(report);
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Failed! "));
		} finally {
			Locale.setDefault(locale);
			// Removes the plain file so it does not break later exports.
			new File(MyApp.exportDir).delete();
		}
	}

	/** ViewEntry attach -> voice: with no recorder app, SoundRecorder records into the voice folder. */
	@Test
	public void voiceNoteFromSoundRecorder() throws Exception {
		// With activity checking on, Robolectric throws on intents that no manifest activity
		// handles. The attach action must therefore fall back to the app's own SoundRecorder.
		shadowOf(app).checkActivities(true);
		long id = new EntryManager(app, db).createBlankEntry(System.currentTimeMillis());
		ViewEntry view = openEntry(id);
		// Type 3 in the attachment grid is the voice note.
		Intent sent = attach(view, 3);
		assertEquals(SoundRecorder.class.getName(), sent.getComponent().getClassName());
		File voice = new File(sent.getStringExtra("mExtraVoiceFile"));
		assertEquals(MyApp.voiceDir, voice.getParent());

		SoundRecorder recorder = Robolectric.buildActivity(SoundRecorder.class, sent).setup().get();
		recorder.findViewById(R.id.bt_01).performClick();
		// Gives the recording file content before stopping, so the recorder has a file to return.
		Files.write(voice.toPath(), new byte[] { 1, 2, 3 }); // what the microphone gives
		recorder.findViewById(R.id.bt_02).performClick();
		assertTrue(recorder.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		// Hands the recorder's result back to ViewEntry the way the system would.
		shadowOf(view).receiveResult(sent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
		// The attachment row keeps the recorded path and type 3.
		assertEquals(voice.getPath() + " 3", attachment(id));
	}

	/** ViewEntry attach -> file: ListFilePickr browses the storage and returns the file tapped. */
	@Test
	public void fileFromListFilePickr() throws Exception {
		// The file is written under the storage root that the picker browses.
		File file = new File(AppConfig.storageRoot, "notes.txt");
		FileOps.writeToFile(file, "notes", false, false);
		long id = new EntryManager(app, db).createBlankEntry(System.currentTimeMillis());
		ViewEntry view = openEntry(id);
		Intent sent = attach(view, 5);
		assertEquals(ListFilePickr.class.getName(), sent.getComponent().getClassName());

		ListFilePickr picker = Robolectric.buildActivity(ListFilePickr.class, sent).setup().get();
		ListView list = picker.getListView();
		// Stays -1 if no list item equals "notes.txt".
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i).equals("notes.txt")) position = i;
		shadowOf(list).performItemClick(position);
		assertTrue(picker.isFinishing());
		shadowOf(view).receiveResult(sent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(file.getAbsolutePath() + " 5", attachment(id));
	}

	/** The spreadsheet import's sign-in button, signed out: PrefAccounts signs in to Google, links Dropbox. */
	@Test
	public void accountsFromSpreadsheetImport() {
		// Only create() runs here, so the token can be removed before start and resume read the
		// sign-in state.
		ActivityController<ListImportGDocs1> controller = Robolectric.buildActivity(ListImportGDocs1.class).create();
		prefs.edit().remove("google_auth_token").commit(); // the sign-in was not completed
		ListImportGDocs1 gdocs = controller.start().resume().get();
		// The sign-in button starts PrefAccounts, which is followed below.
		gdocs.findViewById(R.id.inc202_bt_01).performClick();
		PrefAccounts accounts = (PrefAccounts) follow(gdocs);
		assertEquals("Not signed in", text(accounts, R.id.tv_02));
		assertEquals("Not linked", text(accounts, R.id.tv_04));

		accounts.findViewById(R.id.bt_01).performClick();
		accounts.findViewById(R.id.bt_02).performClick();
		assertEquals("Signed in", text(accounts, R.id.tv_02));
		assertEquals("Linked", text(accounts, R.id.tv_04));
		// Linking stores a non-empty access token in the default preferences.
		assertFalse(prefs.getString("key_dropbox_access_token", "").isEmpty());
		// Pause and resume make the import screen re-read its state, and the button then shows the
		// refresh text.
		controller.pause().resume();
		assertEquals(app.getString(R.string.share_refresh), text(gdocs, R.id.inc202_bt_01));
	}

	/** Settings -> "Share this app" sends the app's link through the chooser. */
	@Test
	public void shareTheAppFromSettings() {
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		shadowOf(top).clickMenuItem(5);
		PreferenceActivity pref = (PreferenceActivity) follow(top);
		Preference share = find(pref.getPreferenceScreen(), "Share this app");
		// Calls the listener directly instead of clicking a preference row in a list.
		share.getOnPreferenceClickListener().onPreferenceClick(share);
		Intent chooser = shadowOf(pref).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.britenex.timepunchdemz"));
	}

	/** ListTop's CrashHandler logs an uncaught exception and hands it on to the handler before it. */
	@Test
	public void crashesReachThePreviousHandler() throws Exception {
		// Kept so that finally can put it back for the rest of the test run.
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] seen = new Throwable[1];
		// Installed before ListTop starts, so the CrashHandler it installs finds this lambda as
		// the previous handler.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen[0] = e);
		try {
			Robolectric.buildActivity(ListTop.class).setup();
			assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
			RuntimeException crash = new RuntimeException("crash");
			// An exception thrown on a thread with no handler of its own goes to the default
			// handler.
			Thread worker = new Thread(() -> { throw crash; });
			worker.start();
			// The uncaught handler runs on the worker before it ends, so seen[0] is set once join
			// returns.
			worker.join();
			assertEquals(crash, seen[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}

	// ---- fixture

	static long at(int year, int month0, int day, int hour, int minute, int second) {
		// clear() zeroes the milliseconds and any other fields, so the result is exact to the
		// second.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month0, day, hour, minute, second);
		return c.getTimeInMillis();
	}

	/** As MyPref stores the format settings and reloads them when it is left. */
	void setFormats(int date, int time) {
		// commit() writes synchronously; initPreferences then makes MyApp reload the values.
		prefs.edit().putInt("format_date1", date).putInt("format_time1", time).commit();
		((MyApp) app).initPreferences();
	}

	ViewEntry openEntry(long id) {
		Intent intent = new Intent(app, ViewEntry.class).putExtra("mExtraId", id);
		// setup() runs create, start and resume, so the views are filled when the activity is
		// returned.
		return Robolectric.buildActivity(ViewEntry.class, intent).setup().get();
	}

	/**
	 * Checks that the time is a 15-minute step within 7.5 minutes of now.
	 */
	static void assertRounded(int hour, int minute) {
		Calendar now = Calendar.getInstance();
		// Difference in minutes, with seconds as a fraction.
		double diff = Math.abs(hour * 60 + minute - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
				+ now.get(Calendar.SECOND) / 60.0));
		assertEquals(0, minute % 15);
		// min(diff, 1440 − diff) handles midnight. For example, 0:00 against 23:55 gives a diff of
		// 1435, which wraps to 5 and passes.
		assertTrue(hour + ":" + minute + " at " + now.getTime(), Math.min(diff, 1440 - diff) <= 7.5);
	}

	/** Picks the export target "SD card" in ListReport's export menu and waits for the message. */
	static void exportToFile(Activity report) {
		// Clears earlier toasts, so waitFor stops only on the one this export shows.
		ShadowToast.reset();
		shadowOf(report).clickMenuItem(1);
		RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
		// Without measure and layout the RecyclerView has no view holders, and
		// findViewHolderForAdapterPosition returns null.
		items.measure(0, 0);
		items.layout(0, 0, 1000, 2000);
		// Item 0 of the export list is the SD card target.
		items.findViewHolderForAdapterPosition(0).itemView.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	/** Opens ViewEntry's attachment grid and taps the type; returns the intent it started. */
	static Intent attach(ViewEntry view, int type) {
		view.findViewById(R.id.iv_add).performClick();
		GridView grid = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.gv_01);
		// Passes the type as both position and id.
		grid.performItemClick(null, type, type);
		// Returns the intent that the grid tap started for a result.
		return shadowOf(view).getNextStartedActivityForResult().intent;
	}

	/** Path and type of the entry's attachment. */
	String attachment(long id) {
		// Reads the first item of type 0 under the entry, with columns text02 (path) and inte02
		// (type).
		Cursor c = db.queryItemsByParentAndType(new String[] { "text02", "inte02" }, id, 0);
		assertTrue(c.moveToFirst());
		String s = c.getString(0) + " " + c.getInt(1);
		c.close();
		return s;
	}

	@SuppressWarnings("unchecked")
	static Activity follow(Activity from) {
		// Uses the next started intent, which must name a component class.
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			// Loads the class named by the intent so that the matching activity is built with that
			// intent.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			// A class name that does not load fails the test instead of throwing a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	/**
	 * Depth-first search through nested groups that returns the first preference with the title,
	 * or null if there is none.
	 */
	static Preference find(PreferenceGroup group, String title) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			// String.valueOf turns a null title into "null", so it never matches a real title.
			Preference found = title.equals(String.valueOf(p.getTitle())) ? p
					: p instanceof PreferenceGroup ? find((PreferenceGroup) p, title) : null;
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Polls every 20 ms and runs main-looper tasks between checks; fails with "timed out" after 10
	 * seconds.
	 */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void idle() {
		// Runs the tasks already queued on the main looper, such as dialogs shown by posted work.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
