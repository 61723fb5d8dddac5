/*
 * Robolectric tests of the main screen, ListTop, with each job run as a user starts it, followed
 * by checks of the data, settings and startup rules those jobs rest on. setUp registers the
 * calendar content provider, opens a DbAdapter and builds an EntryManager. Tests store their data
 * through these before starting the screen, since the list reads the database as the screen
 * starts. The helpers click menu items, dialog lists, positive buttons, context items and
 * preferences, draining the main looper after each. Results are read from the grid's adapter,
 * started intents, dialogs, toasts, the database and shared preferences.
 */
package com.dorviria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.britenex.dorviria.mod.alarm.AlarmPickr;
import com.britenex.dorviria.mod.alarm.AlarmReminder;
import com.britenex.dorviria.mod.expn.ListExpnHeader;
import com.britenex.dorviria.mod.passcode.ViewPasscode;
import com.britenex.dorviria.mod.task.ListTaskHeader;
import com.britenex.share.mod.pref.PrefHelpV2;
import com.britenex.stubs.calendar.CalendarStubProvider;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.Entry;
import com.dorviria.data.EntryManager;
import com.dorviria.data.MyApp;
import com.dorviria.data.ProjectOps;
import com.dorviria.mod.calendar.MonthActivity;

import org.junit.After;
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
import java.util.Calendar;

/**
 * The main screen's jobs, each started from ListTop as the user starts it, then the rules of the
 * data layer, settings and startup that they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ListTopTest {
	private Context app;
	private SharedPreferences prefs;
	private DbAdapter db;
	/**
	 * syncProject replaces this manager, so tests that turn sync on insert through the
	 * replacement.
	 */
	private EntryManager entries;

	@Before
	public void setUp() {
		// The calendar provider is registered first, before anything the tests start can query it.
		Robolectric.setupContentProvider(CalendarStubProvider.class, CalendarStubProvider.AUTHORITY);
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The adapter stays open for the whole test so the helpers below can use it, and tearDown
		// closes it.
		db = new DbAdapter(app).open();
		entries = new EntryManager(app, db);
	}

	@After
	public void tearDown() {
		db.close();
	}

	// ------------------------------------------------------------------ fixture

	private ListTop start() {
		// setup() runs create, start and resume, so the grid reflects whatever the test stored
		// beforehand.
		return Robolectric.buildActivity(ListTop.class).setup().get();
	}

	private static void idle() {
		// This runs every task queued on the main looper, such as a dialog being shown or a list
		// being refreshed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Today at hour:minute. */
	private static long today(int hour, int minute) {
		// The calendar starts from now, so the date is today. Seconds and milliseconds are zeroed,
		// so two calls with the same hour and minute give equal times, which quickEntry's check on
		// the picked time needs.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private long entry(String note, long project, long created, long start, long end) {
		Entry e = new Entry();
		e.note = note;
		e.projectId = project;
		e.createdAt = created;
		// The times are joined with ~ as start~end~0, so start 0 and end 0 give 0~0~0. The mileage
		// is left at zero in the same form.
		e.timeRateUnit = start + "~" + end + "~0";
		e.mileRateUnit = "0~0~0";
		return entries.insertEntry(e);
	}

	private long project(String name, String location, double rate) {
		// This inserts a project with the given name, location and rate, leaves the other
		// arguments empty or zero, and returns its id.
		return new ProjectOps(app, db).insert(name, "", location, 0, 0, rate, 0);
	}

	/** A calendar in the stand-in provider, chosen for sync of the project's entries. */
	private void syncProject(long project) {
		ContentValues cal = new ContentValues();
		cal.put("calendar_displayName", "Work");
		// The provider answers with the new calendar's URI, and the last path segment is its id.
		long calId = Long.parseLong(app.getContentResolver()
				.insert(Uri.parse("content://com.android.calendar/calendars"), cal).getLastPathSegment());
		// Sync is turned on for this calendar and this project. The id is stored as an int, and
		// startupChecks reads sync_cal_id back with getInt.
		prefs.edit().putBoolean("sync_active", true).putInt("sync_cal_id", (int) calId)
				.putString("sync_project", String.valueOf(project)).commit();
		// A fresh EntryManager is built after the commit, so the entries inserted next go through
		// one made while sync is on.
		entries = new EntryManager(app, db);
	}

	private int calendarEvents() {
		// This reads every event in the provider, with no selection.
		Cursor c = app.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private String column(long id, String column) {
		// It reads one column of one entry as text, or null when no row has that id, and
		// entryContextMenu uses the null to prove a deletion.
		Cursor c = db.queryEventById(new String[] { column }, id);
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	private int count(String table, String where, Object... args) {
		// ListsData.strings turns the arguments into selection strings.
		return db.countRowsWhere(table, where, ListsData.strings(args));
	}

	private static void menu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	/** Clicks item position of the list in the latest AlertDialog. */
	private static void pickInDialog(int position) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		// The adapter's id for the position is passed, so a listener that reads the id sees the
		// real one.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		idle();
	}

	private static void positive() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Material dialogs and platform AlertDialogs expose their positive button differently, so
		// the latest dialog is checked by type.
		if (dialog instanceof MaterialDialog)
			((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
		else
			((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Long-presses row position of the list and picks the context menu item itemId. */
	private static void contextItem(ListTop top, int position, int itemId) {
		GridView grid = top.findViewById(R.id.gv_01);
		grid.getChildAt(position).performLongClick();
		idle();
		// The context menu is read from the latest dialog as an AlertDialog whose list holds
		// MenuItems.
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		ListAdapter adapter = menu.getAdapter();
		// Items are matched by id rather than position, so where an item sits in the menu does not
		// matter. If no item matches, fail names the missing id.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
				menu.performItemClick(null, i, adapter.getItemId(i));
				idle();
				return;
			}
		}
		fail("no context item " + itemId);
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static String rowText(ListTop top, int position, int viewId) {
		GridView grid = top.findViewById(R.id.gv_01);
		// The row is built anew from the adapter with no view to reuse, so the text comes from the
		// adapter's data even if the grid has not laid out that position.
		View row = grid.getAdapter().getView(position, null, grid);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	/** Clicks the setting with this key or title on a preference screen. */
	private static void clickPref(PreferenceActivity screen, String keyOrTitle) {
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Preference p = (Preference) adapter.getItem(i);
			// A preference is found by its key or by its shown title, because callers pass either
			// one.
			if (keyOrTitle.equals(p.getKey()) || keyOrTitle.equals(String.valueOf(p.getTitle()))) {
				list.performItemClick(null, i, adapter.getItemId(i));
				idle();
				return;
			}
		}
		fail("no setting " + keyOrTitle);
	}

	/** The views of a screen built in code: its content's first child. */
	private static ViewGroup content(Activity activity) {
		// Screens that build their views in code have their root as the first child of
		// android.R.id.content, and the passcode tests find the field and button by index from
		// that root.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// The loop runs up to 500 rounds of a 10 ms sleep and a looper drain, about five seconds.
		// The condition is then asserted once more so a timeout fails the test.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.call());
	}

	// ------------------------------------------------------------------ jobs

	/** Job 1: the list, its sort order, detail level and filter. */
	@Test
	public void entryList() {
		long p = project("Alpha", "", 0);
		// older is created at 8:00 with no project, and newer at 9:00 in Alpha. The list starts
		// with the newest first.
		long older = entry("older note", -1, today(8, 0), 0, 0);
		long newer = entry("newer note", p, today(9, 0), 0, 0);
		ListTop top = start();
		GridView grid = top.findViewById(R.id.gv_01);
		assertEquals(View.GONE, top.findViewById(R.id.tv_nodata).getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(newer, grid.getAdapter().getItemId(0));
		// The row body joins the project name and the note with bullets.
		assertEquals("\u2022 Alpha \u2022 newer note", rowText(top, 0, R.id.tv_body));

		menu(top, 41); // sort: created ascending
		pickInDialog(0);
		// Choice 0 is saved as sort_order 0, and older moves to the top.
		assertEquals(0, prefs.getInt("sort_order", 1));
		assertEquals(older, ((GridView) top.findViewById(R.id.gv_01)).getAdapter().getItemId(0));

		menu(top, 42); // detail level: multi-line note, one column
		pickInDialog(1);
		// Choice 1 puts the grid in one column and saves detail level 1.
		assertEquals(1, grid.getNumColumns());
		assertEquals(1, prefs.getInt("key_listtop_detail_level", 0));

		menu(top, 43); // the filter screen, and its result
		// The filter screen is started for a result with mode 1. The test builds it, picks the
		// first project, Alpha, confirms, and hands the result back through receiveResult.
		Intent filterIntent = shadowOf(top).getNextStartedActivityForResult().intent;
		assertEquals(1, filterIntent.getIntExtra("mExtraCalFilterMode", -1));
		PrefFilter filter = Robolectric.buildActivity(PrefFilter.class, filterIntent).setup().get();
		filter.findViewById(R.id.bt_pjt).performClick();
		idle();
		pickInDialog(0);
		filter.findViewById(R.id.inc202_bt_01).performClick();
		assertTrue(filter.isFinishing());
		shadowOf(top).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		// Only newer is in Alpha, and the filter label shows that project's name.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(newer, grid.getAdapter().getItemId(0));
		TextView label = top.findViewById(R.id.tv_filter);
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals("Alpha", label.getText().toString());
	}

	/** Job 2: quick entry at the picked time (now rounded), from a template and from a project. */
	@Test
	public void quickEntry() {
		// This sets time rounding to 15 minutes.
		prefs.edit().putString("key_time_rounding", "15").commit();
		ListTop top = start();
		menu(top, 101);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker opens on the current time, rounded.
		int hour = shadowOf(picker).getHourOfDay(), minute = shadowOf(picker).getMinute();
		Calendar now = Calendar.getInstance();
		// off is the distance in minutes between the picked time and now, seconds included. For
		// example, 10:52:30 rounds to 10:45 or 11:00, and either is at most 7.5 minutes away.
		double off = Math.abs(hour * 60 + minute - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
				+ now.get(Calendar.SECOND) / 60.0));
		assertEquals(0, minute % 15);
		// Taking the shorter way round the clock lets a time near midnight round to 0:00. At 23:55
		// off is 1435, and 1440 minus 1435 is 5.
		assertTrue(hour + ":" + minute + " at " + now.getTime(), Math.min(off, 1440 - off) <= 7.5);
		positive(); // the time picker's Set
		assertEquals("Time entry created", ShadowToast.getTextOfLatestToast());
		// Exactly one row has flag N, and it is the new entry.
		Cursor c = db.queryEventsByFlag(new String[] { "_id", "inte01", "text07", "text06", "inte03", "inte04" }, "N", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// inte01 holds the picked time today, and text07 repeats it as start~0~0. inte03 and
		// inte04 are both -1.
		assertEquals(today(hour, minute), c.getLong(1));
		assertEquals(c.getLong(1) + "~0~0", c.getString(2));
		assertEquals("0~0~0", c.getString(3));
		assertEquals(-1, c.getLong(4));
		assertEquals(-1, c.getLong(5));
		c.close();
		assertEquals(1, ((GridView) top.findViewById(R.id.gv_01)).getAdapter().getCount());
		assertEquals(View.GONE, top.findViewById(R.id.tv_nodata).getVisibility());

		Entry template = new Entry();
		template.title = "Tmpl";
		template.note = "from template";
		long tmplId = entries.insertTemplateEntry(template);
		// The template gets the tag Billable through a link row, so the test can check that the
		// tag reaches the entry made from the template.
		long tag = db.insertCategory(2, "Billable");
		db.insertLink(tmplId, tag);
		long p = project("Beta", "Office", 12.5);
		// The screen is started again only after the template and the project exist.
		top = start();
		// Menu 102 quick-creates from the first template and menu 103 from the first project, and
		// each is confirmed with positive.
		menu(top, 102);
		pickInDialog(0);
		positive();
		menu(top, 103);
		pickInDialog(0);
		positive();
		// Ordered by _id, the rows are the time-picker entry, then the template entry, then the
		// project entry.
		c = db.queryEventsByFlag(new String[] { "_id", "text04", "inte03", "text03", "real01" }, "N", "_id");
		assertEquals(3, c.getCount());
		c.moveToPosition(1);
		assertEquals("from template", c.getString(1));
		assertEquals(java.util.Collections.singletonList(tag), entries.getTagIds(c.getLong(0)));
		c.moveToPosition(2);
		// The project entry carries the project id, its location Office and its rate 12.5 in
		// inte03, text03 and real01.
		assertEquals(p, c.getLong(2));
		assertEquals("Office", c.getString(3));
		assertEquals(12.5, c.getDouble(4), 0);
		c.close();
		assertEquals(3, ((GridView) top.findViewById(R.id.gv_01)).getAdapter().getCount());
	}

	/** Job 3: the new-entry grid opens the entry screen in quick-create mode. */
	@Test
	public void newEntryGrid() {
		ListTop top = start();
		menu(top, 1);
		Dialog grid = ShadowDialog.getLatestDialog();
		GridView tiles = grid.findViewById(R.id.gv_01);
		// The new-entry dialog offers 7 tiles. Tile 0 asks ViewEntry for quick-create kind 10 with
		// id -1.
		assertEquals(7, tiles.getAdapter().getCount());
		tiles.performItemClick(null, 0, 0);
		Intent intent = next(top);
		assertEquals(ViewEntry.class.getName(), target(intent));
		assertEquals(-1L, intent.getLongExtra("mExtraId", 0));
		assertEquals(10, intent.getIntExtra("mQuickCreate", -1));
		ViewEntry view = Robolectric.buildActivity(ViewEntry.class, intent).setup().get();
		// ViewEntry, given id -1, goes on to start EditEntry with id -1 during its own setup.
		Intent edit = next(view);
		assertEquals(EditEntry.class.getName(), target(edit));
		assertEquals(-1L, edit.getLongExtra("mExtraId", 0));
	}

	/** Job 4: the entry's context menu. */
	@Test
	public void entryContextMenu() throws Exception {
		long p = project("Gamma", "", 0);
		// Sync for project p is on before the entry is inserted, and that is what gives the
		// calendar the one event counted below.
		syncProject(p);
		long id = entry("context note", p, today(9, 0), today(9, 0), today(10, 0));
		long tag = db.insertCategory(2, "Urgent");
		db.insertLink(id, tag);
		new File(MyApp.photoDir).mkdirs();
		File photo = new File(MyApp.photoDir, "p1.jpg");
		photo.createNewFile();
		// The photo item points at a real file, so the deletion can be seen to remove that file.
		db.insertItem(id, 0, "photo", photo.getPath(), 1);
		long alarm = System.currentTimeMillis() + 3600000L;
		// An alarm one hour ahead and a notification are set for the entry, so the deletion can be
		// seen to clear both.
		new AlarmReminder(app).setAlarm(id, 0, alarm);
		db.updateEventAlarm(id, 0, alarm);
		new AlarmReminder(app).showNotification(2, id, new Intent(), R.drawable.ic_tiny_notif, "t", "t", "t");
		assertEquals(1, calendarEvents());
		ListTop top = start();

		// Item 0 opens EditEntry for the entry.
		contextItem(top, 0, 0); // edit
		Intent intent = next(top);
		assertEquals(EditEntry.class.getName(), target(intent));
		assertEquals(id, intent.getLongExtra("mExtraId", 0));

		// Choice 0 of the send dialog mails the note with the photo as its one stream. Choice 1
		// opens a calendar insert that starts at 9:00.
		contextItem(top, 0, 2); // send by e-mail, with the photo
		pickInDialog(0);
		Intent mail = next(top).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("context note"));
		assertEquals(1, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		contextItem(top, 0, 2); // send to the calendar app
		pickInDialog(1);
		intent = next(top);
		assertEquals(Intent.ACTION_INSERT, intent.getAction());
		assertEquals(today(9, 0), intent.getLongExtra("beginTime", 0));

		// Item 5 opens AlarmPickr for this entry.
		contextItem(top, 0, 5); // reminder
		intent = next(top);
		assertEquals(AlarmPickr.class.getName(), target(intent));
		assertEquals(id, intent.getLongExtra("mExtraId", 0));

		contextItem(top, 0, 4); // home-screen shortcut
		// The pinned shortcut opens ViewEntry for this entry.
		ShortcutInfo shortcut = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
		assertEquals(ViewEntry.class.getName(), target(shortcut.getIntent()));
		assertEquals(id, shortcut.getIntent().getLongExtra("mExtraId", 0));

		contextItem(top, 0, 6); // duplicate
		intent = next(top);
		// The copy is opened right away. Its note gets a prefix, and it keeps the original's tag.
		long copy = intent.getLongExtra("mExtraId", 0);
		assertEquals(ViewEntry.class.getName(), target(intent));
		assertEquals("Duplicated: context note", column(copy, "text04"));
		assertEquals(java.util.Collections.singletonList(tag), entries.getTagIds(copy));

		GridView grid = top.findViewById(R.id.gv_01);
		// The copy now shares the list, so the original's row is found by its id rather than
		// assumed.
		int original = grid.getAdapter().getItemId(0) == id ? 0 : 1;
		contextItem(top, original, 1); // delete
		positive();
		// The entry's row is gone, together with its f002 items, its l002 links and the photo
		// file, and its alarm and notification are cleared.
		assertNull(column(id, "_id"));
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(0, count("f002", "inte01=?", id));
		assertEquals(0, count("l002", "inte01=?", id));
		assertFalse(photo.exists());
		assertEquals(1, calendarEvents()); // the copy's event stays
		assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
		assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
	}

	/** Job 5: the menu's screens. */
	@Test
	public void menuNavigation() {
		ListTop top = start();
		// Each route gives the menu id, the expected screen, and the mCurrLabelType extra, or -1
		// where the extra is absent. Menus 11, 14 and 13 open ListLabel with types 0, 1 and 2.
		Object[][] routes = { { 11, ListLabel.class, 0 }, { 14, ListLabel.class, 1 }, { 13, ListLabel.class, 2 },
				{ 16, MonthActivity.class, -1 }, { 17, ListEntryWk.class, -1 }, { 15, ViewSearch.class, -1 },
				{ 31, ListTaskHeader.class, -1 }, { 32, ListExpnHeader.class, -1 }, { 5, MyPref.class, -1 },
				{ 44, PrefShortcut.class, -1 } };
		for (Object[] route : routes) {
			menu(top, (Integer) route[0]);
			Intent intent = next(top);
			assertEquals(((Class<?>) route[1]).getName(), target(intent));
			assertEquals(route[2], intent.getIntExtra("mCurrLabelType", -1));
			// Each screen is also set up from its intent, so a screen that cannot start fails the
			// test.
			Robolectric.buildActivity(((Class<? extends Activity>) route[1]), intent).setup();
		}
	}

	/** Job 6: the toolbar's icon shows and builds a hidden bar, whose buttons open screens. */
	@Test
	public void shortcutBar() {
		// The bar starts hidden, and it has no buttons until it is shown.
		prefs.edit().putBoolean("showhide_shortcut_area1", false).commit();
		ListTop top = start();
		LinearLayout bar = top.findViewById(R.id.ll_sc_l);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(0, bar.getChildCount());
		android.support.v7.widget.Toolbar toolbar = top.findViewById(R.id.toolbar);
		// Every ImageButton in the toolbar is clicked. This shows the bar, fills it with 17
		// buttons and saves the shown state.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
		}
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(17, bar.getChildCount());
		assertTrue(prefs.getBoolean("showhide_shortcut_area1", false));
		// the default order starts with 14 (help) and 10 (quick entry); the last is 16 (bulk delete)
		bar.getChildAt(16).findViewById(R.id.ib_image).performClick();
		assertEquals(ViewDelete.class.getName(), target(next(top)));
		// Button 0, help, opens a dialog titled with the help string.
		bar.getChildAt(0).findViewById(R.id.ib_image).performClick();
		idle();
		assertEquals(top.getString(R.string.share_help), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	/** Job 7: the shortcut settings choose, order and place the buttons the bar shows. */
	@Test
	public void shortcutSettings() {
		ListTop top = start();
		menu(top, 44);
		ActivityController<PrefShortcut> controller = Robolectric.buildActivity(PrefShortcut.class, next(top)).setup();
		ListView list = null;
		// The screen builds its views in code. The ListView is found by type among the root's
		// children, and the CheckBox is the root's child 1.
		ViewGroup layout = content(controller.get());
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof ListView) list = (ListView) layout.getChildAt(i);
		}
		list.performItemClick(null, 0, 0); // hide help (14)
		list.getChildAt(3).performLongClick(); // move 11 (template entry) above 12
		((android.widget.CheckBox) layout.getChildAt(1)).setChecked(true); // right side
		// The saved order drops the hidden 14 and keeps the other 16 numbers, with 11 now before
		// 12. Location R puts the bar on the right.
		assertEquals("10~11~12~0~1~2~3~4~5~6~7~8~9~13~15~16", prefs.getString("showhide_shortcut_order1", ""));
		assertEquals("R", prefs.getString("showhide_shortcut_loca1", ""));

		top = start();
		LinearLayout right = top.findViewById(R.id.ll_sc_r);
		assertEquals(View.GONE, top.findViewById(R.id.ll_sc_l).getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		// The right bar holds those 16 buttons while the left one stays hidden, and button 1 is
		// the template entry.
		assertEquals(16, right.getChildCount());
		assertEquals(top.getString(R.string.shortcut_s_tmpentry),
				((TextView) right.getChildAt(1).findViewById(R.id.tv_text)).getText().toString());
	}

	/** Job 8: a setting changed in MyPref changes what the list shows. */
	@Test
	public void settingsChangeTheList() {
		entry("note", -1, today(13, 5), today(13, 5), 0);
		ListTop top = start();
		// The 13:05 entry shows as 1:05 PM until the setting changes.
		assertTrue(rowText(top, 0, R.id.tv_time).contains("1:05 PM"));
		menu(top, 5);
		ActivityController<MyPref> settings = Robolectric.buildActivity(MyPref.class, next(top)).setup();
		clickPref(settings.get(), "format_time1");
		pickInDialog(1); // 24 hours
		// The checks come after pause(). From then on the saved choice and MyApp.timeFormat both
		// read 1, and a newly started list shows 13:05.
		settings.pause();
		assertEquals(1, prefs.getInt("format_time1", 0));
		assertEquals(1, MyApp.timeFormat);
		assertTrue(rowText(start(), 0, R.id.tv_time).contains("13:05"));
	}

	/** Job 9: admin tools from the settings: database info and the unused image clean-up. */
	@Test
	public void adminTools() throws Exception {
		entry("a", -1, today(8, 0), 0, 0);
		long id = entry("b", -1, today(9, 0), 0, 0);
		ListTop top = start();
		new File(MyApp.photoDir).mkdirs();
		File used = new File(MyApp.photoDir, "used.jpg");
		File unused = new File(MyApp.photoDir, "unused.jpg");
		used.createNewFile();
		unused.createNewFile();
		// The item names a file in another folder with the same file name as used.jpg. used.jpg
		// survives the clean-up, while unused.jpg is removed.
		db.insertItem(id, 0, "photo", "/elsewhere/used.jpg", 1);
		menu(top, 5);
		MyPref settings = Robolectric.buildActivity(MyPref.class, next(top)).setup().get();
		clickPref(settings, "Admin tools");
		PrefAdmintools tools = Robolectric.buildActivity(PrefAdmintools.class, next(settings)).setup().get();
		// On the tools screen, the list is the root of the content view itself.
		ListView list = (ListView) ((ViewGroup) tools.findViewById(android.R.id.content)).getChildAt(0);

		// Item 0, once confirmed, shows the database info after the progress dialog goes: two rows
		// in f001 and the one item in f002.
		list.performItemClick(null, 0, 0);
		positive();
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		String info = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		assertTrue(info, info.contains("f001: 2"));
		assertTrue(info, info.contains("f002: 1"));

		// Item 1 removes the image no item refers to, reports 1 in a toast, and leaves a .nomedia
		// file in the photo folder.
		list.performItemClick(null, 1, 1);
		positive();
		waitFor(() -> "1 image files removed".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(used.exists());
		assertFalse(unused.exists());
		assertTrue(new File(MyApp.photoDir, ".nomedia").exists());
	}

	/** Job 10: help from the shortcut bar (a topic, or the online help after the topics) and from the settings. */
	@Test
	public void help() {
		ListTop top = start();
		// In the default order, the first shortcut button is help.
		View button = ((LinearLayout) top.findViewById(R.id.ll_sc_l)).getChildAt(0).findViewById(R.id.ib_image);
		button.performClick();
		idle();
		// Topic 0 opens help page type 5, which is titled how to start.
		pickInDialog(0);
		Intent intent = next(top);
		assertEquals(5, intent.getIntExtra("mExtraHelpMsgType", -1));
		PrefHelpV2 page = Robolectric.buildActivity(PrefHelpV2.class, intent).setup().get();
		assertEquals(top.getString(R.string.share_m_help_how_to_start), page.getTitle().toString());
		assertTrue(((TextView) page.findViewById(R.id.tv_01)).getText().toString().startsWith("Start a time entry"));

		button.performClick();
		idle();
		// Position 4, after the topics, opens the online help through an ACTION_VIEW intent.
		pickInDialog(4);
		intent = next(top);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://docs.example/help", intent.getDataString());

		menu(top, 5);
		MyPref settings = Robolectric.buildActivity(MyPref.class, next(top)).setup().get();
		// The Delete data setting opens help type 10.
		clickPref(settings, "Delete data");
		assertEquals(10, next(settings).getIntExtra("mExtraHelpMsgType", -1));
	}

	/** Job 11: a passcode set in the settings locks the list until it is entered. */
	@Test
	public void passcode() {
		ListTop top = start();
		menu(top, 5);
		MyPref settings = Robolectric.buildActivity(MyPref.class, next(top)).setup().get();
		// The lock is turned on, and then the passcode 4321 is set on ViewPasscode, whose field
		// and button are the root's children 1 and 2.
		clickPref(settings, "lock_enabled");
		clickPref(settings, "Set passcode");
		ViewPasscode setter = Robolectric.buildActivity(ViewPasscode.class, next(settings)).setup().get();
		((EditText) content(setter).getChildAt(1)).setText("4321");
		content(setter).getChildAt(2).performClick();
		assertTrue(setter.isFinishing());
		top.onBackPressed(); // leaving the list ends the passed session

		top = start();
		// The next start finishes at once and asks for the passcode instead.
		assertTrue(top.isFinishing());
		Intent ask = next(top);
		assertEquals(ViewPasscode.class.getName(), target(ask));
		ViewPasscode lock = Robolectric.buildActivity(ViewPasscode.class, ask).setup().get();
		EditText field = (EditText) content(lock).getChildAt(1);
		field.setText("1111");
		content(lock).getChildAt(2).performClick();
		// A wrong code only shows a toast and starts nothing. The right code returns to ListTop,
		// and a ListTop started after that stays open.
		assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
		assertNull(next(lock));
		field.setText("4321");
		content(lock).getChildAt(2).performClick();
		assertEquals(ListTop.class.getName(), target(next(lock)));
		assertFalse(start().isFinishing());
	}

	/** Job 12: the trial banner shows the expiry, two weeks after the install time. */
	@Test
	public void trialBanner() {
		ListTop top = start();
		LinearLayout banner = top.findViewById(R.id.ll_demo_ad);
		assertEquals(View.VISIBLE, banner.getVisibility());
		ViewGroup row = (ViewGroup) banner.getChildAt(0);
		// The banner's first row holds its text in child 1.
		String text = ((TextView) row.getChildAt(1)).getText().toString();
		// Robolectric's install time is 0, so the trial ended 14 days after it, in January 1970.
		assertTrue(text, text.startsWith("This trial version is expired."));
		// The expiry is 14 days of 86,400,000 ms each after install time 0, formatted in the long
		// date format.
		assertTrue(text, text.endsWith("Expired: " + android.text.format.DateFormat.getLongDateFormat(top).format(14 * 86400000L)));
		row.performClick();
		idle();
		// Tapping the row opens a dialog with the trial title.
		assertEquals("TimePunch (trial)", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	/** Job 13: the start-up checks make the folders, repair rows and choose the calendar. */
	@Test
	public void startupChecks() {
		ContentValues cal = new ContentValues();
		cal.put("calendar_displayName", "Home");
		// A single calendar is inserted, and startup is expected to store its id in sync_cal_id.
		long calId = Long.parseLong(app.getContentResolver()
				.insert(Uri.parse("content://com.android.calendar/calendars"), cal).getLastPathSegment());
		// This is an entry with flag X and other values that startup must repair, plus a link to
		// id 999, for which no label exists.
		long id = db.insertEvent("", "", "bad flag", 0, 77, 88, today(9, 0), "0~0~0", "0~0~0", "X", 0, 0);
		db.insertLink(id, 999);
		ListTop top = start();
		// Startup creates every folder and marks the photo folder with .nomedia.
		for (String dir : new String[] { MyApp.photoDir, MyApp.thumbDir, MyApp.voiceDir, MyApp.exportDir, MyApp.backupDir })
			assertTrue(dir, new File(dir).isDirectory());
		assertTrue(new File(MyApp.photoDir, ".nomedia").isFile());
		// The flag becomes N, inte03 and inte04 become -1, the dangling link is dropped, and the
		// repaired entry is listed.
		assertEquals("N", column(id, "text05"));
		assertEquals("-1", column(id, "inte03"));
		assertEquals("-1", column(id, "inte04"));
		assertEquals(0, count("l002", "inte01=?", id));
		assertEquals((int) calId, prefs.getInt("sync_cal_id", -1));
		assertEquals(1, ((GridView) top.findViewById(R.id.gv_01)).getAdapter().getCount());
	}

	// ------------------------------------------------------------------ rules

	/** Quick entry without templates or projects offers to make one. */
	@Test
	public void quickEntryWithoutTemplateOrProject() {
		ListTop top = start();
		// With no template, positive in menu 102's dialog leads to PrefTemplate. With no project,
		// menu 103 leads to the project list, type 0.
		menu(top, 102);
		positive();
		assertEquals(PrefTemplate.class.getName(), target(next(top)));
		menu(top, 103);
		positive();
		Intent intent = next(top);
		assertEquals(ListLabel.class.getName(), target(intent));
		assertEquals(0, intent.getIntExtra("mCurrLabelType", -1));
	}

	/** Client and tag filters narrow the list together (tags through their links); the label names both. */
	@Test
	public void listFilterByClientAndTag() {
		long client = db.insertClient("Acme", "", "", "", "", "", "");
		long tag = db.insertCategory(2, "Travel");
		long both = entry("both", -1, today(8, 0), 0, 0);
		long clientOnly = entry("client", -1, today(9, 0), 0, 0);
		long tagOnly = entry("tag", -1, today(10, 0), 0, 0);
		// updateEventSubgroup sets the client. The entry named both has the client and the tag,
		// and each of the other two has only one of them.
		db.updateEventSubgroup(both, client);
		db.updateEventSubgroup(clientOnly, client);
		db.insertLink(both, tag);
		db.insertLink(tagOnly, tag);
		// Both filters are stored as id strings before the screen starts.
		prefs.edit().putString("key_main_list_filter_cat", String.valueOf(client))
				.putString("key_main_list_filter_tag", String.valueOf(tag)).commit();
		ListTop top = start();
		GridView grid = top.findViewById(R.id.gv_01);
		// Only both passes the two filters, and the label shows the client and the tag joined by a
		// bullet.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(both, grid.getAdapter().getItemId(0));
		assertEquals("Acme \u2022 Travel", ((TextView) top.findViewById(R.id.tv_filter)).getText().toString());
	}

	/** Deleting by ids (the week list's delete-all) clears only those entries' links. */
	@Test
	public void deleteByIdsClearsOnlyTheirLinks() {
		long a = entry("a", -1, today(8, 0), 0, 0);
		long b = entry("b", -1, today(9, 0), 0, 0);
		long keep = entry("c", -1, today(10, 0), 0, 0);
		// Each of the three entries links to label 5.
		for (long id : new long[] { a, b, keep })
			db.insertLink(id, 5);
		// The ids are passed as one comma-separated string, and the number deleted, 2 here, is
		// returned. keep's row and its link remain.
		assertEquals(2, entries.deleteEntriesByIds(a + "," + b));
		assertEquals(1, count("f001", "1=1"));
		assertEquals(1, count("l002", "1=1"));
		assertEquals(1, count("l002", "inte01=?", keep));
	}

	/** Settings are stored in the types MyApp reads; reset clears them and offers a restart. */
	@Test
	public void settingsTypesAndReset() {
		// MyPref is started without an intent.
		ActivityController<MyPref> controller = Robolectric.buildActivity(MyPref.class).setup();
		MyPref settings = controller.get();
		clickPref(settings, "format_date1");
		pickInDialog(2);
		clickPref(settings, "format_distance");
		pickInDialog(1);
		clickPref(settings, "key_default_theme4");
		pickInDialog(3);
		clickPref(settings, "prf_format_duration");
		pickInDialog(1);
		// After the pause, MyApp holds each choice in the type it reads: date format 2 and theme 3
		// as ints, km as the distance unit, and duration format "2" as a string.
		controller.pause();
		assertEquals(2, MyApp.dateFormat);
		assertEquals("km", MyApp.distanceUnit);
		assertEquals(3, MyApp.theme);
		assertEquals("2", MyApp.durationFormat);

		controller.resume();
		// Reset removes the saved keys and sets the date format back to 7 at once. Confirming then
		// restarts ListTop with CLEAR_TOP set.
		clickPref(settings, "Reset settings");
		assertFalse(prefs.contains("format_date1"));
		assertEquals(7, MyApp.dateFormat);
		positive();
		Intent intent = next(settings);
		assertEquals(ListTop.class.getName(), target(intent));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
