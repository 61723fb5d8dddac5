/*
 * Drives templates end to end: ListTop's template shortcut opens PrefTemplate, whose list and
 * menus open EditTemplate, and the database is checked after each save or delete. Setup reuses
 * ViewProjectTest's data and adds two tags. Helpers such as follow, choose, button and pick come
 * from ViewProjectTest's static imports. The tests count rows with text05='M' in f001 as templates
 * and read their tag links from l002.
 */
package com.dorviria;

import static com.dorviria.EditProjectClientTest.text;
import static com.dorviria.EditProjectClientTest.type;
import static com.dorviria.ViewProjectTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.britenex.timepunchdemz.R;
import com.dorviria.data.ClientOper;
import com.dorviria.data.Entry;
import com.dorviria.data.EntryManager;
import com.dorviria.data.ProjectLists;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Templates (issue 7, job 4): ListTop's Template shortcut -> PrefTemplate -> EditTemplate. */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {
	final ViewProjectTest data = new ViewProjectTest();
	long red, blue;

	/** The projects and entries of ViewProjectTest (Alpha: Main St, 20/hr, 0.5/mile), tags red and blue, e1 tagged red. */
	@Before
	public void setUp() {
		// The other class's setUp is called by hand, because JUnit runs only this class's @Before
		// on this instance.
		data.setUp();
		ProjectLists tags = new ProjectLists(RuntimeEnvironment.getApplication(), data.db);
		red = tags.getOrInsert(2, "red");
		blue = tags.getOrInsert(2, "blue");
		// This link belongs to an ordinary entry, and it is the one l002 row left at the end of
		// templates() after the template and its blue link are deleted.
		data.db.insertLink(data.e1, red);
	}

	static ActivityController<PrefTemplate> openTemplates() {
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		ViewGroup bar = (ViewGroup) top.findViewById(R.id.ll_sc_l);
		// Every shortcut in the bar is checked, and the image button of the one labelled with the
		// template string is clicked.
		for (int i = 0; i < bar.getChildCount(); i++)
			if (top.getString(R.string.shortcut_s_template).equals(((TextView) bar.getChildAt(i).findViewById(R.id.tv_text)).getText().toString()))
				bar.getChildAt(i).findViewById(R.id.ib_image).performClick();
		// Robolectric records the started intent but does not create the activity, so the intent
		// is fed to a new controller.
		return Robolectric.buildActivity(PrefTemplate.class, next(top, PrefTemplate.class)).setup();
	}

	@Test
	public void templates() {
		long acme = new ClientOper(RuntimeEnvironment.getApplication(), data.db).insertName("Acme");
		ActivityController<PrefTemplate> list = openTemplates();
		ListView lv = (ListView) list.get().findViewById(R.id.lv_01);
		// The fixture has ordinary entries but no template yet, so the list starts empty.
		assertEquals(0, lv.getCount());

		shadowOf(list.get()).clickMenuItem(0); // new
		EditTemplate edit = follow(list.get(), EditTemplate.class);
		// For a new template the second button is hidden; on an existing template it is shown, and
		// later in this test it deletes.
		assertEquals(View.GONE, edit.findViewById(R.id.inc202_bt_02).getVisibility());
		BulkEditTest.hints(edit, new int[]{R.id.bt_pjt, R.id.bt_cln, R.id.bt_tag}, "Project", "Client", "Tag");
		type(edit, R.id.et_ttitle, "Standard");
		type(edit, R.id.et_note, "site visit");
		edit.findViewById(R.id.bt_pjt).performClick();
		choose("Alpha");
		// Choosing Alpha fills in the location and both rates from the project: Main St, 20.0 and
		// 0.5.
		assertEquals("Main St|20.0|0.5", text(edit, R.id.et_loc) + "|" + text(edit, R.id.et_ratehr) + "|" + text(edit, R.id.et_ratemile));
		edit.findViewById(R.id.bt_cln).performClick();
		choose("Acme");
		edit.findViewById(R.id.bt_tag).performClick();
		choose("blue");
		edit.findViewById(R.id.inc202_bt_01).performClick();
		assertTrue(edit.isFinishing());
		// The saved row holds the title, the note, the Alpha and Acme ids in inte03 and inte04,
		// and the location and rates copied from the project.
		assertEquals(1, data.count("f001", "text05='M' AND text01='Standard' AND text04='site visit' AND inte03=?"
				+ " AND inte04=? AND text03='Main St' AND real01=20 AND real02=0.5", data.alpha, acme));
		assertEquals(1, data.count("l002", "inte02=? AND inte01 IN (SELECT _id FROM f001 WHERE text05='M')", blue));

		// The pause and resume make the screen show the list again, and it now holds the saved
		// template.
		list.pause().resume();
		lv = (ListView) list.get().findViewById(R.id.lv_01);
		assertEquals(1, lv.getCount());
		shadowOf(lv).performItemClick(0);
		edit = follow(list.get(), EditTemplate.class);
		assertEquals("Standard", text(edit, R.id.et_ttitle));
		edit.findViewById(R.id.inc202_bt_02).performClick(); // delete: dialog 3
		button(DialogInterface.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		assertEquals(0, data.count("f001", "text05='M'"));
		// After the delete only e1's red link remains, and the four fixture rows are still in
		// f001.
		assertEquals(1, data.count("l002", null));
		assertEquals(4, data.count("f001", null));
	}

	/** Rules: the list menu is titled with the name; saving an old template replaces its project and tags; delete from the list. */
	@Test
	public void listMenuAndUpdate() {
		EntryManager entries = new EntryManager(RuntimeEnvironment.getApplication(), data.db);
		Entry t = new Entry();
		t.title = "Standard";
		t.projectId = data.alpha;
		long id = entries.insertTemplateEntry(t);
		entries.addTag(id, red);

		ActivityController<PrefTemplate> list = openTemplates();
		ListView lv = (ListView) list.get().findViewById(R.id.lv_01);
		assertTrue(lv.getChildAt(0).performLongClick());
		assertEquals("Standard", title());
		pick(0); // edit
		EditTemplate edit = follow(list.get(), EditTemplate.class);
		edit.findViewById(R.id.bt_cln).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No client found."));
		edit.findViewById(R.id.bt_pjt).performClick();
		// The neutral button leaves the template without a project, and it is then saved as -1 in
		// inte03.
		button(DialogInterface.BUTTON_NEUTRAL); // no project
		edit.findViewById(R.id.bt_tag).performClick();
		choose("red");
		// Red is picked and then blue. The saved template ends with a single link, and that link
		// is blue, as the assertions below check.
		choose("blue");
		edit.findViewById(R.id.inc202_bt_01).performClick();
		assertEquals(1, data.count("f001", "_id=? AND text05='M' AND inte03=-1", id));
		assertEquals(1, data.count("l002", "inte01=?", id));
		assertEquals(1, data.count("l002", "inte01=? AND inte02=?", id, blue));

		list.pause().resume();
		// Idling lets queued work on the main looper run before the row view is read.
		idle();
		lv = (ListView) list.get().findViewById(R.id.lv_01);
		// Context item 1 asks for confirmation, and the positive button deletes the template from
		// the list.
		contextMenu(lv.getChildAt(0), 1); // delete: dialog 2
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, data.count("f001", "text05='M'"));
		assertEquals(0, lv.getCount());
		assertEquals(4, data.count("f001", null));
	}
}
