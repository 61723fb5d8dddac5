/*
 * Walks the project and client editors from the label list and checks the rows they save. The
 * database and navigation helpers such as next, follow, open, contextMenu and choose come from
 * ViewProjectTest; an instance of it is set up before each test. Each test types into the form and
 * saves. It then reads the row back through ProjectOps or ClientOper into ProjectData or
 * ClientData, and reopens the editor to check that an edit keeps the fields it did not touch.
 */
package com.dorviria;

import static com.dorviria.ViewProjectTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.GridView;

import com.britenex.timepunchdemz.R;
import com.dorviria.data.ClientData;
import com.dorviria.data.ClientOper;
import com.dorviria.data.ContactList;
import com.dorviria.data.ProjectOps;
import com.dorviria.data.ProjectData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Edit project and edit client (issue 7, jobs 2 and 3), from ListLabel's menu "New". */
@RunWith(RobolectricTestRunner.class)
public class EditProjectClientTest {
	/**
	 * Borrowed fixture: its setUp prepares the database that this class reaches through data.db.
	 */
	final ViewProjectTest data = new ViewProjectTest();

	@Before
	public void setUp() {
		data.setUp();
	}

	/**
	 * Opens ListTop, picks the given menu item and builds the ListLabel that it launched. The
	 * controller is returned so a test can pause and resume the list later.
	 */
	static ActivityController<ListLabel> labels(int menu) {
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		shadowOf(top).clickMenuItem(menu);
		return Robolectric.buildActivity(ListLabel.class, next(top, ListLabel.class)).setup();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the date dialog behind the button, sets the date and confirms it; each idle runs the
	 * posted dialog work. The month is zero-based, as DatePickerDialog takes it.
	 */
	static void pickDate(Activity a, int button, int y, int m, int d) {
		a.findViewById(button).performClick();
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(y, m, d);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Uses the same zero-based month, so updateDate(2025, 2, 3) reads back as "2025-2-3".
	 */
	static String day(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Loads one project row by id into a ProjectData, and fails the test if there is none.
	 */
	static ProjectData project(ProjectOps projects, long id) {
		Cursor c = projects.queryById(id);
		assertTrue(c.moveToFirst());
		ProjectData p = new ProjectData();
		p.loadFromCursor(c);
		c.close();
		return p;
	}

	/**
	 * Loads one client row by id into a ClientData, and fails the test if there is none.
	 */
	static ClientData client(ClientOper clients, long id) {
		Cursor cursor = clients.query(id);
		assertTrue(cursor.moveToFirst());
		ClientData c = new ClientData();
		c.loadFrom(cursor);
		cursor.close();
		return c;
	}

	@Test
	public void editProject() {
		ActivityController<ListLabel> list = labels(11);
		// Menu item 0 of the label list starts the editor for a new item.
		shadowOf(list.get()).clickMenuItem(0);
		EditProject edit = follow(list.get(), EditProject.class);
		type(edit, R.id.et_title, "Delta");
		type(edit, R.id.et_note, "big job");
		type(edit, R.id.et_loc, "Dock 4");
		type(edit, R.id.et_ratehr, "25");
		type(edit, R.id.et_ratemile, "0.4");
		pickDate(edit, R.id.bt_periodf, 2025, 2, 3);
		pickDate(edit, R.id.bt_periodt, 2025, 3, 30);
		edit.findViewById(R.id.inc202_bt_01).performClick();
		assertTrue(edit.isFinishing());
		ProjectOps projects = new ProjectOps(edit, data.db);
		long id = projects.idByName("Delta");
		ProjectData p = project(projects, id);
		// The rates come back as doubles, hence "25.0".
		assertEquals("big job|Dock 4|25.0|0.4|2025-2-3|2025-3-30",
				p.note + "|" + p.location + "|" + p.rate + "|" + p.extraRate + "|" + day(p.startTime) + "|" + day(p.endTime));

		// ListLabel's long-press edit opens it again
		list.pause().resume();
		idle();
		GridView grid = (GridView) list.get().findViewById(R.id.gv_01);
		int pos = 0;
		while (grid.getItemIdAtPosition(pos) != id) pos++;
		contextMenu(grid.getChildAt(pos), 0);
		edit = follow(list.get(), EditProject.class);
		assertEquals("Delta", text(edit, R.id.et_title));
		type(edit, R.id.et_ratehr, "30");
		pickDate(edit, R.id.bt_periodt, 2025, 4, 1);
		edit.findViewById(R.id.inc202_bt_01).performClick();
		p = project(projects, id);
		// Only the rate and the end date changed; the start stays 2025-2-3.
		assertEquals("30.0|2025-2-3|2025-4-1", p.rate + "|" + day(p.startTime) + "|" + day(p.endTime));
	}

	@Test
	public void editClient() {
		ActivityController<ListLabel> list = labels(14);
		shadowOf(list.get()).clickMenuItem(0);
		EditClient edit = follow(list.get(), EditClient.class);
		type(edit, R.id.et_title, "Acme");
		type(edit, R.id.et_note, "key account");
		type(edit, R.id.et_phone1, "555-1");
		type(edit, R.id.et_phone2, "555-2");
		type(edit, R.id.et_addr, "1 Road");
		type(edit, R.id.et_email, "a@acme.test");
		type(edit, R.id.et_web, "acme.test");
		edit.findViewById(R.id.inc202_bt_01).performClick();
		assertTrue(edit.isFinishing());
		ClientOper clients = new ClientOper(edit, data.db);
		// The id is looked up by name, because the editor does not hand it back.
		long id = clients.findId("Acme");
		ClientData c = client(clients, id);
		assertEquals("key account|555-1|555-2|1 Road|a@acme.test|acme.test",
				c.note + "|" + c.phone1 + "|" + c.phone2 + "|" + c.address + "|" + c.email + "|" + c.web);

		// the client page shows the fields and offers them as links
		ViewProject vp = open(14, id);
		assertEquals("Acme", vp.getTitle());
		// texts() output is checked for label|value pairs that sit side by side.
		String overview = texts(vp.summaryPanel);
		assertTrue(overview, overview.contains("|Phone 2|555-2|") && overview.contains("|Email|a@acme.test|"));
		vp.summaryPanel.findViewById(R.id.iv_weblink).performClick();
		// Five items, and five contact fields were filled above: two phones, address, e-mail and
		// web.
		assertEquals(5, latest().getListView().getAdapter().getCount());
		choose("Web: acme.test");
		assertEquals("http://acme.test", shadowOf(vp).getNextStartedActivity().getDataString());
		vp.summaryPanel.findViewById(R.id.tv_title131).performClick();
		// Tapping the title opens ListReport with request type 9.
		assertEquals(9, next(vp, ListReport.class).getIntExtra("mExtraRequestType", -1));

		shadowOf(vp).clickMenuItem(2); // edit
		edit = follow(vp, EditClient.class);
		assertEquals("555-1", text(edit, R.id.et_phone1));
		type(edit, R.id.et_phone1, "555-9");
		edit.findViewById(R.id.inc202_bt_01).performClick();
		// The edit changed only phone1; the e-mail address is kept.
		assertEquals("555-9|a@acme.test", client(clients, id).phone1 + "|" + client(clients, id).email);
	}

	/** Opened without extras they make a new client and project; typed text outlives a rotation. */
	@Test
	public void newClientAndProjectWithoutExtras() {
		// Built with no intent extras, the editor starts on a new record; recreate() checks that
		// the typed title survives.
		ActivityController<EditClient> edit = Robolectric.buildActivity(EditClient.class).setup();
		type(edit.get(), R.id.et_title, "Zeta");
		edit.recreate();
		assertEquals("Zeta", text(edit.get(), R.id.et_title));
		edit.get().findViewById(R.id.inc202_bt_01).performClick();
		// A positive id means that saving inserted the row.
		assertTrue(new ClientOper(edit.get(), data.db).findId("Zeta") > 0);
		ActivityController<EditProject> project = Robolectric.buildActivity(EditProject.class).setup();
		type(project.get(), R.id.et_title, "Eta");
		project.recreate();
		project.get().findViewById(R.id.inc202_bt_01).performClick();
		assertTrue(new ProjectOps(project.get(), data.db).idByName("Eta") > 0);
	}

	/** A web address without a scheme gets "http://", also when "http" is part of its name. */
	@Test
	public void webLinkWithoutScheme() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ContactList list = new ContactList();
		list.addItem(ContactList.CONTACT_WEBPAGE, "Web", "httpd.acme.test");
		// Runs the action of item 0, the web link just added.
		list.performAction(a, 0);
		assertEquals("http://httpd.acme.test", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
