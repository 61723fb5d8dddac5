/*
 * Exercises the export screen and the Drive upload service against a local stub server. setUp
 * writes a two-row CSV, parses it into seeded and stores those entries through TimeEntryImporter.
 * Every test therefore starts with the same two entries and keeps the parsed list as its expected
 * values. An export is driven by clicking the save button and waiting for a toast or a log line;
 * the written file is then parsed again and compared with seeded by assertSame. Upload tests point
 * the static DriveClient.host at a GoogleStubServer, which keeps each upload under the temporary
 * folder with a .json metadata file beside it.
 */
package com.dorviria;

import static com.dorviria.ImportTest.find;
import static com.dorviria.ImportTest.follow;
import static com.dorviria.ImportTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.britenex.dorviria.mod.entry.CsvEntryImporter;
import com.britenex.dorviria.mod.entry.TimeEntry;
import com.britenex.dorviria.mod.googleapi.UploaderGDocsServiceV2;
import com.britenex.share.mod.api.google.DriveClient;
import com.britenex.share.utils.FileUtils;
import com.britenex.stubs.calendar.CalendarStubProvider;
import com.britenex.stubs.google.GoogleStubServer;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MyApp;
import com.dorviria.data.TimeEntryImporter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.opencsv.CSVReader;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.List;

/** Export screen and report upload to Drive (issue 9, jobs 3 and 4). */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
	/**
	 * Today in the app's own date format, so both seeded rows fall on the current date.
	 */
	static final String DAY = FileUtils.dateFormat.format(System.currentTimeMillis());
	/**
	 * A header and two rows. Alpha fills every field, with a quoted comma tag list and a note
	 * whose inner quotes are doubled; Beta has only project, date and times.
	 */
	static final String CSV = "entryProject,entryClient,entryTag,entryDate,entryTimeStart,entryTimeEnd,entryTimeBreak,entryTimeRate,"
			+ "entryMileStart,entryMileEnd,entryMileRate,entryLocation,entryNote\n"
			+ "Alpha,Acme,\"red,blue\"," + DAY + ",09:00,17:30,30,20,100,160,0.5,Office,\"say \"\"hi\"\"\"\n"
			+ "Beta,,," + DAY + ",13:15,14:45,,,,,,,\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	GoogleStubServer server;
	/**
	 * The entries parsed from CSV in setUp, which serve as the expected side of every assertSame.
	 */
	List<TimeEntry> seeded;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(CalendarStubProvider.class, CalendarStubProvider.AUTHORITY);
		// Created up front so the exports have a directory to write to.
		new File(MyApp.exportDir).mkdirs();
		seeded = read(write(CSV));
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		new TimeEntryImporter(RuntimeEnvironment.getApplication(), db).importEntries(seeded);
		db.close();
	}

	@After
	public void tearDown() {
		// DriveClient.host is static, so it is reset here; otherwise the next test would send its
		// requests to a stopped stub.
		DriveClient.host = "https://spreadsheets.google.com";
		if (server != null)
			server.stop();
	}

	/** Job 3: Settings -> Export -> SD card -> Export; the file imports back to the same entries. */
	@Test
	public void exportScreenToFile() throws Exception {
		PrefExport1 export = openExport(0);
		exported(export);
		File file = new File(MyApp.exportDir, export.exportFileName);
		assertEquals("Exported: " + file.getPath(), ShadowToast.getTextOfLatestToast());
		// The name is "Entry_", then eight digits, an underscore, six digits and ".csv".
		assertTrue(file.getName().matches("Entry_\\d{8}_\\d{6}\\.csv"));
		try (CSVReader csv = new CSVReader(new FileReader(file))) {
			// Every row, the header included, must have as many fields as csvHeader names.
			for (String[] row : csv.readAll())
				assertEquals(CsvEntryImporter.csvHeader().split(",").length, row.length);
		}
		// Round trip: the file must parse back to the same values that were seeded.
		assertSame(seeded, read(file));
	}

	/** The spinners pick what is written: entries as text, or the expense lists. */
	@Test
	public void exportSourceAndFormat() throws Exception {
		PrefExport1 export = Robolectric.buildActivity(PrefExport1.class, new Intent().putExtra("mExtraExportTarget", 0)).setup().get();
		((Spinner) export.findViewById(R.id.sp_02)).setSelection(0);
		String text = exported(export);
		assertTrue(export.exportFileName.matches("Entry_.*\\.txt") && text.contains("Project: Alpha\n") && !text.contains("entryProject"));
		((Spinner) export.findViewById(R.id.sp_01)).setSelection(2);
		((Spinner) export.findViewById(R.id.sp_02)).setSelection(1);
		exported(export);
		assertTrue(export.exportFileName.matches("Expense_.*\\.csv"));
	}

	/** An export still running when the screen pauses reads and writes the entries. */
	@Test
	public void exportAfterPause() throws Exception {
		// pause() comes before the click, and the export must still read the entries and write
		// them.
		PrefExport1 export = Robolectric.buildActivity(PrefExport1.class, new Intent().putExtra("mExtraExportTarget", 0)).setup().pause().get();
		assertTrue(exported(export).contains("Alpha"));
	}

	static String exported(PrefExport1 export) throws Exception {
		// Runs pending main-thread work, such as spinner selection callbacks, before the click.
		shadowOf(Looper.getMainLooper()).idle();
		// Clears the last toast, so the wait below ends only on this export's toast and not on an
		// earlier one.
		ShadowToast.reset();
		export.findViewById(R.id.inc202_bt_01).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Reads the file named by exportFileName, which the export set.
		return new String(Files.readAllBytes(new File(MyApp.exportDir, export.exportFileName).toPath()));
	}

	static PrefExport1 openExport(int target) {
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		shadowOf(top).clickMenuItem(5);
		MyPref pref = follow(top, MyPref.class);
		Preference item = find(pref.getPreferenceScreen(), "Export");
		// Calls the preference's click listener directly instead of clicking a list row.
		item.getOnPreferenceClickListener().onPreferenceClick(item);
		// The index picks the export target in the dialog: 0 is the SD card file and 1 is e-mail
		// in the tests here.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(target);
		return follow(pref, PrefExport1.class);
	}

	/** Job 4: week list -> Report & Export -> export menu -> Drive spreadsheet (sign in, then upload). */
	@Test
	public void reportToDrive() throws Exception {
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		shadowOf(top).clickMenuItem(17);
		ListEntryWk week = follow(top, ListEntryWk.class);
		shadowOf(week).clickMenuItem(3);
		ListReport report = follow(week, ListReport.class);
		// Waits until the report has finished loading.
		waitFor(() -> !report.progressDialog.isShowing());
		pick(report, 3); // the first pick signs in
		// Signing in starts no upload service.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
		// The stub is given the token now saved in preferences, so requests carrying it are
		// accepted.
		startServer(token());
		pick(report, 3);
		File uploaded = runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals("text/csv", meta(uploaded).getString("mimeType"));
		assertSame(seeded, read(uploaded));
	}

	/** Targets: e-mail sends the written file; Drive uploads it with its title, description and type, or tells why not. */
	@Test
	public void exportTargets() throws Exception {
		PrefExport1 mail = openExport(1);
		mail.findViewById(R.id.inc202_bt_01).performClick();
		// The export runs in the background, so the test waits for the started activity. Its
		// EXTRA_INTENT is the ACTION_SEND carrying the written file as its stream.
		waitFor(() -> shadowOf(mail).peekNextStartedActivity() != null);
		Intent send = shadowOf(mail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(new File(MyApp.exportDir, mail.exportFileName).getPath(), stream.getPath());

		startServer(token());
		PrefExport1 drive = Robolectric.buildActivity(PrefExport1.class, new Intent().putExtra("mExtraExportTarget", 2)).setup().get();
		drive.findViewById(R.id.inc202_bt_01).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Uploaded: " + drive.exportFileName, ShadowToast.getTextOfLatestToast());
		File uploaded = new File(tmp.getRoot(), "drive/" + drive.exportFileName);
		assertSame(seeded, read(uploaded));
		JSONObject meta = meta(uploaded);
		assertEquals(drive.exportFileName + "|text/csv", meta.getString("title") + "|" + meta.getString("mimeType"));
		// The description ends with a space and the eight-and-six digit stamp.
		assertTrue(meta.getString("description").matches(".* \\d{8}_\\d{6}"));

		server.stop();
		// A stub expecting a different token refuses the saved one, and the toast reports the 401.
		startServer("other");
		ShadowToast.reset();
		drive.findViewById(R.id.inc202_bt_01).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Upload failed: 401. Unauthorized", ShadowToast.getTextOfLatestToast());
	}

	/** Report format 4 is HTML with the entry's photos inline; a refused upload leaves its line in the log. */
	@Test
	public void reportHtmlWithImageAndFailure() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DbAdapter db = new DbAdapter(app).open();
		// The photo is attached to the first event row whose text05 is not 'M'.
		Cursor c = db.queryEventsWhere(DbAdapter.EVENT_COLUMNS, "text05!='M'", null, null);
		c.moveToFirst();
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		new File(MyApp.photoDir).mkdirs();
		Files.write(new File(MyApp.photoDir, "p.png").toPath(), png);
		// Links the photo file's path to that event as an item.
		db.insertItem(c.getLong(0), 0, "photo", new File(MyApp.photoDir, "p.png").getPath(), 1);
		c.close();
		db.close();
		new DriveClient(app).connect();
		startServer(token());
		// Starts the service directly with format 4 and request type 4, which must produce an HTML
		// file.
		Intent intent = new Intent(app, UploaderGDocsServiceV2.class).putExtra("mExtraExportFormat", 4).putExtra("mExtraRequestType", 4);
		File html = runService(intent);
		String text = new String(Files.readAllBytes(html.toPath()));
		assertTrue(html.getName().endsWith(".html"));
		assertEquals("text/html", meta(html).getString("mimeType"));
		assertTrue(text.contains("Project: Alpha") && text.contains("Project: Beta"));
		// The photo bytes must appear inline as an unwrapped Base64 data URI.
		assertTrue(text.contains("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP)));

		server.stop();
		startServer("other");
		runService(intent);
		// After a refused upload, the log keeps both the 401 status and the failure line.
		assertTrue(log().contains(": 401. Unauthorized") && log().contains("Drive upload failed: 401"));
	}

	static JSONObject meta(File uploaded) throws Exception {
		// The metadata sits next to the upload, under its name with ".json" appended.
		return new JSONObject(new String(Files.readAllBytes(new File(uploaded.getPath() + ".json").toPath())));
	}

	/**
	 * Opens report menu item 1 and clicks row which of its list dialog. The RecyclerView is
	 * measured and laid out by hand, because it has no view holders before a layout pass and the
	 * lookup would return null.
	 */
	void pick(ListReport report, int which) {
		shadowOf(report).clickMenuItem(1);
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		RecyclerView rv = dialog.getRecyclerView();
		rv.measure(0, 0);
		rv.layout(0, 0, 1000, 2000);
		rv.findViewHolderForAdapterPosition(which).itemView.performClick();
	}

	/** Runs the upload service on the intent and waits for its outcome line in the log; the uploaded file or null. */
	File runService(Intent intent) {
		// Deletes the log so that an outcome line from an earlier run cannot end the wait.
		new File(MyApp.demoRootDir, "log0.txt").delete();
		assertEquals(UploaderGDocsServiceV2.class.getName(), intent.getComponent().getClassName());
		// create(), then onStartCommand with flags 0 and start id 1.
		Robolectric.buildService(UploaderGDocsServiceV2.class, intent).create().startCommand(0, 1);
		waitFor(() -> log().contains("Drive upload done") || log().contains("Drive upload failed"));
		// Returns the uploaded files in tmp/drive, skipping the metadata; it gives null when
		// nothing was uploaded.
		File[] files = new File(tmp.getRoot(), "drive").listFiles((d, n) -> !n.endsWith(".json"));
		return files == null || files.length == 0 ? null : files[0];
	}

	static String log() {
		try {
			return new String(Files.readAllBytes(new File(MyApp.demoRootDir, "log0.txt").toPath()));
		} catch (Exception e) {
			// A missing or unreadable log reads as empty, so waitFor simply keeps polling.
			return "";
		}
	}

	String token() {
		// Gives "" when no sign-in has saved a token.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("google_auth_token", "");
	}

	void startServer(String token) throws Exception {
		server = new GoogleStubServer(tmp.getRoot(), token, 0);
		server.start();
		// Requests go to the address server.url() gives, not to the real host.
		DriveClient.host = server.url();
	}

	File write(String text) throws Exception {
		return ImportTest.write(tmp.newFile(), text);
	}

	static List<TimeEntry> read(File f) {
		// Only parses the file and does not touch the database.
		CsvEntryImporter importer = new CsvEntryImporter(RuntimeEnvironment.getApplication());
		importer.importFile(f);
		return importer.entries;
	}

	/** The entries hold the same values (the order of the export is by date, then start). */
	static void assertSame(List<TimeEntry> expected, List<TimeEntry> actual) {
		assertEquals(expected.size(), actual.size());
		for (TimeEntry e : expected) {
			// Entries are matched by project because the export order differs; each project
			// appears once in the seed data.
			TimeEntry a = actual.stream().filter(x -> x.project.equals(e.project)).findFirst().get();
			// The fields are joined into one string, so a failure shows all of them at once.
			assertEquals(e.client + e.tags + e.location + e.note + e.rate + e.mileStartValue + e.mileEndValue + e.mileRateValue,
					a.client + a.tags + a.location + a.note + a.rate + a.mileStartValue + a.mileEndValue + a.mileRateValue);
			assertEquals(e.startMillis + "~" + e.endMillis + "~" + e.breakMillis, a.startMillis + "~" + a.endMillis + "~" + a.breakMillis);
		}
	}
}
