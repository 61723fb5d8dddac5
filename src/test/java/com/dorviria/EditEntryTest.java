/*
 * Drives the entry editor through Robolectric and checks what it writes to the database. Each test
 * builds an EditEntry from an intent carrying mExtraId, where -1 means a new entry. It then works
 * the editor's buttons and dialogs through helpers shared with ViewEntryTest and clicks the save
 * button. Afterwards it reads back the event row with row(), the tag links through EntryManager
 * and, in one case, the scheduled alarm. setUp opens a DbAdapter before each test and tearDown
 * closes it, so row() and the EntryManager read the database the activity wrote to.
 */
package com.dorviria;

import static com.dorviria.ViewEntryTest.DAY;
import static com.dorviria.ViewEntryTest.at;
import static com.dorviria.ViewEntryTest.idle;
import static com.dorviria.ViewEntryTest.latest;
import static com.dorviria.ViewEntryTest.pickDate;
import static com.dorviria.ViewEntryTest.pickInGrid;
import static com.dorviria.ViewEntryTest.pickTime;
import static com.dorviria.ViewEntryTest.press;
import static com.dorviria.ViewEntryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.Entry;
import com.dorviria.data.EntryManager;
import com.dorviria.data.ProjectLists;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditEntryTest {

	Application app;
	/**
	 * Opened anew before each test and closed after it; row() and the EntryManager both query
	 * through this adapter.
	 */
	DbAdapter db;
	EntryManager entries;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new DbAdapter(app);
		db.open();
		entries = new EntryManager(app, db);
	}

	@After
	public void tearDown() {
		db.close();
	}

	/**
	 * Reads the named columns of the event with this id as strings, in the order asked, and fails
	 * the test when no row exists. For example, row(id, "text07") gives a one-item list holding
	 * the start~end~break string.
	 */
	List<String> row(long id, String... columns) {
		Cursor c = db.queryEventById(columns, id);
		assertTrue(c.moveToFirst());
		String[] values = new String[columns.length];
		for (int i = 0; i < values.length; i++) values[i] = c.getString(i);
		c.close();
		return Arrays.asList(values);
	}

	/** EditEntry for an existing entry, as ViewEntry's Edit menu opens it. */
	EditEntry edit(long id) {
		// setup() runs the activity through create, start and resume, so the form is already
		// loaded from the stored entry when the test touches it.
		return Robolectric.buildActivity(EditEntry.class, new Intent(app, EditEntry.class).putExtra("mExtraId", id)).setup().get();
	}

	/**
	 * Sets the text directly, without key events, as the helpers below also do.
	 */
	static void type(EditEntry edit, int id, String text) {
		((EditText) edit.findViewById(id)).setText(text);
	}

	// ---- 12. Create an entry: ListTop "New" -> text -> EditEntry; fill in, save, back in ViewEntry
	@Test
	public void createEntryFromListTop() {
		// The project supplies the location and the 25 that later shows as the entry's rate,
		// because picking it copies them into the form.
		long pjt = db.insertProject("Bridge", "", "Harbour road", 0, 0, 25, 0);
		// This is the one tag made here, so item 0 of the tag dialog below picks it.
		long tag = new ProjectLists(app, db).getOrInsert(2, "Overtime");

		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		shadowOf(top).clickMenuItem(1);
		pickInGrid(0);
		// Opened for a new entry, ViewEntry at once starts EditEntry. The controller is kept so
		// the result can be fed back later.
		ActivityController<ViewEntry> viewCtl = Robolectric.buildActivity(ViewEntry.class, shadowOf(top).getNextStartedActivity()).setup();
		ViewEntry view = viewCtl.get();
		Intent forEdit = shadowOf(view).getNextStartedActivity();
		assertEquals(EditEntry.class.getName(), forEdit.getComponent().getClassName());
		assertEquals(-1L, forEdit.getLongExtra("mExtraId", 0));

		EditEntry edit = Robolectric.buildActivity(EditEntry.class, forEdit).setup().get();
		edit.findViewById(R.id.bt_times1).performClick();
		// Start 8:05, end 16:35, break typed as 30 minutes.
		pickTime(edit, 8, 5);
		edit.findViewById(R.id.bt_timee1).performClick();
		pickTime(edit, 16, 35);
		type(edit, R.id.et_timeb1, "30");
		edit.findViewById(R.id.bt_pjt).performClick();
		// Item 0 is Bridge; picking it also fills the location field from the project row.
		shadowOf(latest()).clickOnItem(0);
		assertEquals("Bridge", text(edit, R.id.bt_pjt));
		assertEquals("Harbour road", text(edit, R.id.et_loc));
		edit.findViewById(R.id.bt_tag).performClick();
		shadowOf(latest()).clickOnItem(0);
		type(edit, R.id.et_note, "Painting");
		edit.findViewById(R.id.inc202_bt_01).performClick();

		assertTrue(edit.isFinishing());
		Intent result = shadowOf(edit).getResultIntent();
		long id = result.getLongExtra("mExtraId", -1);
		// inte01 holds the entry's day, so the expected times are built on that day rather than on
		// an assumed date.
		long day = Long.parseLong(row(id, "inte01").get(0));
		// The 30 minute break is stored as 30 × 60 000 = 1 800 000 ms; rate 25 and the location
		// come from the picked project.
		assertEquals(Arrays.asList(at(day, 8, 5) + "~" + at(day, 16, 35) + "~1800000", "" + pjt, "Painting", "25", "Harbour road"),
				row(id, "text07", "inte03", "text04", "real01", "text03"));
		assertEquals(Arrays.asList(tag), entries.getTagIds(id));
		// ViewEntryTest.links must count exactly one for the new entry.
		assertEquals(1, ViewEntryTest.links(db, id));

		// Pause, deliver the result, then resume: this is the order Android uses when a started
		// activity returns, so ViewEntry handles the result before it shows again.
		viewCtl.pause();
		shadowOf(view).receiveResult(forEdit, Activity.RESULT_OK, result);
		viewCtl.resume();
		assertEquals(id, view.mItemId);
		// 8:05 to 16:35 is 8:30; less the 30 minute break, that gives 8:00.
		assertTrue(text(view, R.id.tv_timecontent).contains("= 8:00 hrs"));
	}

	// ---- Editing: the tag choice replaces the old links, and a tag made from dialog 5 is offered
	// in dialog 3 at once (a name that exists makes no second tag); saving a start without end arms the "work started" alarm
	@Test
	public void editTagsAndStartReminder() {
		// 6:00 tomorrow, so the entry and the 9:10 start picked later both lie ahead of the
		// current time.
		long tomorrow = at(System.currentTimeMillis() + DAY, 6, 0);
		Entry e = new Entry();
		e.title = "Tagged";
		e.createdAt = tomorrow;
		// No start, no end and a 1 800 000 ms break, which the form must show as 30 minutes.
		e.timeRateUnit = "0~0~1800000";
		long id = entries.insertEntry(e);
		entries.addTag(id, new ProjectLists(app, db).getOrInsert(2, "Alpha"));

		EditEntry edit = edit(id);
		assertEquals("30", text(edit, R.id.et_timeb1));
		assertEquals("Alpha", text(edit, R.id.bt_tag));
		edit.findViewById(R.id.bt_tag).performClick();
		// Lets the tag dialog's posted show run before it is read.
		idle();
		shadowOf(latest()).clickOnItem(0);
		// Neutral opens the name dialog for a new tag; positive saves Beta, which then shows as
		// item 1 of the tag list.
		press(DialogInterface.BUTTON_NEUTRAL);
		((EditText) latest().findViewById(R.id.et_01)).setText("Beta");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Beta", latest().getListView().getAdapter().getItem(1).toString());
		shadowOf(latest()).clickOnItem(1);
		// Entering Alpha again leaves the list at two items, so no second Alpha is made.
		press(DialogInterface.BUTTON_NEUTRAL);
		((EditText) latest().findViewById(R.id.et_01)).setText("Alpha");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, latest().getListView().getAdapter().getCount());
		edit.findViewById(R.id.bt_times1).performClick();
		pickTime(edit, 9, 10);
		edit.findViewById(R.id.inc202_bt_01).performClick();

		// Only Beta stays linked, so the earlier Alpha link was replaced, not added to.
		assertEquals("Beta", entries.getTagNames(id));
		// The start moves to 9:10 on the entry's own day; the end stays 0 and the break is kept.
		assertEquals(at(tomorrow, 9, 10) + "~0~1800000", row(id, "text07").get(0));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		// The alarm fires at the saved start, and its PendingIntent carries the ViewEntryTest.AUTO
		// action.
		assertEquals(at(tomorrow, 9, 10), alarm.triggerAtTime);
		assertEquals(ViewEntryTest.AUTO, shadowOf(alarm.operation).getSavedIntent().getAction());
	}

	// ---- A typed value outlives the screen's recreation
	@Test
	public void typedNoteSurvivesRecreate() {
		// -1 opens the form for a new entry. recreate() destroys and rebuilds the activity, so the
		// note can only come back through saved state.
		ActivityController<EditEntry> ctl = Robolectric.buildActivity(EditEntry.class, new Intent(app, EditEntry.class).putExtra("mExtraId", -1L)).setup();
		type(ctl.get(), R.id.et_note, "Typed");
		assertEquals("Typed", text(ctl.recreate().get(), R.id.et_note));
	}

	// ---- Template and date: dialog 7 fills the form from a template; a new date moves the times
	@Test
	public void templateAndDate() {
		Entry t = new Entry();
		t.title = "Standard";
		t.location = "Depot";
		t.note = "Routine check";
		t.timeRate = 42;
		// The template has a location, a note and a rate of 42.
		entries.insertTemplateEntry(t);
		long day = at(System.currentTimeMillis(), 12, 0);
		// The entry is made at noon today and then given 7:00 to 8:00 with no break.
		long id = entries.createEntryWithLabels("Plain", "", day, -1, -1);
		db.updateEventTimes(id, at(day, 7, 0) + "~" + at(day, 8, 0) + "~0");

		EditEntry edit = edit(id);
		edit.findViewById(R.id.inc202_bt_02).performClick();
		// Item 0 is the one template; choosing it overwrites location, note and rate, and the rate
		// field shows the double as 42.0.
		shadowOf(latest()).clickOnItem(0);
		assertEquals(Arrays.asList("Depot", "Routine check", "42.0"),
				Arrays.asList(text(edit, R.id.et_loc), text(edit, R.id.et_note), text(edit, R.id.et_ratehr)));

		edit.findViewById(R.id.bt_date).performClick();
		pickDate(edit, day + 2 * DAY);
		edit.findViewById(R.id.inc202_bt_01).performClick();

		// Both times keep their clock time and move two days, to 7:00 and 8:00 on the new date.
		// inte01 becomes that new 7:00 start.
		long moved = at(day + 2 * DAY, 7, 0);
		assertEquals(Arrays.asList(moved + "~" + at(moved, 8, 0) + "~0", "Depot", "Routine check", "42", "" + moved),
				row(id, "text07", "text03", "text04", "real01", "inte01"));
	}
}
