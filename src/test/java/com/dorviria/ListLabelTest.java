/*
 * Robolectric tests of the label list, ListLabel, whose mCurrLabelType extra selects projects (0)
 * or tags (2). For projects, each row shows an entry count and hours, and a panel lists the
 * entries without a project. For tags, labels are created, renamed, merged and deleted through the
 * menu, context items and dialogs. Each step is checked on screen and in the l001 and l002 rows
 * counted through the ListsData helpers.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.britenex.stubs.calendar.CalendarStubProvider;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.EntryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static com.dorviria.ListsData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListLabelTest {
	final ListsData d = new ListsData();
	final long now = System.currentTimeMillis();

	static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

	/**
	 * These are the same steps as ListEntryTest's context(): the test asserts that the row has a
	 * context menu, selects the item directly, and drains the looper after each step.
	 */
	static void longPress(ListLabel a, int pos, int item) {
		GridView grid = a.findViewById(R.id.gv_01);
		assertTrue(grid.showContextMenuForChild(grid.getChildAt(pos)));
		idle();
		a.onContextItemSelected(item(item));
		idle();
	}

	static ListLabel labels(int type) {
		Intent i = new Intent().setClassName("com.britenex.timepunchdemz", ListLabel.class.getName()).putExtra("mCurrLabelType", type);
		return Robolectric.buildActivity(ListLabel.class, i).setup().get();
	}

	// Job 4: ListTop menu "Projects" -> grid with count and hours, tap -> ViewProject, "without" panel -> ListEntry.
	@Test
	public void projectGridOpensProjectAndEntriesWithout() {
		long work = d.project("Work");
		d.project("Home");
		d.entry("a", work, -1, now, now, 2, 0);
		d.entry("b", work, -1, now, now, 1, 0);
		d.entry("c", -1, -1, now, now, 1, 0);
		Robolectric.setupContentProvider(CalendarStubProvider.class, CalendarStubProvider.AUTHORITY);
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		// Menu 11 on ListTop opens the project list.
		menu(top, 11);
		ListLabel labels = follow(top, ListLabel.class);

		GridView grid = labels.findViewById(R.id.gv_01);
		assertEquals(2, grid.getAdapter().getCount());
		// Home is row 0 with no entries, and Work is row 1.
		View row = grid.getChildAt(1);
		assertEquals("Work", text(row, R.id.tv_02));
		assertEquals("2", text(row, R.id.tv_01));
		// The two Work entries were built with 2 and 1 as their sixth argument, and together they
		// show 3 hr. Entry c has no project.
		assertEquals("3 hr", text(row, R.id.tv_03));
		assertEquals("0", text(grid.getChildAt(0), R.id.tv_01));

		grid.performItemClick(row, 1, work);
		Intent open = shadowOf(labels).getNextStartedActivity();
		assertEquals(ViewProject.class.getName(), open.getComponent().getClassName());
		assertEquals(0, open.getIntExtra("mExtraRequestType", -1));
		assertEquals(work, open.getLongExtra("mExtraLabelId", 0));

		// Only c lacks a project, so the panel counts 1 and opens a ListEntry with one row.
		assertEquals("Entries without Project: 1", labels.<TextView>findViewById(R.id.tv_instr).getText().toString());
		labels.findViewById(R.id.ll_without).performClick();
		ListEntry without = follow(labels, ListEntry.class);
		assertEquals(1, without.<GridView>findViewById(R.id.gv_01).getAdapter().getCount());
	}

	@Test
	public void noEntriesWithoutLabelClosesTheCountCursor() {
		Cursor[] counted = new Cursor[1];
		// create() only builds the screen. The query object is swapped by reflection before start
		// and resume, so the count of entries without a project made then goes through the
		// subclass, which keeps the cursor it returns.
		ActivityController<ListLabel> ctl = Robolectric.buildActivity(ListLabel.class).create();
		ReflectionHelpers.setField(ctl.get(), "entryQuery", new EntryManager(d.app, d.db) {
			@Override public Cursor queryEntriesWithoutProject(String[] columns, String order) { return counted[0] = super.queryEntriesWithoutProject(columns, order); }
		});
		ctl.start().resume();
		// The database holds no entries, and the cursor the screen got is closed by the time
		// resume returns.
		assertTrue(counted[0].isClosed());
	}

	@Test
	public void tagNewRenameDeleteAndMerge() {
		long urgent = d.tag("urgent"), later = d.tag("later");
		long e1 = d.entry("a", -1, -1, now, now, 1, 0, urgent);
		d.entry("b", -1, -1, now, now, 1, 0, later);
		ListLabel tags = labels(2);
		GridView grid = tags.findViewById(R.id.gv_01);

		menu(tags, 0);
		// The name is trimmed and its comma dropped, so new one is stored with inte01 equal to 2.
		// A second name that trims to the existing later adds no row.
		dialog().<EditText>findViewById(R.id.et_01).setText(" new, one ");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(1, d.db.countRows("l001", "inte01=2 AND text01='new one'"));
		menu(tags, 0);
		dialog().<EditText>findViewById(R.id.et_01).setText(" later ");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, grid.getAdapter().getCount());

		// rows sort by name: later, new one, urgent. A new screen, as Robolectric prepares a
		// managed dialog only when it is first built.
		tags = labels(2);
		// Row 2 is urgent. Context item 0 renames it, and its dialog starts from the current name.
		longPress(tags, 2, 0);
		assertEquals("urgent", dialog().<EditText>findViewById(R.id.et_01).getText().toString());
		dialog().<EditText>findViewById(R.id.et_01).setText("soon");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, d.rows("l001", "_id=? AND text01='soon'", urgent));

		// merge "soon" into "later": its entry takes the other tag
		longPress(tags, 2, 2);
		// After the rename the rows are later, new one and soon. Merging soon into pick 0, later,
		// removes the soon row and relinks e1 to later.
		pick(0);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, d.rows("l001", "_id=?", urgent));
		assertEquals(1, d.rows("l002", "inte01=? AND inte02=?", e1, later));

		// delete link: the tag goes, the entries stay
		longPress(tags, 0, 1);
		press(DialogInterface.BUTTON_POSITIVE);
		// Both entries were linked only to later, so l002 empties and the panel counts 2 entries
		// without a tag.
		assertEquals(0, d.rows("l001", "_id=?", later));
		assertEquals(2, d.count("text05='N'"));
		assertEquals(0, d.db.countRows("l002", "1"));
		assertEquals("Entries without Tag: 2", tags.<TextView>findViewById(R.id.tv_instr).getText().toString());

		// delete all: the tag and its entries go
		long old = d.tag("old");
		d.entry("c", -1, -1, now, now, 1, 0, old);
		tags = labels(2);
		// The rows are now new one and old, so row 1 is old. The neutral button deletes it
		// together with entry c, leaving 2 entries.
		longPress(tags, 1, 1);
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(0, d.rows("l001", "_id=?", old));
		assertEquals(2, d.count("text05='N'"));
	}
}
