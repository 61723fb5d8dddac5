/*
 * Robolectric tests of the entry list screen, ListEntry, which is reached from ListTop's tag menu
 * or built straight from an intent whose request type and label id choose the entries it lists.
 * Every test starts from the three entries made in data(), so each expected count can be traced by
 * hand: two are in Work, two have Acme, two carry urgent, and one lacks each of those. The tests
 * drive menus, context items and dialogs through the ListsData helpers. They then check both what
 * the grid shows and what the database holds afterwards.
 */
package com.dorviria;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.britenex.stubs.calendar.CalendarStubProvider;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.ProjectOps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dorviria.ListsData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListEntryTest {
	ListsData d;
	/**
	 * These hold the ids that ListsData returns while data() builds the fixture. Passing -1 in
	 * place of an id leaves the entry without that label, which is why e3 appears under "No
	 * Project entries".
	 */
	long now = System.currentTimeMillis(), work, home, acme, urgent, e1, e2, e3;

	@Before
	public void data() {
		d = new ListsData();
		work = d.project("Work");
		home = d.project("Home");
		acme = d.client("Acme");
		urgent = d.tag("urgent");
		// e1 has all three labels, e2 has no client, and e3 has no project and no tag. Their first
		// times each step back by one second, so e1 sorts above e2, which the row-1 click in the
		// first test depends on.
		e1 = d.entry("alpha", work, acme, now, now, 2, 10, urgent);
		e2 = d.entry("beta", work, -1, now - 1000, now, 1, 0, urgent);
		e3 = d.entry("gamma", -1, acme, now - 2000, now, 1, 0);
	}

	static ListEntry list(int type, long label) {
		Intent i = new Intent().putExtra("mExtraRequestType", type).putExtra("mExtraLabelId", label);
		// setClassName names the component explicitly. setup() runs the activity through create,
		// start and resume, so the grid is already filled when this returns.
		return Robolectric.buildActivity(ListEntry.class, i.setClassName("com.britenex.timepunchdemz", ListEntry.class.getName())).setup().get();
	}

	/**
	 * Counts the rows the adapter holds, not how many row views are laid out.
	 */
	static int shown(ListEntry a) { return ((GridView) a.findViewById(R.id.gv_01)).getAdapter().getCount(); }

	/** Long-presses row pos of the grid and picks context item id. */
	static void context(ListEntry a, int pos, int id) {
		GridView grid = a.findViewById(R.id.gv_01);
		// The assert fails unless the grid handled the request for a context menu on that row.
		// onContextItemSelected is then called directly with the built item, and the looper is
		// drained after each step so that posted dialogs appear.
		assertTrue(grid.showContextMenuForChild(grid.getChildAt(pos)));
		idle();
		a.onContextItemSelected(item(id));
		idle();
	}

	// Job 1: ListTop menu "Tag" -> tag list -> tap a tag -> its entries, open one, select all, delete.
	@Test
	public void tagEntriesListOpenSelectAllAndDelete() {
		Robolectric.setupContentProvider(CalendarStubProvider.class, CalendarStubProvider.AUTHORITY);
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		// Menu id 13 opens the tag list, and its only row, urgent, is tapped next.
		menu(top, 13);
		ListLabel tags = follow(top, ListLabel.class);
		GridView tagGrid = tags.findViewById(R.id.gv_01);
		tagGrid.performItemClick(tagGrid.getChildAt(0), 0, tagGrid.getAdapter().getItemId(0));
		ListEntry list = follow(tags, ListEntry.class);

		assertEquals("urgent", list.getTitle().toString());
		// e1 and e2 carry urgent, but e3 does not.
		assertEquals(2, shown(list));
		assertTrue(((TextView) list.findViewById(R.id.tv_summary)).getText().toString().startsWith("Cnt 2"));

		GridView grid = list.findViewById(R.id.gv_01);
		// Row 1 is e2, because e1's later time puts it in row 0.
		grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(ViewEntry.class.getName(), view.getComponent().getClassName());
		assertEquals(e2, view.getLongExtra("mExtraId", 0));

		menu(list, 0);
		GridView kinds = dialog().findViewById(R.id.gv_01);
		kinds.performItemClick(null, 0, 0);
		Intent create = shadowOf(list).getNextStartedActivity();
		assertEquals(ViewEntry.class.getName(), create.getComponent().getClassName());
		// The first tile asks for quick-create kind 10 and carries the list's tag id.
		assertEquals(10, create.getIntExtra("mQuickCreate", 0));
		assertEquals(urgent, create.getLongExtra("mExtraTagId", 0));

		menu(list, 2);
		View bar = list.findViewById(R.id.ll_select);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Tapping the counter selects every listed row, and the counter then reads selected /
		// listed.
		bar.findViewById(R.id.tv_01).performClick();
		assertEquals("2 / 2", ((TextView) bar.findViewById(R.id.tv_01)).getText().toString());
		bar.findViewById(R.id.iv_05).performClick();
		press(DialogInterface.BUTTON_POSITIVE);

		// Both selected entries are deleted, leaving only e3. The list is empty and the selection
		// bar is hidden again.
		assertEquals(1, d.count("text05='N'"));
		assertEquals(1, d.count("_id=?", e3));
		assertEquals(0, shown(list));
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void eachRequestTypeListsItsEntries() {
		// Type 0 lists by project, 1 by client, 2 by tag and 4 lists all entries; a label of -1
		// asks for entries without one. Work has e1 and e2, no project gives e3, Acme has e1 and
		// e3, no client gives e2, urgent has e1 and e2, and no tag gives e3.
		assertEquals(2, shown(list(0, work)));
		assertEquals(1, shown(list(0, -1)));
		assertEquals(2, shown(list(1, acme)));
		assertEquals(1, shown(list(1, -1)));
		assertEquals(2, shown(list(2, urgent)));
		assertEquals(1, shown(list(2, -1)));
		assertEquals(3, shown(list(4, 0)));
		assertEquals("No Project entries", list(0, -1).getTitle().toString());
		// Type 6 takes its selection, arguments and description from extras. With work as the
		// argument it matches e1 and e2.
		Intent week = new Intent().setClassName("com.britenex.timepunchdemz", ListEntry.class.getName()).putExtra("mExtraRequestType", 6)
				.putExtra("mExtraSearchSelStr", "text05='N' AND inte03=?").putExtra("mExtraSearchSelArgs", strings(work)).putExtra("mExtraSearchSelDesc", "Week");
		assertEquals(2, shown(Robolectric.buildActivity(ListEntry.class, week).setup().get()));

		// A search intent for "of gam" lists only gamma and titles the screen Search.
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "of gam");
		search.setClassName("com.britenex.timepunchdemz", ListEntry.class.getName());
		ListEntry found = Robolectric.buildActivity(ListEntry.class, search).setup().get();
		assertEquals(1, shown(found));
		assertEquals("Search", found.getTitle().toString());
	}

	@Test
	public void deleteDialogsDeleteWhatTheySay() {
		ListEntry list = list(0, work);
		// Context item 1 on row 0 deletes e1 after the confirmation, leaving e2 and e3.
		context(list, 0, 1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, d.count("text05='N'"));
		assertEquals(1, shown(list));

		// "Delete link": the project goes, its entries stay
		menu(list, 13);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(list.isFinishing());
		assertEquals("", new ProjectOps(d.app, d.db).nameById(work));
		assertEquals(2, d.count("text05='N'"));

		// "Delete all": the tag and its entries go
		list = list(2, urgent);
		// Menu 13 asks how to delete, and here the neutral button is pressed. Of e2 and e3, only
		// e2 carries urgent, so one entry remains and the tag's row in l001 is gone.
		menu(list, 13);
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(list.isFinishing());
		assertEquals(1, d.count("text05='N'"));
		assertEquals(0, d.rows("l001", "_id=?", urgent));
	}

	@Test
	public void changeAndMergeLabel() {
		ListEntry tags = list(2, urgent);
		context(tags, 0, 3); // e1: its tags in a multi-choice dialog, "Add" makes a new tag
		press(DialogInterface.BUTTON_NEUTRAL);
		dialog().<EditText>findViewById(R.id.et_01).setText("new");
		press(DialogInterface.BUTTON_POSITIVE);
		pick(0); // new on
		pick(1); // urgent off
		press(DialogInterface.BUTTON_POSITIVE);
		// e1 keeps exactly one tag link, the one to new, so the urgent list drops to e2 alone.
		assertEquals(1, d.rows("l002", "inte01=?", e1));
		assertEquals(1, d.rows("l002", "inte01=? AND inte02 IN (SELECT _id FROM l001 WHERE text01='new')", e1));
		assertEquals(1, shown(tags));

		ListEntry list = list(0, work);
		// In the project list, context item 3 moves row 0, e1, to the picked project, Home, and
		// the toast reports a count of 1.
		context(list, 0, 3);
		pick(0);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, d.count("inte03=?", home));
		assertEquals(1, shown(list));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("(1)"));

		// Menu 12 merges Work into the picked project: e2 joins e1 in Home, Work is deleted, and
		// the screen closes.
		menu(list, 12);
		pick(0);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(list.isFinishing());
		assertEquals(2, d.count("inte03=?", home));
		assertEquals("", new ProjectOps(d.app, d.db).nameById(work));
	}
}
