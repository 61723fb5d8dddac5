/*
 * Robolectric tests for the search, bulk delete, bulk update and filter screens, on a fixed
 * dataset built before each test through ListsData. The dataset has two projects, one client, two
 * tags and four entries on 15, 16, 17 and 19 May 2024. Each test opens a screen directly or
 * through ListTop and makes choices with helpers statically imported from ListsData (menu, follow,
 * pick, press, dialog, awaitToast). It then checks the entries listed, the messages shown and the
 * rows counted. The expected counts follow from which entries carry each project, client and tag.
 */
package com.dorviria;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.britenex.stubs.calendar.CalendarStubProvider;
import com.britenex.timepunchdemz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dorviria.ListsData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Search, bulk delete, bulk update and the filter screen. */
@RunWith(RobolectricTestRunner.class)
public class BulkEditTest {
	ListsData d;
	/**
	 * Start of 15 May 2024; the entries are placed whole days after it.
	 */
	final long may15 = ListEntryWkTest.day(2024, 5, 15);
	long work, home, acme, urgent, later, e1, e2, e3, e4;

	/**
	 * The dataset: e1 is "office" with Work, Acme and urgent. e2 is "office" with Work, no client,
	 * later, on 16 May. e3 is "home" with Home, Acme and both tags, on 17 May. e4 is "home" with
	 * nothing linked, on 19 May.
	 */
	@Before
	public void data() {
		d = new ListsData();
		work = d.project("Work");
		home = d.project("Home");
		acme = d.client("Acme");
		urgent = d.tag("urgent");
		later = d.tag("later");
		e1 = d.entry("office", work, acme, may15, may15, 1, 10, urgent);
		e2 = d.entry("office", work, -1, may15 + 24 * HOUR, may15, 1, 10, later);
		e3 = d.entry("home", home, acme, may15 + 48 * HOUR, may15, 1, 10, urgent, later);
		e4 = d.entry("home", -1, -1, may15 + 96 * HOUR, may15, 1, 10);
	}

	ListTop top() {
		// The stub provider must be registered before ListTop is built.
		Robolectric.setupContentProvider(CalendarStubProvider.class, CalendarStubProvider.AUTHORITY);
		return Robolectric.buildActivity(ListTop.class).setup().get();
	}

	/** Presses the shortcut bar button whose name is the string name. */
	static void shortcut(View v, String name) {
		// Walks the whole view tree. At a TextView with the text, it clicks the ib_image in the
		// same parent, and every match is clicked.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(name)) {
			((ViewGroup) v.getParent()).findViewById(R.id.ib_image).performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shortcut(((ViewGroup) v).getChildAt(i), name);
		}
	}

	static String pressForToast(int button) throws InterruptedException {
		// Reset first, so awaitToast returns the toast shown by this click.
		ShadowToast.reset();
		dialog().getButton(button).performClick();
		return awaitToast();
	}

	static void date(View button, int y, int m, int day) {
		button.performClick();
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// m is 1-based and is turned into the picker's 0-based month, so (2024, 5, 16) sets 16
		// May.
		picker.updateDate(y, m - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** A picker with nothing chosen shows its hint: ids and hints in the same order. */
	static void hints(Activity a, int[] ids, String... hints) {
		// ids and hints are paired by index; a null hint reads as "null".
		for (int i = 0; i < ids.length; i++) assertEquals(hints[i], "" + a.<TextView>findViewById(ids[i]).getHint());
	}

	static String message() { return dialog().<TextView>findViewById(android.R.id.message).getText().toString(); }

	// Job 5: ListTop menu "Search" -> word and tag -> ListEntry with exactly the matches.
	@Test
	public void searchWordAndTagListsMatches() {
		ListTop top = top();
		menu(top, 15);
		ViewSearch search = follow(top, ViewSearch.class);
		search.<EditText>findViewById(R.id.et_srchword).setText("office");
		search.tagButton.performClick();
		pick(1); // tags sort: later, urgent
		assertEquals("urgent", search.tagButton.getText().toString());
		search.findViewById(R.id.inc202_bt_01).performClick();
		ListEntry found = follow(search, ListEntry.class);
		assertEquals(1, found.<GridView>findViewById(R.id.gv_01).getAdapter().getCount());
		assertEquals(e1, found.<GridView>findViewById(R.id.gv_01).getAdapter().getItemId(0));
		assertTrue(found.<TextView>findViewById(R.id.tv_search).getText().toString().contains("Srch word: office"));
	}

	@Test
	public void searchTagConditionPeriodAndReset() {
		ViewSearch search = Robolectric.buildActivity(ViewSearch.class).setup().get();
		search.tagButton.performClick();
		// Choosing both tags and confirming gives a multi-tag condition.
		pick(0);
		pick(1);
		press(DialogInterface.BUTTON_POSITIVE);
		search.tagConditionButton.performClick();
		// With AND, only e3 carries both tags, hence one result.
		assertEquals("AND", search.tagConditionButton.getText().toString());
		search.findViewById(R.id.inc202_bt_01).performClick();
		assertEquals(1, follow(search, ListEntry.class).<GridView>findViewById(R.id.gv_01).getAdapter().getCount());

		search.tagConditionButton.performClick(); // OR: e1, e2, e3
		// OR matches e1, e2 and e3. The 16–19 May period then keeps e2 and e3, and e4 has no tag.
		date(search.dateFromButton, 2024, 5, 16);
		date(search.dateToButton, 2024, 5, 19);
		search.findViewById(R.id.inc202_bt_01).performClick();
		assertEquals(2, follow(search, ListEntry.class).<GridView>findViewById(R.id.gv_01).getAdapter().getCount());

		// Reset clears every condition, so the next search lists all four entries.
		search.findViewById(R.id.inc202_bt_02).performClick();
		assertEquals("", search.tagButton.getText().toString());
		hints(search, new int[]{R.id.bt_pjt, R.id.bt_cln, R.id.bt_tag, R.id.bt_date_f, R.id.bt_date_t}, "Project", "Client", "Tag", "From date", "To date");
		search.findViewById(R.id.inc202_bt_01).performClick();
		assertEquals(4, follow(search, ListEntry.class).<GridView>findViewById(R.id.gv_01).getAdapter().getCount());
	}

	// Job 6: shortcut "multi delete" -> by project, delete all -> count shown after the worker thread.
	@Test
	public void deleteProjectWithItsEntries() throws Exception {
		ListTop top = top();
		// Finds the shortcut by its label string and presses its image button.
		shortcut(top.getWindow().getDecorView(), top.getString(R.string.shortcut_s_multi_delete));
		ViewDelete del = follow(top, ViewDelete.class);
		assertEquals("Select", "" + del.labelButton.getHint());
		del.labelButton.performClick();
		pick(1); // Home, Work
		assertEquals("Work", del.labelButton.getText().toString());
		del.findViewById(R.id.inc202_bt_01).performClick();
		// Work holds e1 and e2.
		assertTrue(message().startsWith("Total entries selected: 2"));
		assertEquals("2 entries and 1 Project deleted", pressForToast(DialogInterface.BUTTON_POSITIVE));
		// e3 and e4 remain, and the Work row is gone from l004.
		assertEquals(2, d.count("text05='N'"));
		assertEquals(0, d.rows("l004", "_id=?", work));
	}

	@Test
	public void deleteLinkPeriodAndAllUserData() throws Exception {
		ViewDelete del = Robolectric.buildActivity(ViewDelete.class).setup().get();
		del.findViewById(R.id.inc202_bt_01).performClick();
		// Searching with no project chosen stops with a toast instead of a dialog.
		assertEquals("No project selected.\nCannot proceed", ShadowToast.getTextOfLatestToast());

		del.findViewById(R.id.bt_option).performClick();
		pick(2); // by tag
		del.labelButton.performClick();
		pick(1); // later, urgent
		del.findViewById(R.id.inc202_bt_01).performClick();
		// The neutral button deletes only the tag, so all four entries stay while the urgent links
		// in l002 go and one row remains in l001.
		assertEquals("1 Tag deleted", pressForToast(DialogInterface.BUTTON_NEUTRAL));
		assertEquals(4, d.count("text05='N'"));
		assertEquals(0, d.rows("l002", "inte02=?", urgent));
		assertEquals(1, d.db.countRows("l001", "1"));

		del = Robolectric.buildActivity(ViewDelete.class).setup().get();
		del.findViewById(R.id.bt_option).performClick();
		// 16–17 May covers e2 and e3, which leaves e1 and e4.
		pick(3); // by period
		date(del.fromDateButton, 2024, 5, 16);
		date(del.toDateButton, 2024, 5, 17);
		del.findViewById(R.id.inc202_bt_01).performClick();
		assertTrue(message().startsWith("Total entries selected: 2"));
		assertEquals("2 entries deleted", pressForToast(DialogInterface.BUTTON_POSITIVE));
		assertEquals(0, d.count("_id IN (?,?)", e2, e3));
		assertEquals(2, d.count("text05='N'"));

		del = Robolectric.buildActivity(ViewDelete.class).setup().get();
		del.findViewById(R.id.bt_option).performClick();
		pick(4); // all user data
		del.findViewById(R.id.inc202_bt_01).performClick();
		assertEquals("All database records and attached images are deleted", pressForToast(DialogInterface.BUTTON_POSITIVE));
		// All user data empties each of the five tables.
		for (String table : new String[]{"f001", "f003", "l001", "l002", "l004"}) assertEquals(table, 0, d.db.countRows(table, "1"));
	}

	// Job 7: shortcut "multi update" -> rate of a project's entries -> "n items updated".
	@Test
	public void updateRateOfProjectEntries() throws Exception {
		ListTop top = top();
		shortcut(top.getWindow().getDecorView(), top.getString(R.string.shortcut_s_multi_update));
		ViewUpdate upd = follow(top, ViewUpdate.class);
		// bt_option2 picks how entries are selected; the field keeps its default, which the
		// asserts show is real01.
		upd.findViewById(R.id.bt_option2).performClick();
		pick(0); // by project
		upd.labelButton.performClick();
		pick(1); // Home, Work
		// The new rate must parse as a number for this field.
		upd.valueEdit.setText("25.5");
		upd.findViewById(R.id.inc202_bt_01).performClick();
		assertTrue(message().contains("Total entries selected: 2"));
		assertEquals("2 items updated", pressForToast(DialogInterface.BUTTON_POSITIVE));
		assertEquals(2, d.count("real01=25.5"));
		assertEquals(2, d.count("real01=25.5 AND inte03=?", work));
	}

	@Test
	public void updateLocationByTagAndRejectBadNumber() throws Exception {
		ViewUpdate upd = Robolectric.buildActivity(ViewUpdate.class).setup().get();
		assertEquals("New value", "" + upd.valueEdit.getHint());
		// "abc" is not a number, so the update is refused with a toast.
		upd.valueEdit.setText("abc");
		upd.findViewById(R.id.inc202_bt_01).performClick();
		assertEquals("Error in update value.\nPlease enter valid number for the field.", ShadowToast.getTextOfLatestToast());

		upd.findViewById(R.id.bt_option1).performClick();
		// Location is a text field, so the same "abc" is accepted after switching to it.
		pick(2); // location
		upd.findViewById(R.id.bt_option2).performClick();
		pick(2); // by tag
		upd.labelButton.performClick();
		// The tag later covers e2 and e3.
		pick(0); // later
		upd.findViewById(R.id.inc202_bt_01).performClick();
		assertEquals("2 items updated", pressForToast(DialogInterface.BUTTON_POSITIVE));
		assertEquals(2, d.count("text03='abc'"));
		assertEquals(1, d.count("text03='abc' AND _id=?", e3));
	}

	// Job 8: ListTop menu "Entry filter" -> PrefFilter mode 1 -> project saved, the main list filtered.
	@Test
	public void mainListFilterByProject() {
		ListTop top = top();
		GridView list = top.findViewById(R.id.gv_01);
		// Without a filter the main list shows all four entries.
		assertEquals(4, list.getAdapter().getCount());
		menu(top, 43);
		PrefFilter filter = follow(top, PrefFilter.class);
		filter.projectButton.performClick();
		pick(1); // Home, Work
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Work", filter.projectButton.getText().toString());
		filter.findViewById(R.id.inc202_bt_01).performClick();
		// The project is saved by id, as a string.
		assertEquals("" + work, PreferenceManager.getDefaultSharedPreferences(d.app).getString("key_main_list_filter_loc", null));
		// Passes the filter's result back to ListTop as the system would, so it reloads the
		// filtered list of e1 and e2.
		shadowOf(top).receiveResult(shadowOf(top).getNextStartedActivityForResult().intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		assertEquals(2, top.<GridView>findViewById(R.id.gv_01).getAdapter().getCount());
	}

	@Test
	public void filterModesResetAndCancel() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(d.app);
		// Mode 3 reads its starting tag from this key.
		prefs.edit().putString("key_calendar_filter_tag", "" + urgent).commit();
		Intent i = new Intent().setClassName("com.britenex.timepunchdemz", PrefFilter.class.getName());
		PrefFilter filter = Robolectric.buildActivity(PrefFilter.class, i.putExtra("mExtraCalFilterMode", 3)).setup().get();
		assertEquals("urgent", filter.tagButton.getText().toString());
		filter.clientButton.performClick();
		pick(0);
		filter.findViewById(R.id.inc202_bt_01).performClick();
		assertEquals("" + acme, prefs.getString("key_calendar_filter_cat", null));
		assertEquals("" + urgent, prefs.getString("key_calendar_filter_tag", null));
		// In mode 3 the choices are saved to preferences while the result code stays
		// RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());

		filter = Robolectric.buildActivity(PrefFilter.class, i.putExtra("mExtraCalFilterMode", 2)).setup().get();
		// Reset clears the choices, and saving then stores an empty tag string.
		filter.findViewById(R.id.inc202_bt_02).performClick(); // reset
		assertEquals("", filter.tagButton.getText().toString());
		hints(filter, new int[]{R.id.bt_pjt, R.id.bt_cln, R.id.bt_tag}, "Project", "Client", "Tag");
		filter.findViewById(R.id.inc202_bt_01).performClick();
		assertEquals("", prefs.getString("key_calendar_filter_tag", null));

		filter = Robolectric.buildActivity(PrefFilter.class, i.putExtra("mExtraCalFilterMode", 0)).setup().get();
		filter.tagButton.performClick();
		pick(1);
		// Cancel finishes without writing the main-list tag key.
		filter.findViewById(R.id.inc202_bt_03).performClick(); // cancel
		assertTrue(filter.isFinishing());
		assertNull(prefs.getString("key_main_list_filter_tag", null));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());

		// The same intent is reused, so the extras add up while the mode value is replaced. Mode 4
		// takes its choices from the extras.
		i.putExtra("mExtraCalFilterMode", 4).putExtra("mExtraCalFilterPjt", work + "," + home).putExtra("mExtraCalFilterTag", "" + later);
		filter = Robolectric.buildActivity(PrefFilter.class, i).setup().get();
		// Projects show by name in sorted order.
		assertEquals("Home,Work", filter.projectButton.getText().toString());
		filter.findViewById(R.id.inc202_bt_01).performClick();
		Intent result = shadowOf(filter).getResultIntent();
		// The returned ids follow the same name order, Home then Work.
		assertEquals(home + "," + work, result.getStringExtra("mExtraCalFilterPjt"));
		assertEquals("", result.getStringExtra("mExtraCalFilterCln"));
		assertEquals("" + later, result.getStringExtra("mExtraCalFilterTag"));
	}
}
