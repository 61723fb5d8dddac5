/*
 * Runs the backup feature end to end under Robolectric and checks what each run leaves behind.
 * Each test prepares the database, preferences or backup folder, then either drives the app's
 * screens or builds a BackupService10 intent itself and hands it to run(). It then inspects the
 * archives in MyApp.backupDir, the files the Dropbox server stored under store, the log at
 * BackupConfig.logFile, scheduled alarms and notifications. setUp clears MyApp.demoRootDir before
 * every test, so archive counts and log searches start empty. tearDown stops a server only if
 * startDropbox created one.
 */
package com.britenex.dorviria.mod.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;

import com.afollestad.materialdialogs.MaterialDialog;
import com.britenex.share.mod.api.dropbox.DropboxApi;
import com.britenex.share.utils.FileOps;
import com.britenex.share.utils.ViewLogfile;
import com.britenex.stubs.dropbox.DropboxStubServer;
import com.britenex.timepunchdemz.R;
import com.dorviria.ListTop;
import com.dorviria.MyPref;
import com.dorviria.PrefBackupConfig10;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Backups: the auto backup when the main screen closes, the scheduled backup that the settings
 * screen sets up with its Dropbox upload, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	private Application app;
	private SharedPreferences prefs;
	/**
	 * Folder named by MyApp.backupDir; names() lists it, and several tests count every file in it.
	 */
	private File backupDir;
	/**
	 * Fresh temporary folder given to the Dropbox server for storage; uploads are read back from
	 * it, for example store/backup/<archive name>.
	 */
	private File store;
	/**
	 * Null until startDropbox runs, which is why tearDown checks it.
	 */
	private DropboxStubServer dropbox;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		backupDir = new File(MyApp.backupDir);
		// Removes everything left under the demo root by earlier tests, including old archives and
		// the log; mkdirs afterwards makes sure the backup folder exists again whatever the delete
		// removed.
		FileOps.deleteFiles(MyApp.demoRootDir, null);
		backupDir.mkdirs();
		store = Files.createTempDirectory("dropbox").toFile();
	}

	@After
	public void tearDown() {
		// Only tests that called startDropbox have a server to stop.
		if (dropbox != null) dropbox.stop();
	}

	/** Starts the stand-in with the token the app's link keeps, and points DropboxApi at it. */
	private void startDropbox(String token) throws Exception {
		dropbox = new DropboxStubServer(store, token, 0);
		dropbox.start();
		// Every DropboxApi call after this goes to the local server's address.
		DropboxApi.host = dropbox.url();
	}

	/** Runs the service on the intent the app sent and waits for its worker to stop it. */
	private void run(Intent intent) throws Exception {
		ServiceController<BackupService10> controller = Robolectric.buildService(BackupService10.class, intent).create();
		// Delivers the intent with flags 0 and start id 1; the backup finishes later, which is why
		// the loop below polls.
		controller.startCommand(0, 1);
		BackupService10 service = controller.get();
		// Polls every 50 ms, at most 400 times (about 20 seconds), until the service has called
		// stopSelf; the assert after it fails the test if that never happened.
		for (int i = 0; i < 400 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(50);
		assertTrue("backup finished", shadowOf(service).isStoppedBySelf());
	}

	private String[] names(String suffix) {
		// Keeps names ending in suffix plus .msz, so ".auto" matches a name like
		// <timestamp>.auto.msz; the year-first timestamp stems sort as strings from oldest to
		// newest.
		String[] names = backupDir.list((dir, name) -> name.endsWith(suffix + ".msz"));
		Arrays.sort(names);
		return names;
	}

	private String log() throws Exception {
		// Reads the whole log as UTF-8; tests search it with contains, so lines from every earlier
		// run in the same test are still present.
		return new String(Files.readAllBytes(new File(BackupConfig.logFile).toPath()), "UTF-8");
	}

	@Test
	public void autoBackupWhenMainScreenCloses() throws Exception {
		// Stores one event whose name lands in text01 and whose "1000~2000~0" lands in text07 of
		// table f001, as the query on the unpacked copy checks.
		DbAdapter db = new DbAdapter(app).open();
		db.insertEvent("Backed-up entry", "", "", 0, -1, -1, 1000, "1000~2000~0", "0~0~0", "N", 0, 0);
		db.close();

		// Taking the main screen through pause, stop and destroy is what makes it start
		// BackupService10; the test runs that same intent.
		Robolectric.buildActivity(ListTop.class).setup().pause().stop().destroy();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(BackupService10.class.getName(), start.getComponent().getClassName());
		run(start);

		String[] archives = names(".auto");
		// Exactly one automatic archive, marked by the .auto suffix.
		assertEquals(1, archives.length);
		File unpacked = Files.createTempDirectory("msz").toFile();
		assertTrue(FileOps.extract(new File(backupDir, archives[0]), unpacked.getPath(), false, true));
		// The archive unpacks to stem.inf, stem.data and stem.xml, where stem is the archive name
		// without .auto.msz.
		String stem = archives[0].replace(".auto.msz", "");
		// The .inf in the archive must be accepted as a backup made on this same system.
		assertTrue(new BackupConfig(app, 0).isSameSystemBackup(new File(unpacked, stem + ".inf")));
		// The .data file is a SQLite copy of the database, opened read-only to find the stored
		// row.
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(new File(unpacked, stem + ".data").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor rows = copy.rawQuery("SELECT text07 FROM f001 WHERE text01 = ?", new String[] { "Backed-up entry" });
		assertTrue(rows.moveToFirst());
		assertEquals("1000~2000~0", rows.getString(0));
		rows.close();
		copy.close();
		String xml = new String(Files.readAllBytes(new File(unpacked, stem + ".xml").toPath()), "UTF-8");
		assertTrue(xml, xml.contains("text01=\"Backed-up entry\""));
		// Only the archive remains in the folder, so the separate files packed into it must have
		// been removed.
		assertEquals("the loose parts are gone", 1, backupDir.list().length);
		assertTrue(log().contains("Backup completed"));
	}

	/** Clicks the settings row with this title as the user does. */
	public static void clickPref(MyPref pref, String title) {
		ListView list = pref.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Preference && title.equals(((Preference) item).getTitle())) {
				// Clicking through the ListView at the row's position runs the preference's own
				// click handling, just as a tap does.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Reached only when no row's title equals title exactly.
		throw new AssertionError("No setting " + title);
	}

	/** Picks a row of the MaterialDialog list on screen. */
	private static void pick(int position) {
		// Runs pending main-thread work so the dialog opened by the last click exists before it is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		dialog.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
		// Idles again so the row's handler, and any dialog it opens, finish before the test goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** ListTop menu 5 -> MyPref -> "Backup settings" -> the backup settings screen. */
	private ActivityController<PrefBackupConfig10> openSettings() {
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		top.onOptionsItemSelected(new RoboMenuItem(5));
		// MyPref is built from the intent ListTop actually started, so it gets the same extras the
		// app sends.
		MyPref pref = Robolectric.buildActivity(MyPref.class, shadowOf(top).getNextStartedActivity()).setup().get();
		clickPref(pref, "Backup settings");
		Intent intent = shadowOf(pref).getNextStartedActivity();
		assertEquals(PrefBackupConfig10.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PrefBackupConfig10.class, intent).setup();
	}

	/** An event restored under its own id keeps its columns where insertEvent puts them. */
	@Test
	public void eventRestoredUnderItsId() {
		DbAdapter db = new DbAdapter(app).open();
		db.insertEventWithId(7, "Restored", "", "", 0, -1, -1, 1000, "1000~2000~0", "0~0~0", "N", 0, 0);
		Cursor c = db.queryEventById(new String[] { "text07", "text06" }, 7);
		assertTrue(c.moveToFirst());
		// The string 1000~2000~0 must be in text07 and 0~0~0 in text06; joining them with | checks
		// both in one assert.
		assertEquals("1000~2000~0|0~0~0", c.getString(0) + "|" + c.getString(1));
		c.close();
	}

	@Test
	public void settingsScheduleBackupThatUploadsToDropbox() throws Exception {
		ActivityController<PrefBackupConfig10> controller = openSettings();
		PrefBackupConfig10 screen = controller.get();
		// The online backup section must be shown before its buttons are used.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_online).getVisibility());
		// Dropbox is not linked yet: choosing it asks to link (dialog 0), then the choice holds
		screen.findViewById(R.id.bt_02).performClick();
		// Row 1 of the destination list is Dropbox; with no token yet, the app asks to link, and
		// the positive button links and stores the token that startDropbox reads below.
		pick(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Picking Dropbox again now takes effect and is stored as 1 in key_backup_online1.
		screen.findViewById(R.id.bt_02).performClick();
		pick(1);
		assertEquals(1, prefs.getInt("key_backup_online1", 0));
		screen.findViewById(R.id.bt_01).performClick();
		// Row 0 of the interval list is every 12 hours.
		pick(0);
		assertEquals("Every 12 hours", ((Button) screen.findViewById(R.id.bt_01)).getText().toString());
		((Switch) screen.findViewById(R.id.sw_01)).setChecked(true);
		// Pausing the screen saves the choices and schedules the alarm checked below.
		controller.pause();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// 12 * 60 * 60 * 1000 = 43,200,000 ms between runs.
		assertEquals(12 * 60 * 60 * 1000L, alarm.getIntervalMs());
		// The alarm's PendingIntent holds the service intent, so running it does what the alarm
		// would do.
		Intent start = shadowOf(alarm.operation).getSavedIntent();
		startDropbox(prefs.getString("key_dropbox_access_token", ""));
		run(start);

		String[] archives = names(".schd");
		assertEquals(1, archives.length);
		// The server keeps uploads under store/backup, and the uploaded bytes must equal the local
		// archive's.
		File uploaded = new File(store, "backup/" + archives[0]);
		assertTrue(Arrays.equals(Files.readAllBytes(new File(backupDir, archives[0]).toPath()), Files.readAllBytes(uploaded.toPath())));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification's intent opens ViewLogfile on the backup log.
		Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(ViewLogfile.class.getName(), open.getComponent().getClassName());
		assertEquals(BackupConfig.logFile, open.getStringExtra("mExtraLogFile"));
	}

	private static Intent backup(int type) {
		// Builds the service intent directly, without screens or alarms, and always sets
		// mExtraForceFullOnline to true; in keepsTheNewestBackupsOfEachType, type 0 produces and
		// trims .schd archives and type 1 does the same for .auto.
		return new Intent(RuntimeEnvironment.getApplication(), BackupService10.class).putExtra("mExtraBackupType", type)
				.putExtra("mExtraForceFullOnline", true);
	}

	@Test
	public void keepsTheNewestBackupsOfEachType() throws Exception {
		// Seven empty archives with timestamps older than any new backup: three .auto, three .schd
		// and one .manu.
		for (String name : new String[] { "2020_01_01_00_00_00.auto", "2020_01_02_00_00_00.auto", "2020_01_03_00_00_00.auto",
				"2020_01_01_00_00_00.schd", "2020_01_02_00_00_00.schd", "2020_01_03_00_00_00.schd", "2020_01_01_00_00_00.manu" }) {
			new File(backupDir, name + ".msz").createNewFile();
		}
		// Keeps two per type: the run adds a .schd archive, four .schd files become two, and the
		// newest old one sorts first at index 0.
		prefs.edit().putInt("key_backup_count", 2).commit();
		run(backup(0));
		assertEquals(2, names(".schd").length);
		assertEquals("2020_01_03_00_00_00.schd.msz", names(".schd")[0]);
		// A type 0 run leaves the .auto archives untouched.
		assertEquals(3, names(".auto").length);
		run(backup(1));
		assertEquals(2, names(".auto").length);
		assertEquals(2, names(".schd").length);
		assertEquals(1, names(".manu").length);
		// No destination was chosen in this test, so the online step only logs that it is off.
		assertTrue(log().contains("Online backup disabled"));
		// Four .auto files trimmed to two means two were removed, which the log states.
		assertTrue(log().contains("Removed old backups: 2"));

		// a backup of the last day: leaving the main screen starts none
		new BackupConfig(app, 0).execute();
		// Null means no service start was recorded.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void fullOnlineBackupSyncsMediaAndLogsErrors() throws Exception {
		startDropbox("token");
		// The stored token equals the server's, so its uploads are accepted.
		prefs.edit().putString("key_dropbox_access_token", "token").putInt("key_backup_online1", 2).commit();
		new File(MyApp.photoDir).mkdirs();
		new File(MyApp.voiceDir).mkdirs();
		Files.write(new File(MyApp.photoDir, "a.jpg").toPath(), new byte[] { 1, 2 });
		Files.write(new File(MyApp.voiceDir, "b.3gp").toPath(), new byte[] { 3 });
		new File(store, "photo").mkdirs();
		// A remote photo with no local file; the sync must delete it and log "file delete: 1".
		Files.write(new File(store, "photo/gone.jpg").toPath(), new byte[] { 4 });
		run(backup(0));
		// Exactly one archive is uploaded to store/backup.
		assertEquals(1, new File(store, "backup").list().length);
		assertTrue(new File(store, "photo/a.jpg").isFile());
		assertTrue(new File(store, "voice/b.3gp").isFile());
		assertFalse(new File(store, "photo/gone.jpg").exists());
		assertTrue(log().contains("file delete: 1"));

		// A token the server does not accept makes the upload fail with HTTP status 401, which
		// goes into the log.
		prefs.edit().putString("key_dropbox_access_token", "wrong").commit();
		run(backup(2));
		assertTrue(log().contains("file upload error\n401"));

		// With no token stored, the run logs that the link is off instead of calling the server.
		prefs.edit().remove("key_dropbox_access_token").commit();
		run(backup(0));
		assertTrue(log().contains("Dropbox link disabled"));
	}

	@Test
	public void secondStartWhileRunningIsSkipped() throws Exception {
		ServiceController<BackupService10> controller = Robolectric.buildService(BackupService10.class, backup(1)).create();
		// Start ids 1 and 2 reach one service; the second arrives while the first backup is
		// running and must be skipped.
		controller.startCommand(0, 1).startCommand(0, 2);
		for (int i = 0; i < 400 && !log().contains("Backup completed"); i++) Thread.sleep(50);
		// Half a second more gives any work from the second start time to reach the log.
		Thread.sleep(500);
		assertTrue(log().contains("Backup Skipped"));
		// split returns one more piece than there are matches, so subtracting one shows "Backup
		// start" occurred exactly once.
		assertEquals(1, log().split("Backup start").length - 1);
	}

	@Test
	public void turningBackupsOffCancelsTheAlarm() throws Exception {
		prefs.edit().putBoolean("backup_enabled", true).commit();
		Intent intent = new Intent(app, PrefBackupConfig10.class).putExtra("mExtraEnableOnline", true);
		ActivityController<PrefBackupConfig10> controller = Robolectric.buildActivity(PrefBackupConfig10.class, intent).setup();
		// Opens the interval list on a screen started with mExtraEnableOnline and backups already
		// enabled.
		controller.get().findViewById(R.id.bt_01).performClick();
		// Row 3 is weekly: 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, scheduled when the screen
		// pauses.
		pick(3);
		controller.pause();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(7 * 24 * 60 * 60 * 1000L, alarms.getNextScheduledAlarm().getIntervalMs());
		controller.resume();
		// After resuming, the button still shows the stored interval.
		assertEquals("Weekly", ((Button) controller.get().findViewById(R.id.bt_01)).getText().toString());
		((Switch) controller.get().findViewById(R.id.sw_01)).setChecked(false);
		controller.pause();
		// Pausing with the switch off must cancel the alarm, so none is left scheduled.
		assertNull(alarms.getNextScheduledAlarm());
	}
}
