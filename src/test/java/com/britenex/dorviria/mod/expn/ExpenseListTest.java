/*
 * Drives the expense-list screens the way a user does. openHeader reaches ListExpnHeader through
 * ListTop's menu, and static helpers click menu items, long-press or tap rows, pick dialog rows
 * and wait for toasts. Each helper idles the main looper so the screen has caught up before the
 * next step. Tests check the header's cursor, ListExpnItem's item cursor, files in MyApp.exportDir
 * and files that GoogleStubServer saved in a TemporaryFolder. DriveClient.host is pointed at that
 * server and restored in a finally block. TaskListTest imports these public static helpers and
 * reuses them.
 */
package com.britenex.dorviria.mod.expn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.britenex.share.mod.api.google.DriveClient;
import com.britenex.stubs.google.GoogleStubServer;
import com.britenex.timepunchdemz.R;
import com.dorviria.ListTop;
import com.dorviria.ViewEntry;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.EntryManager;
import com.dorviria.data.Navigator;
import com.dorviria.data.MyApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Expense lists and their expenses (issue 8), from ListTop's menu 32 and from an entry's attachments. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseListTest {

	/**
	 * New folder for each test, where the Drive server stores uploads; JUnit deletes it
	 * afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public static void idle() {
		// Runs queued main-thread work; dialogs, list refreshes and posted callbacks show up only
		// after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** ListTop's menu 32 and the screen it starts. */
	static ListExpnHeader openHeader() {
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		shadowOf(top).clickMenuItem(32);
		// ListExpnHeader is built from the intent ListTop actually started, so it gets the app's
		// extras.
		return Robolectric.buildActivity(ListExpnHeader.class, shadowOf(top).getNextStartedActivity()).setup().get();
	}

	public static MaterialDialog latest() {
		// Assumes the newest dialog is a MaterialDialog; the cast throws if it is not.
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	/** Menu "New": types the name and saves. */
	static void newList(ListExpnHeader h, String name) {
		shadowOf(h).clickMenuItem(0);
		// nameInput is the field of the dialog that New opened; the positive button saves the
		// list.
		h.nameInput.setText(name);
		latest().getActionButton(DialogAction.POSITIVE).performClick();
		idle();
	}

	/** Long press on the row, then the context item at index. */
	public static void contextItem(android.app.Activity h, int row, int index) {
		ListView lv = (ListView) h.findViewById(R.id.lv_01);
		idle();
		// Opens the row's context menu, shown as an AlertDialog whose list is clicked by position:
		// index 0 is the item the tests call 100, index 4 is 104, and so on.
		lv.showContextMenuForChild(lv.getChildAt(row));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		items.performItemClick(items.getChildAt(index), index, index);
		idle();
	}

	/** A row of the share dialog (ShareDialogs.showShareOptions). */
	public static void pick(MaterialDialog d, int row) {
		RecyclerView rv = d.getRecyclerView();
		// Measuring and laying out the RecyclerView at 480 by 2000 creates view holders for its
		// rows; without this, no holder could be found at the position.
		rv.measure(0, 0);
		rv.layout(0, 0, 480, 2000);
		rv.findViewHolderForAdapterPosition(row).itemView.performClick();
		idle();
	}

	public static void waitForToast(String prefix) throws InterruptedException {
		// Tries up to 200 times, 50 ms apart (about 10 seconds), idling each round so results that
		// arrive from work off the main thread can post their toast.
		for (int i = 0; i < 200; i++) {
			idle();
			String t = ShadowToast.getTextOfLatestToast();
			// Only the beginning is compared, so a file name or detail after the prefix may vary.
			if (t != null && t.startsWith(prefix)) return;
			Thread.sleep(50);
		}
		// The failure message includes the last toast, to show what appeared instead.
		fail("no toast " + prefix + ", last: " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void expenseListExportAndUpload() throws Exception {
		ListExpnHeader h = openHeader();
		newList(h, "Trip");
		assertTrue(h.cursor.moveToFirst());
		// Adds the expense straight through the data source, under the new list's id from column
		// 0.
		h.dataSource.createEntryAt(h.cursor.getLong(0), "Taxi", 12.5, System.currentTimeMillis());

		// share (104) -> Google Drive. CSV: the first pick signs in, the second uploads
		contextItem(h, 0, 4);
		// Share row 4 is Google Drive with CSV; this first pick signs in and stores
		// google_auth_token.
		pick(latest(), 4);
		String token = PreferenceManager.getDefaultSharedPreferences(h).getString("google_auth_token", "");
		assertTrue(token.length() > 0);
		// The server is built to accept exactly the token just stored, so the second pick's upload
		// succeeds.
		GoogleStubServer server = new GoogleStubServer(tmp.getRoot(), token, 0);
		server.start();
		// The old host is kept so the finally block can restore it even if the wait fails.
		String host = DriveClient.host;
		DriveClient.host = server.url();
		try {
			contextItem(h, 0, 4);
			pick(latest(), 4);
			waitForToast("Uploaded: Expense_");
		} finally {
			server.stop();
			DriveClient.host = host;
		}
		// The server stores uploads in a drive folder under its root.
		File[] up = new File(tmp.getRoot(), "drive").listFiles((d, n) -> n.endsWith(".csv"));
		assertEquals(1, up.length);
		// Expense_, eight date digits, an underscore, six time digits, then .csv.
		assertTrue(up[0].getName().matches("Expense_\\d{8}_\\d{6}\\.csv"));
		String csv = new String(Files.readAllBytes(up[0].toPath()));
		// A header line, then quoted text and plain numbers, for example "Taxi",12.5.
		assertTrue(csv, csv.startsWith("List,Date,Expense,Amount\n\"Trip\","));
		assertTrue(csv, csv.contains("\"Taxi\",12.5"));
		// The upload also leaves a file with the same name in MyApp.exportDir.
		assertTrue(new File(MyApp.exportDir, up[0].getName()).exists());
	}

	/** Position of the list row called name. */
	public static int row(android.database.Cursor c, String name) {
		// Column 1 holds the list name; the cursor is moved while searching and is left on the
		// matching row, and -1 means no row matched.
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			if (c.getString(1).equals(name)) return i;
		}
		return -1;
	}

	public static void tap(android.app.Activity a, int row) {
		ListView lv = (ListView) a.findViewById(R.id.lv_01);
		idle();
		// Passes the adapter's id for the row, which the click handler receives as the list id.
		lv.performItemClick(lv.getChildAt(row), row, lv.getItemIdAtPosition(row));
		idle();
	}

	@Test
	public void expenseItemsAddEditMove() {
		ListExpnHeader h = openHeader();
		newList(h, "Trip");
		newList(h, "Office");
		// Taps the row found by name, since the test does not depend on the order of the two
		// lists.
		tap(h, row(h.cursor, "Trip"));
		ListExpnItem it = Robolectric.buildActivity(ListExpnItem.class, shadowOf(h).getNextStartedActivity()).setup().get();
		assertEquals("Trip", it.getTitle().toString());

		shadowOf(it).clickMenuItem(0);
		it.nameInput.setText("Taxi");
		it.amountInput.setText("12.5");
		latest().getActionButton(DialogAction.POSITIVE).performClick();
		// Saving the first expense gives the list one item.
		assertEquals(1, it.itemCursor.getCount());

		tap(it, 0);
		// Tapping the row reopens the edit dialog with the stored amount.
		assertEquals("12.5", it.amountInput.getText().toString());
		it.amountInput.setText("20");
		latest().getActionButton(DialogAction.POSITIVE).performClick();
		it.itemCursor.moveToFirst();
		// Column 2 of itemCursor holds the amount, which is now 20.0.
		assertEquals(20.0, it.itemCursor.getDouble(2), 0);
		// The summary includes "(1: " for the single expense.
		assertTrue(it.summaryView.getText().toString(), it.summaryView.getText().toString().contains("(1: "));

		// the edit dialog's Move: the other lists, the expense goes to the picked one
		tap(it, 0);
		latest().getActionButton(DialogAction.NEUTRAL).performClick();
		MaterialDialog move = latest();
		// Only the lists other than the current one, Trip, are offered, so Office comes first, and
		// picking it moves the expense there.
		assertEquals("Office", move.getItems().get(0).toString());
		pick(move, 0);
		// Trip is now empty, while a query by Office's id finds the one expense.
		assertEquals(0, it.itemCursor.getCount());
		h.cursor.requery();
		h.cursor.moveToPosition(row(h.cursor, "Office"));
		assertEquals(1, it.entryStore.queryItems(h.cursor.getLong(0), "_id").getCount());
	}

	static String rowText(android.app.Activity a, int row) {
		idle();
		ListView lv = (ListView) a.findViewById(R.id.lv_01);
		// getChildAt counts only rows that are laid out, so row must be visible on screen.
		return ((android.widget.TextView) lv.getChildAt(row).findViewById(R.id.tv_01)).getText().toString();
	}

	@Test
	public void headerMenusAndLongPressItems() {
		ListExpnHeader h = openHeader();
		newList(h, "Trip");
		newList(h, "Bills");
		h.cursor.moveToPosition(row(h.cursor, "Trip"));
		long trip = h.cursor.getLong(0);
		h.dataSource.createEntryAt(trip, "Taxi", 12.5, System.currentTimeMillis());

		// sort by name (stored), detail level "With expenses"
		shadowOf(h).clickMenuItem(1);
		// Sort row 2 is by name, stored as 2 in expn_sort_order, and it puts Bills before Trip.
		pick(latest(), 2);
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(h).getInt("expn_sort_order", 0));
		assertTrue(rowText(h, 0).startsWith("Bills"));
		shadowOf(h).clickMenuItem(2);
		// Detail row 1 adds each list's expenses to its row, for example "Taxi: " under Trip.
		pick(latest(), 1);
		assertTrue(rowText(h, 1), rowText(h, 1).contains("Taxi: "));

		// 100 rename, 102 date then time, 103 duplicate, 105 shortcut, 101 delete
		contextItem(h, 1, 0);
		h.nameInput.setText("Tour");
		latest().getActionButton(DialogAction.POSITIVE).performClick();
		// Index 2 changes the list's date and then its time: the date dialog is confirmed, which
		// opens a time dialog that is confirmed too.
		contextItem(h, 1, 2);
		android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2024, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		h.cursor.moveToPosition(1);
		assertEquals("Tour", h.cursor.getString(1));
		// Column 2 holds epoch milliseconds, formatted in the default time zone for comparison.
		assertEquals("2024-01-15 09:30", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(h.cursor.getLong(2)));

		// Duplicate adds a third list with the same name at position 2, with its own copy of the
		// one expense.
		contextItem(h, 1, 3);
		assertEquals(3, h.cursor.getCount());
		h.cursor.moveToPosition(2);
		assertEquals("Tour", h.cursor.getString(1));
		assertEquals(1, h.dataSource.queryItems(h.cursor.getLong(0), "_id").getCount());

		contextItem(h, 1, 5);
		ShortcutManager sm = h.getSystemService(ShortcutManager.class);
		// The pinned shortcut's intent carries the original list's id in mSelectedHeaderId.
		assertEquals(trip, sm.getPinnedShortcuts().get(0).getIntent().getLongExtra("mSelectedHeaderId", -1));

		contextItem(h, 1, 1);
		latest().getActionButton(DialogAction.POSITIVE).performClick();
		// The toast names the list and the number of expenses deleted with it.
		assertEquals("Tour: 1 " + h.getString(R.string.share_items_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(2, h.cursor.getCount());
		// Deleting the list also removes its expense.
		assertEquals(0, h.dataSource.queryItems(trip, "_id").getCount());
	}

	@Test
	public void exportRowsAndRefusedUpload() throws Exception {
		ListExpnHeader h = openHeader();
		newList(h, "Trip");
		h.cursor.moveToFirst();
		h.dataSource.createEntryAt(h.cursor.getLong(0), "Taxi", 12.5, System.currentTimeMillis());

		// SD card. CSV: the file only
		contextItem(h, 0, 4);
		// Share row 0 saves to the SD card as CSV and sets exportFileName.
		pick(latest(), 0);
		waitForToast(h.getString(R.string.share_m_exp1_sdcard_success));
		assertTrue(new File(MyApp.exportDir, h.exportFileName).getName().endsWith(".csv"));

		// Email. Text: the mail app gets the text and the .txt file
		contextItem(h, 0, 4);
		pick(latest(), 1);
		Intent chooser = null;
		// Polls for the started chooser, which appears only once the export has finished.
		for (int i = 0; i < 200 && chooser == null; i++) {
			idle();
			chooser = shadowOf(h).getNextStartedActivity();
			Thread.sleep(50);
		}
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Expenses. Trip", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Taxi: "));
		// EXTRA_STREAM's path is the .txt file written for the mail.
		File txt = new File(((android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(txt.getName().matches("Expense_\\d{8}_\\d{6}\\.txt") && txt.exists());

		// Google Drive. Text, signed in, but the server refuses the token
		PreferenceManager.getDefaultSharedPreferences(h).edit().putString("google_auth_token", "stale").commit();
		// Stores a token the server will refuse and calls exportSource.resume before the next
		// upload.
		h.exportSource.resume();
		// The server accepts only "other", so the stale token gets status 401, which the toast
		// reports.
		GoogleStubServer server = new GoogleStubServer(tmp.getRoot(), "other", 0);
		server.start();
		String host = DriveClient.host;
		DriveClient.host = server.url();
		try {
			contextItem(h, 0, 4);
			pick(latest(), 3);
			waitForToast("Upload failed: 401.");
		} finally {
			server.stop();
			DriveClient.host = host;
		}
	}

	@Test
	public void itemSelectModeAndListMenu() {
		ListExpnHeader h = openHeader();
		newList(h, "Trip");
		tap(h, 0);
		Intent open = shadowOf(h).getNextStartedActivity();
		ListExpnItem it = Robolectric.buildActivity(ListExpnItem.class, open).setup().get();
		// headerId is the id of the list that the intent opened.
		long id = it.headerId;
		it.entryStore.createEntryAt(id, "Taxi", 12.5, 1000);
		it.entryStore.createEntryAt(id, "Hotel", 80, 2000);
		// item sort "Amount" (stored)
		shadowOf(it).clickMenuItem(4);
		// Item sort row 3 is by amount, stored as 3; Hotel at 80 comes before Taxi at 12.5.
		pick(latest(), 3);
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(it).getInt("expn_item_sort_order", 0));
		assertEquals("Hotel", rowText(it, 0));

		// the only list: Move has nowhere to go
		tap(it, 0);
		// With only one list there is nowhere to move to, so a toast appears instead of a list.
		latest().getActionButton(DialogAction.NEUTRAL).performClick();
		assertEquals("No other list", ShadowToast.getTextOfLatestToast());

		// select mode: nothing selected, one, all, none, then delete one
		shadowOf(it).clickMenuItem(1);
		View bar = it.findViewById(R.id.ll_select);
		assertEquals(View.VISIBLE, bar.getVisibility());
		it.findViewById(R.id.iv_05).performClick();
		// Delete with nothing selected only shows a toast.
		assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
		tap(it, 0);
		android.widget.TextView counter = (android.widget.TextView) it.findViewById(R.id.tv_01);
		// The counter shows selected / total; tapping the counter selects all (2 / 2), and tapping
		// it again clears them (0 / 2).
		assertEquals("1 / 2", counter.getText().toString());
		counter.performClick();
		assertEquals("2 / 2", counter.getText().toString());
		counter.performClick();
		assertEquals("0 / 2", counter.getText().toString());
		// After the amount sort, row 1 is Taxi; deleting it leaves Hotel and closes select mode.
		tap(it, 1);
		it.findViewById(R.id.iv_05).performClick();
		latest().getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(1, it.itemCursor.getCount());
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("Hotel", rowText(it, 0));

		// rename, then delete the list: the screen closes
		shadowOf(it).clickMenuItem(2);
		it.renameInput.setText("Tour");
		latest().getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals("Tour", it.getTitle().toString());
		shadowOf(it).clickMenuItem(3);
		latest().getActionButton(DialogAction.POSITIVE).performClick();
		assertTrue(it.isFinishing());

		// a shortcut or link to the deleted list
		ListExpnItem gone = Robolectric.buildActivity(ListExpnItem.class, open).setup().get();
		assertEquals("Attached content not found.", ShadowToast.getTextOfLatestToast());
		assertTrue(gone.isFinishing());
	}

	/** An entry's attachment grid -> Expense (7): dialog 33 lists the expense lists; the pick is linked, a tap opens it. */
	@Test
	public void expenseListAttachedToEntry() {
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		DbAdapter db = new DbAdapter(top);
		db.open();
		// Creates the list without the UI; trip is its id.
		long trip = new ExpenseCreator(top, db).create("Trip", System.currentTimeMillis());
		// Creates an entry and starts ViewEntry for it from top, which records the intent.
		Navigator.startViewEntry(top, new EntryManager(top, db).createEntry("Work", "", 0));
		db.close();
		ViewEntry v = Robolectric.buildActivity(ViewEntry.class, shadowOf(top).getNextStartedActivity()).setup().get();
		v.findViewById(R.id.iv_add).performClick();
		idle();
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_01)).performItemClick(null, 7, 7);
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, trip);
		idle();
		AdapterView<?> gallery = (AdapterView<?>) v.findViewById(R.id.ga_01);
		// The entry's gallery now holds one attachment.
		assertEquals(1, gallery.getCount());
		gallery.performItemClick(null, 0, 0);
		ListExpnItem it = Robolectric.buildActivity(ListExpnItem.class, shadowOf(v).getNextStartedActivity()).setup().get();
		assertEquals("Trip", it.getTitle().toString());
	}
}
