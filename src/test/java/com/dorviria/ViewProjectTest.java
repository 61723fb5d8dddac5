/*
 * Drives the project and client page through Robolectric. Each test seeds two projects and four
 * one-hour entries through the app's own data classes. It then reaches the page as a user would,
 * through the top list's menu and the label grid, and works tabs, menus, dialogs and touch
 * gestures. Afterwards it checks the started intents, shown texts, toasts and database rows. The
 * static helpers keep no state of their own: they read the latest dialog and the next started
 * activity from Robolectric's shadows, so each helper must run right after the click that produced
 * what it reads.
 */
package com.dorviria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.util.MonthDisplayHelper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.britenex.dorviria.mod.alarm.AlarmPickr;
import com.britenex.dorviria.mod.task.ListTaskItem;
import com.britenex.stubs.calendar.CalendarStubProvider;
import com.britenex.stubs.contacts.ContactsStubProvider;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.ClientOper;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.Entry;
import com.dorviria.data.EntryManager;
import com.dorviria.data.MyApp;
import com.dorviria.data.ProjectOps;
import com.dorviria.mod.calendar.MonthView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Project and client page (issue 7, job 1): ListTop menu 11/14 -> ListLabel -> tap -> ViewProject. */
@RunWith(RobolectricTestRunner.class)
public class ViewProjectTest {
	/**
	 * Opened in setUp and shared by the seeding helpers and by count, which queries the helper's
	 * underlying database object directly.
	 */
	public DbAdapter db;
	/**
	 * Ids of the seeded rows, set in setUp; tests compare started intents' extras and row counts
	 * against them.
	 */
	public long alpha, beta, e1, e2, e3, e4;

	/** Alpha: e1, e2 on the 10th, e3 on the 12th of this month; Beta: e4 on the 10th. */
	@Before
	public void setUp() {
		// Registers the calendar stub under its authority, so resolver calls to that authority
		// reach the stub while the page runs.
		Robolectric.setupContentProvider(CalendarStubProvider.class, CalendarStubProvider.AUTHORITY);
		db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		ProjectOps projects = new ProjectOps(RuntimeEnvironment.getApplication(), db);
		// Alpha gets the name, note and address that the overview test later finds in the summary;
		// Beta is left blank.
		alpha = projects.insert("Alpha", "a note", "Main St", 0, 0, 20, 0.5);
		beta = projects.insert("Beta", "", "", 0, 0, 0, 0);
		// e1 and e2 share day 10, so the calendar tab meets a day with several entries; e3 alone
		// on day 12 and nothing on day 14 give the one-entry and empty cases.
		e1 = entry(alpha, 10, 9);
		e2 = entry(alpha, 10, 11);
		e3 = entry(alpha, 12, 9);
		// e4 belongs to Beta, so later asserts can check that Alpha's deletions leave it in place.
		e4 = entry(beta, 10, 13);
	}

	/** One hour from the hour of a day of this month. */
	long entry(long project, int day, int hour) {
		// Builds each seed the same way: createdAt is the start, and the inserted row's id is
		// returned for the tests to compare against.
		Entry e = new Entry();
		e.title = "work " + day + "/" + hour;
		e.projectId = project;
		e.createdAt = at(day, hour);
		// Start and end millis joined with '~' plus a trailing 0; hour + 1 makes every seed
		// exactly one hour long. Three one-hour Alpha entries at timeRate 20 match the 3:00 and $
		// 60.00 the overview test expects.
		e.timeRateUnit = at(day, hour) + "~" + at(day, hour + 1) + "~0";
		e.timeRate = 20;
		return new EntryManager(RuntimeEnvironment.getApplication(), db).insertEntry(e);
	}

	/**
	 * Millis for the given day and hour of the current month. Minutes through milliseconds are
	 * cleared, so two calls with the same arguments give the same value, which the calendar test
	 * compares exactly.
	 */
	static long at(int day, int hour) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Counts a table's rows matching where, with args turned into selection strings by
	 * ListsData.strings; a null where counts the whole table. The cursor is closed before
	 * returning.
	 */
	public int count(String table, String where, Object... args) {
		Cursor c = db.db.query(table, null, where, ListsData.strings(args), null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Runs main-looper work due within the next 50 ms of shadow time, so posted work, dialogs and
	 * delayed handlers started by a click get to run.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/**
	 * Polls the condition for up to ten seconds of wall time, idling the looper and sleeping 20 ms
	 * between checks; the assert in the loop fails the test once the deadline passes.
	 */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			SystemClock.sleep(20);
		}
	}

	/**
	 * Takes the intent the previous activity started and runs the named activity through setup
	 * with it, so its extras reach the new page as they would in the app.
	 */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, next(from, type)).setup().get();
	}

	public static Intent next(Activity from, Class<?> type) {
		// getNextStartedActivity consumes the intent, so each start can be checked once; if
		// nothing was started, the next line throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * The menu item of the top list starts the label list, and the grid item whose id equals
	 * labelId is clicked. If no item matches, nothing is clicked and follow fails.
	 */
	public static ViewProject open(int menu, long labelId) {
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		shadowOf(top).clickMenuItem(menu);
		ListLabel list = follow(top, ListLabel.class);
		GridView grid = (GridView) list.findViewById(R.id.gv_01);
		for (int i = 0; i < grid.getCount(); i++)
			if (grid.getItemIdAtPosition(i) == labelId)
				shadowOf(grid).performItemClick(i);
		ViewProject vp = follow(list, ViewProject.class);
		idle();
		return vp;
	}

	/**
	 * Flattens the text of every TextView under view depth first, each followed by '|'. Asserts
	 * can then look for neighbouring fields: a 'Count' label next to '3' reads 'Count|3|'.
	 */
	public static String texts(View view) {
		StringBuilder s = new StringBuilder();
		if (view instanceof TextView)
			s.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				s.append(texts(((ViewGroup) view).getChildAt(i)));
		return s.toString();
	}

	/**
	 * The cast fails if the latest dialog is not an AlertDialog.
	 */
	public static AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	public static String title() {
		return shadowOf(latest()).getTitle().toString();
	}

	/**
	 * Clicks a button of the latest dialog, such as DialogInterface.BUTTON_NEUTRAL, then idles so
	 * the handler's work and any follow-up dialog appear before the next lookup.
	 */
	public static void button(int which) {
		latest().getButton(which).performClick();
		idle();
	}

	/** Clicks the item of the latest dialog's list that shows this text. */
	public static void choose(String text) {
		// Idles first, so a dialog opened by the previous click is the latest one before its list
		// is read; items match by their toString.
		idle();
		ListAdapter items = latest().getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (text.equals(items.getItem(i).toString())) {
				shadowOf(latest()).clickOnItem(i);
				idle();
				return;
			}
		fail("no item " + text);
	}

	/** Long-presses the view and picks its context menu item. */
	public static void contextMenu(View v, int itemId) {
		// performLongClick returns true only when a listener consumed it, so a row without a
		// long-press handler fails here.
		assertTrue(v.performLongClick());
		pick(itemId);
	}

	public static void pick(int itemId) {
		// Items of the shown context menu are MenuItems; the one with the given id is clicked, not
		// the one at that position.
		ListAdapter items = latest().getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
				shadowOf(latest()).clickOnItem(i);
				idle();
				return;
			}
		fail("no menu item " + itemId);
	}

	/** A touch at (x, y): held for hold ms is a long press, moved by dy a fling, else a tap. */
	public static void touch(View v, float x, float y, long hold, float dy) {
		// Every event shares the down time t. With hold > 0, shadow time advances between down and
		// up so a long press can fire. With dy != 0, three moves 10 ms apart each walk a third of
		// dy: dy -300 gives y-100, y-200 and y-300, and the up lands at y+dy.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (hold > 0)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
		for (int i = 1; dy != 0 && i <= 3; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 3, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + hold + 40, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle();
	}

	/** The centre of the day's cell in a month grid (6 rows of 7 days) of that month. */
	public static float[] cell(View grid, int year, int month, int day) {
		// MonthDisplayHelper lays out the month starting on the locale's first weekday and gives
		// the day's row and column; month is Calendar's zero-based value. The point is half a cell
		// in from those: column 2 of a 700-wide grid gives 700 × 2.5 / 7 = 250.
		MonthDisplayHelper days = new MonthDisplayHelper(year, month, Calendar.getInstance().getFirstDayOfWeek());
		return new float[] {grid.getWidth() * (days.getColumnOf(day) + 0.5f) / 7, grid.getHeight() * (days.getRowOf(day) + 0.5f) / 6};
	}

	/** A touch on a day of this month in the calendar tab. */
	static void day(View grid, int day, long hold, float dy) {
		// Uses the current year and month, the month at() places the seeded entries in.
		Calendar now = Calendar.getInstance();
		float[] p = cell(grid, now.get(Calendar.YEAR), now.get(Calendar.MONTH), day);
		touch(grid, p[0], p[1], hold, dy);
	}

	/**
	 * Opens Alpha, clicks the tab header with that index and waits until the view to be touched is
	 * laid out, since cell needs a nonzero size and entryRow needs children. Index 2 measures the
	 * calendar's current month view; other indices measure listPanel.
	 */
	ViewProject tab(int tab) {
		ViewProject vp = open(11, alpha);
		vp.findViewById(new int[] {R.id.tv_tab0, R.id.tv_tab1, R.id.tv_tab2}[tab]).performClick();
		View grid = tab == 2 ? vp.calendarSwitcher.getCurrentView() : vp.listPanel;
		waitFor(() -> grid.getHeight() > 0);
		return vp;
	}

	/**
	 * Finds the entry's adapter position and returns the child at the same index, which matches
	 * while the list sits at its top.
	 */
	static View entryRow(ViewProject vp, long id) {
		GridView grid = (GridView) vp.listPanel.findViewById(R.id.gv_01);
		int pos = 0;
		while (grid.getItemIdAtPosition(pos) != id) pos++;
		return grid.getChildAt(pos);
	}

	@Test
	public void overviewAndTabs() {
		ViewProject vp = open(11, alpha);
		assertEquals("Alpha", vp.getTitle());
		String overview = texts(vp.summaryPanel);
		// Count 3 and 3:00 come from Alpha's three one-hour entries; Beta's e4 is not counted.
		assertTrue(overview, overview.contains("|Alpha|") && overview.contains("|Main St|") && overview.contains("|a note|")
				&& overview.contains("|Count|3|") && overview.contains("|3:00|$ 60.00|"));

		vp.summaryPanel.findViewById(R.id.iv_weblink).performClick();
		// The web link icon lists the address; choosing it starts a geo intent whose query is the
		// address with spaces encoded as '+'.
		choose("Loc: Main St");
		assertEquals("geo:0,0?q=Main+St", shadowOf(vp).getNextStartedActivity().getDataString());

		vp.summaryPanel.findViewById(R.id.tv_title131).performClick();
		Intent report = next(vp, ListReport.class);
		assertEquals(7, report.getIntExtra("mExtraRequestType", -1));
		// The report page gets Alpha's id as its label, so the report is scoped to this project.
		assertEquals(alpha, report.getLongExtra("mExtraLabelId", -1));

		vp.findViewById(R.id.tv_tab1).performClick();
		idle();
		// The chosen tab index is kept in default preferences under this key.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(vp).getInt("listentry_withview_pjt_tab_pos", -1));
	}

	@Test
	public void entriesTab() {
		ViewProject vp = tab(1);
		GridView grid = (GridView) vp.listPanel.findViewById(R.id.gv_01);
		// Clicking the row with its id opens the entry's view page for e2.
		grid.performItemClick(entryRow(vp, e2), grid.getPositionForView(entryRow(vp, e2)), e2);
		assertEquals(e2, next(vp, ViewEntry.class).getLongExtra("mExtraId", -1));
		contextMenu(entryRow(vp, e1), 0); // edit
		assertEquals(e1, next(vp, EditEntry.class).getLongExtra("mExtraId", -1));
		contextMenu(entryRow(vp, e1), 1); // delete: dialog 4
		button(DialogInterface.BUTTON_POSITIVE);
		// Deleting e1 removes only that row; e2 and e3 remain for Alpha.
		assertEquals(0, count("f001", "_id=?", e1));
		assertEquals(2, count("f001", "inte03=?", alpha));

		shadowOf(vp).clickMenuItem(1); // new entry with the project
		// Item 0 of the chooser's grid starts a new entry carrying Alpha as its project.
		shadowOf((GridView) latest().findViewById(R.id.gv_01)).performItemClick(0);
		assertEquals(alpha, next(vp, ViewEntry.class).getLongExtra("mExtraPjtId", -1));

		shadowOf(vp).clickMenuItem(0); // select all, delete: dialog 6
		// In select mode, tv_01 of the select bar selects every row and iv_05 asks to delete them;
		// once confirmed, no Alpha entry remains while Beta's e4 stays.
		vp.findViewById(R.id.ll_select).findViewById(R.id.tv_01).performClick();
		vp.findViewById(R.id.ll_select).findViewById(R.id.iv_05).performClick();
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, count("f001", "inte03=?", alpha));
		assertEquals(1, count("f001", "_id=?", e4));
	}

	@Test
	public void attachments() throws Exception {
		// Contact 7, named Ann Lee, is put into the contacts stub, so a lookup uri ending in /7
		// resolves to her name.
		Robolectric.setupContentProvider(ContactsStubProvider.class, ContactsStubProvider.AUTHORITY);
		ContentValues ann = new ContentValues();
		ann.put("_id", 7);
		ann.put("display_name", "Ann Lee");
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.android.contacts/contacts"), ann);
		ViewProject vp = open(11, alpha);
		File keep = file("keep.txt"), gone = file("gone.txt");
		// Type 5 with a file extra links a file; type 8 with a contact lookup uri links a contact,
		// stored with id '7' in text02.
		attach(vp, 5, new Intent().putExtra("mExtrageneralFile", keep.getPath()));
		attach(vp, 5, new Intent().putExtra("mExtrageneralFile", gone.getPath()));
		attach(vp, 8, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/lookup/k/7")));
		assertEquals(1, count("f002", "inte01=? AND inte04=1 AND inte02=8 AND text02='7'", alpha));
		// Attachment rows appear after a load, so the test waits for all three.
		waitFor(() -> vp.detailTable.getChildCount() == 3);
		row(vp, "Ann Lee"); // the picked contact is shown
		row(vp, "keep.txt").performClick();
		assertEquals(Uri.fromFile(keep), shadowOf(vp).getNextStartedActivity().getData());

		// Context item 42 opens a delete dialog: neutral removes only the link and leaves keep.txt
		// on disk, while positive also deletes gone.txt.
		contextMenu(row(vp, "keep.txt"), 42);
		button(DialogInterface.BUTTON_NEUTRAL); // delete link
		waitFor(() -> vp.detailTable.getChildCount() == 2);
		contextMenu(row(vp, "gone.txt"), 42);
		button(DialogInterface.BUTTON_POSITIVE); // delete all
		waitFor(() -> vp.detailTable.getChildCount() == 1);
		assertTrue(keep.isFile());
		assertFalse(gone.isFile());
		// Only the contact's attachment row remains for Alpha.
		assertEquals(1, count("f002", "inte01=? AND inte04=1", alpha));

		// a new task list (dialog 61 -> 31 -> 35) is attached and opened
		vp.summaryPanel.findViewById(R.id.iv_add).performClick();
		// Item 6 of the add dialog and then a name create a task list; the header id passed to the
		// list page is what the attachment row stores in text02.
		shadowOf((GridView) latest().findViewById(R.id.gv_01)).performItemClick(6);
		button(DialogInterface.BUTTON_POSITIVE);
		((EditText) latest().findViewById(R.id.et_01)).setText("Materials");
		button(DialogInterface.BUTTON_POSITIVE);
		long list = next(vp, ListTaskItem.class).getLongExtra("mSelectedHeaderId", -1);
		assertEquals(1, count("f002", "inte01=? AND inte04=1 AND inte02=6 AND text02=?", alpha, list));
	}

	/** Each load of the attachment list closes its cursor. */
	@Test
	public void attachmentLoadClosesCursor() throws Exception {
		ViewProject vp = open(11, alpha);
		Cursor[] last = new Cursor[1];
		// Swaps the page's database helper for one that keeps the last cursor returned by
		// queryItemsByParentAndType, so the test can check that cursor after the load.
		vp.dbHelper = new DbAdapter(vp) {
			@Override
			public Cursor queryItemsByParentAndType(String[] columns, long id, int kind) {
				return last[0] = super.queryItemsByParentAndType(columns, id, kind);
			}
		}.open();
		attach(vp, 5, new Intent().putExtra("mExtrageneralFile", file("keep.txt").getPath()));
		waitFor(() -> vp.detailTable.getChildCount() == 1);
		assertTrue(last[0].isClosed());
	}

	/**
	 * Writes a one-character file under the demo root, creating parent folders first; an existing
	 * file is overwritten.
	 */
	static File file(String name) throws Exception {
		File f = new File(MyApp.demoRootDir, name);
		f.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(f)) { w.write("x"); }
		return f;
	}

	/** iv_add -> dialog 61 -> type; the picker answers with the result. */
	static void attach(ViewProject vp, int type, Intent result) {
		vp.summaryPanel.findViewById(R.id.iv_add).performClick();
		shadowOf((GridView) latest().findViewById(R.id.gv_01)).performItemClick(type);
		// The page started a picker; answering that intent with RESULT_OK and the given data
		// delivers the result as a real picker would.
		shadowOf(vp).receiveResult(shadowOf(vp).getNextStartedActivity(), Activity.RESULT_OK, result);
		idle();
	}

	/**
	 * Returns the ll_01 child of the first attachment row whose texts contain name, the view that
	 * takes taps and long presses; fails with the name if no row matches.
	 */
	static View row(ViewProject vp, String name) {
		for (int i = 0; i < vp.detailTable.getChildCount(); i++)
			if (texts(vp.detailTable.getChildAt(i)).contains(name))
				return vp.detailTable.getChildAt(i).findViewById(R.id.ll_01);
		throw new AssertionError(name);
	}

	@Test
	public void calendarTab() {
		ViewProject vp = tab(2);
		View month = vp.calendarSwitcher.getCurrentView();
		// Day 12 holds only e3, so a tap opens it directly.
		day(month, 12, 0, 0); // one entry
		assertEquals(e3, next(vp, ViewEntry.class).getLongExtra("mExtraId", -1));
		day(month, 10, 0, 0); // several: dialog 53
		assertEquals("2 events found!", title());
		// Item 1 is either e1 or e2; the test does not rely on the dialog's order.
		shadowOf(latest()).clickOnItem(1);
		long shown = next(vp, ViewEntry.class).getLongExtra("mExtraId", -1);
		assertTrue(shown == e1 || shown == e2);
		day(month, 14, 0, 0); // none: dialog 51
		shadowOf((GridView) latest().findViewById(R.id.gv_01)).performItemClick(0);
		Intent create = next(vp, ViewEntry.class);
		assertEquals(alpha, create.getLongExtra("mExtraPjtId", -1));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(create.getLongExtra("mExtraTime", 0));
		// The new entry's start time falls on the tapped day 14.
		assertEquals(14, c.get(Calendar.DAY_OF_MONTH));

		// A 1000 ms hold makes a long press on day 10; deleting there removes both of its entries
		// and keeps e3 and e4.
		day(month, 10, 1000, 0);
		pick(1); // delete: dialog 52
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, count("f001", "_id IN (?,?)", e1, e2));
		assertEquals(2, count("f001", "_id IN (?,?)", e3, e4));
	}

	@Test
	public void labelMenu() {
		// Gamma, with e5 on day 3, is the target of the delete-all case at the end.
		long gamma = new ProjectOps(RuntimeEnvironment.getApplication(), db).insert("Gamma", "", "", 0, 0, 0, 0);
		long e5 = entry(gamma, 3, 9);
		ViewProject vp = open(11, beta);
		shadowOf(vp).clickMenuItem(11);
		assertEquals(beta, next(vp, EditProject.class).getLongExtra("mExtraLabelId", -1));
		// Merging Beta into Alpha finishes the page, removes Beta's l004 row and moves e4, giving
		// Alpha four entries.
		shadowOf(vp).clickMenuItem(12); // merge: dialog 14
		choose("Alpha");
		button(DialogInterface.BUTTON_POSITIVE);
		assertTrue(vp.isFinishing());
		assertEquals(0, count("l004", "_id=?", beta));
		assertEquals(4, count("f001", "inte03=?", alpha));

		vp = open(11, alpha);
		shadowOf(vp).clickMenuItem(13); // dialog 15
		// Deleting only the link drops Alpha but keeps its four entries, with inte03 set to -1.
		button(DialogInterface.BUTTON_POSITIVE); // delete link
		assertEquals(0, count("l004", "_id=?", alpha));
		assertEquals(4, count("f001", "inte03=-1"));

		vp = open(11, gamma);
		shadowOf(vp).clickMenuItem(13);
		// Delete all removes Gamma and e5, while the four unlinked entries stay: l004 ends empty
		// and f001 holds four rows.
		button(DialogInterface.BUTTON_NEUTRAL); // delete all
		assertEquals(0, count("l004", null));
		assertEquals(0, count("f001", "_id=?", e5));
		assertEquals(4, count("f001", null));
	}

	/** Rules: the entry menu is titled with the entry's start and acts on the pressed entry; select mode acts on a selection only. */
	@Test
	public void entryMenuActsOnPressedEntry() {
		ViewProject vp = tab(1);
		assertTrue(entryRow(vp, e2).performLongClick());
		// The title ends with e2's start, 11:00 AM, in 12-hour form.
		assertTrue(title(), title().endsWith(" 11:00 AM"));
		pick(2); // send: dialog 2, to the calendar
		// Item 1 of the send dialog starts a calendar insert whose begin time is e2's start.
		shadowOf(latest()).clickOnItem(1);
		assertEquals(at(10, 11), shadowOf(vp).getNextStartedActivity().getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1));

		contextMenu(entryRow(vp, e2), 6); // duplicate
		long copy = next(vp, ViewEntry.class).getLongExtra("mExtraId", -1);
		// The copy keeps e2's title and project.
		assertEquals(1, count("f001", "_id=? AND text01='work 10/11' AND inte03=?", copy, alpha));

		contextMenu(entryRow(vp, e2), 5); // reminder
		assertEquals(e2, next(vp, AlarmPickr.class).getLongExtra("mExtraId", -1));

		contextMenu(entryRow(vp, e2), 3); // change project: dialog 12
		choose("Beta");
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, count("f001", "_id=? AND inte03=?", e2, beta));
		// Moving e2 to Beta leaves Alpha with e1, e3 and the copy: three entries.
		assertEquals(3, count("f001", "inte03=?", alpha));

		shadowOf(vp).clickMenuItem(0);
		// With nothing selected, delete only shows a toast and removes nothing.
		vp.findViewById(R.id.ll_select).findViewById(R.id.iv_05).performClick();
		assertEquals("No event selected", ShadowToast.getTextOfLatestToast());
		assertEquals(3, count("f001", "inte03=?", alpha));
		GridView grid = (GridView) vp.listPanel.findViewById(R.id.gv_01);
		// Selecting e3 and then iv_04 moves only e3, not the entry pressed earlier.
		grid.performItemClick(entryRow(vp, e3), grid.getPositionForView(entryRow(vp, e3)), e3);
		vp.findViewById(R.id.ll_select).findViewById(R.id.iv_04).performClick(); // change project: dialog 12
		choose("Beta");
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, count("f001", "_id=? AND inte03=?", e3, beta));
	}

	/** Error paths of attaching: a cancelled or broken pick adds nothing; a missing file can be unlinked. */
	@Test
	public void attachmentErrors() throws Exception {
		ViewProject vp = open(11, alpha);
		vp.summaryPanel.findViewById(R.id.iv_add).performClick();
		shadowOf((GridView) latest().findViewById(R.id.gv_01)).performItemClick(8);
		// A cancelled pick adds nothing; an OK result without data gives Error 201, and a missing
		// file gives Error 321.
		shadowOf(vp).receiveResult(shadowOf(vp).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		attach(vp, 8, new Intent());
		assertTrue(ShadowToast.showedToast("Error 201\nContent uri not received"));
		attach(vp, 5, new Intent().putExtra("mExtrageneralFile", MyApp.demoRootDir + "/none.txt"));
		assertTrue(ShadowToast.showedToast("Error 321\nSelected file not found"));
		assertEquals(0, count("f002", null));

		File lost = file("lost.txt");
		attach(vp, 5, new Intent().putExtra("mExtrageneralFile", lost.getPath()));
		waitFor(() -> vp.detailTable.getChildCount() == 1);
		// Deleting the file after linking it makes a tap open dialog 66, whose neutral button
		// removes the dead link.
		assertTrue(lost.delete());
		row(vp, "lost.txt").performClick();
		button(DialogInterface.BUTTON_NEUTRAL); // dialog 66: delete
		waitFor(() -> vp.detailTable.getChildCount() == 0);
		assertEquals(0, count("f002", null));
	}

	/** Rules of images: one picked from the app's photo folder is linked where it is; send, details and a new thumbnail. */
	@Test
	public void imageAttachment() throws Exception {
		// A real 40 by 30 PNG is written to the photo folder, so decoding and thumbnail work have
		// an image to read.
		File png = new File(MyApp.photoDir, "site.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ViewProject vp = open(11, alpha);
		attach(vp, 1, new Intent().setData(Uri.fromFile(png)));
		assertEquals(1, count("f002", "inte01=? AND inte02=1", alpha));
		waitFor(() -> vp.detailTable.getChildCount() == 1);
		View image = vp.detailTable.getChildAt(0).findViewById(R.id.ll_01);
		contextMenu(image, 43); // send
		// Send is wrapped in a chooser; the inner intent carries the image uri as a one-element
		// stream list.
		Intent send = shadowOf(vp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Arrays.asList(Uri.fromFile(png)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		contextMenu(image, 41); // details: dialog 65, then view
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.fromFile(png), shadowOf(vp).getNextStartedActivity().getData());
		// The thumbnail is named after Alpha's id and the file name joined by '_'.
		File thumb = new File(MyApp.thumbDir, alpha + "_site.png");
		contextMenu(image, 44); // a new thumbnail
		waitFor(thumb::isFile);
	}

	/** Rules of the calendar tab: an empty day offers no delete; a tap on another month's day or a fling moves the month. */
	@Test
	public void calendarMoves() {
		ViewProject vp = tab(2);
		View month = vp.calendarSwitcher.getCurrentView();
		// A long press on empty day 14 offers a one-item menu with no delete; that item leads to
		// the create dialog.
		day(month, 14, 1000, 0);
		assertEquals(1, latest().getListView().getAdapter().getCount());
		pick(0);
		assertEquals("Create a time entry with...", title());

		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		// Five pixels in from the bottom-right corner is the last of the 42 cells. Even a 31-day
		// month starting on the last weekday fills only 37 of them, so this cell always shows a
		// day of the following month, and the tap moves there.
		touch(month, month.getWidth() - 5, month.getHeight() - 5, 0, 0); // the last cell: a day of the month after
		assertEquals(next.get(Calendar.MONTH), ((MonthView2) vp.calendarSwitcher.getCurrentView()).getTime().month);
		// Robolectric's ViewSwitcher shows only the first switch right, so the fling gets its own screen
		vp = tab(2);
		// Dragging 300 px up from day 15 flings to the following month.
		day(vp.calendarSwitcher.getCurrentView(), 15, 0, -300);
		assertEquals(next.get(Calendar.MONTH), ((MonthView2) vp.calendarSwitcher.getCurrentView()).getTime().month);
	}

	/** Rules of deleting a client: the link only, or the client with its entries only. */
	@Test
	public void clientDelete() {
		ClientOper clients = new ClientOper(RuntimeEnvironment.getApplication(), db);
		long acme = clients.insertName("Acme"), bolt = clients.insertName("Bolt");
		// updateEventSubgroup ties e1 to Acme and e2 and e3 to Bolt; open(14, ...) reaches the
		// client page.
		db.updateEventSubgroup(e1, acme);
		db.updateEventSubgroup(e2, bolt);
		db.updateEventSubgroup(e3, bolt);
		ViewProject vp = open(14, acme);
		shadowOf(vp).clickMenuItem(13);
		button(DialogInterface.BUTTON_POSITIVE); // delete link
		assertEquals(0, count("f003", "_id=?", acme));
		// Deleting Acme's link only leaves e1 in place with inte04 set to -1.
		assertEquals(1, count("f001", "_id=? AND inte04=-1", e1));

		vp = open(14, bolt);
		shadowOf(vp).clickMenuItem(13);
		button(DialogInterface.BUTTON_NEUTRAL); // delete all
		assertEquals(0, count("f003", null));
		assertEquals(0, count("f001", "_id IN (?,?)", e2, e3));
		// Bolt's delete all removes it together with e2 and e3; e1 and e4 remain.
		assertEquals(2, count("f001", null));
	}
}
