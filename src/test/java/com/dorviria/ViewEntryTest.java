/*
 * Exercises ViewEntry, the screen for one entry, together with the ListTop rows and shortcuts that
 * open it: stepping, punching in and out, moving the date, menus, attachments, task lists, links,
 * quick creation and shared content. Each test inserts its own rows through DbAdapter or
 * EntryManager, builds activities from the intents they record, and checks both views and database
 * columns. Static helpers drive dialogs, pickers, grids and the attachment gallery, then idle the
 * main looper so posted work runs before the next assertion. Photo, thumbnail and voice files live
 * under MyApp's folders, and the thumbnail and voice folders are created in setUp.
 */
package com.dorviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.britenex.dorviria.mod.task.ListTaskItem;
import com.britenex.dorviria.mod.task.TaskCreator;
import com.britenex.share.mod.recorder.SoundRecorder;
import com.britenex.stubs.media.MediaStubProvider;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.ClientOper;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.Entry;
import com.dorviria.data.EntryManager;
import com.dorviria.data.MediaStore2;
import com.dorviria.data.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewEntryTest {

	/**
	 * One day in milliseconds: 24 x 3600 x 1000 = 86,400,000.
	 */
	public static final long DAY = 24 * 3600 * 1000L;
	/**
	 * The action of the alarm armed by a punch-in with a future start; the punch tests read it
	 * back from the scheduled PendingIntent.
	 */
	static final String AUTO = "com.britenex.timepunchdemz.ACTION_ALARM_AUTO";

	Application app;
	DbAdapter db;
	EntryManager entries;
	ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new DbAdapter(app);
		db.open();
		entries = new EntryManager(app, db);
		// The shadow of the alarm service, which the tests use to read the next scheduled alarm
		// and to check that it was cancelled.
		alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		new File(MyApp.thumbDir).mkdirs();
		new File(MyApp.voiceDir).mkdirs();
		// The media stub lets camera outputs and gallery picks resolve through a content provider
		// inside the test.
		Robolectric.setupContentProvider(MediaStubProvider.class, MediaStubProvider.AUTHORITY);
	}

	@After
	public void tearDown() {
		db.close();
	}

	// ---- fixture

	/** An entry as EditEntry stores it; times are "start~end~break" in ms. */
	long entry(String title, long day, String times, double rate, long project, long client) {
		// Only the time triple carries values here; the mileage triple is left at 0~0~0.
		Entry e = new Entry();
		e.title = title;
		e.createdAt = day;
		e.timeRateUnit = times;
		e.mileRateUnit = "0~0~0";
		e.timeRate = rate;
		e.projectId = project;
		e.clientId = client;
		return entries.insertEntry(e);
	}

	/** ViewEntry as ListTop opens a single entry. */
	ActivityController<ViewEntry> controller(long id) {
		return Robolectric.buildActivity(ViewEntry.class, new Intent(app, ViewEntry.class)
				.putExtra("mExtraNoteIdArray", (long[]) null).putExtra("mExtraNotePosition", -1).putExtra("mExtraId", id)).setup();
	}

	ViewEntry open(long id) {
		return controller(id).get();
	}

	String column(long id, String column) {
		Cursor c = db.queryEventById(new String[] {column}, id);
		// Returns null when no row matches, which the delete tests use to show that a row is gone.
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	/** Name of a task list, null when it is gone. */
	String listName(long id) {
		Cursor c = db.queryEntryById(new String[] {"text01"}, id);
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	/** Number of l002 tag links of an entry, whatever they point at. */
	static int links(DbAdapter db, long id) {
		// Goes to the SQLite handle directly and counts every l002 row whose inte01 is the entry
		// id.
		Cursor c = db.db.query("l002", null, "inte01=?", new String[] {String.valueOf(id)}, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/** Attachment rows of an entry: {type, text02} each. */
	List<List<String>> attachments(long id) {
		// The 0 picks rows owned by an entry, as opposed to the 1 that the recycled-row test uses
		// for a project row with the same parent id. Rows come back in cursor order, and the list
		// assertions depend on that order.
		Cursor c = db.queryItemsByParentAndType(new String[] {"inte02", "text02"}, id, 0);
		List<List<String>> rows = new ArrayList<List<String>>();
		while (c.moveToNext()) rows.add(Arrays.asList(c.getString(0), c.getString(1)));
		c.close();
		return rows;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the newest dialog. */
	static void press(int which) {
		// The click is followed by an idle, so handlers the button posts have run before the
		// caller checks the result.
		latest().getButton(which).performClick();
		idle();
	}

	/** Sets the open time picker fragment as a user would, then OK. */
	public static void pickTime(Activity a, int hour, int minute) {
		// Idling first lets the fragment transaction that shows the picker finish, so that
		// findFragmentByTag can find it.
		idle();
		android.app.TimePickerDialog d = (android.app.TimePickerDialog)
				((DialogFragment) a.getFragmentManager().findFragmentByTag("mTimePickerDialog")).getDialog();
		d.updateTime(hour, minute);
		// The click is skipped if the picker has already closed.
		if (d.isShowing()) d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Sets the open date picker fragment to the day of millis, then OK. */
	public static void pickDate(Activity a, long millis) {
		idle();
		android.app.DatePickerDialog d = (android.app.DatePickerDialog)
				((DialogFragment) a.getFragmentManager().findFragmentByTag("mDatePickerDialog")).getDialog();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		// Only the year, month and day of millis are used, so its time of day has no effect on the
		// picked date.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		if (d.isShowing()) d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Keeps the calendar day of day in the default time zone and sets the time to
	 * hour:minute:00.000; at(day, 9, 30) gives 09:30 on that day.
	 */
	public static long at(long day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Presses a cell of the newest grid dialog (attachment types, ListTop's quick entry). */
	static void pickInGrid(int position) {
		// The grid is looked up inside the newest dialog only, so a grid from an earlier dialog is
		// not used.
		GridView grid = latest().findViewById(R.id.gv_01);
		// The cell view comes straight from the adapter, and its position is also passed as the
		// id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		idle();
	}

	/** Long-presses the gallery cell at position and picks a menu item. */
	static void longPress(ViewEntry view, int position, int item) {
		Gallery gallery = view.findViewById(R.id.ga_01);
		// The context menu is built by hand with ViewEntryContextMenuListener and an
		// AdapterContextMenuInfo for the cell, and the chosen item is then passed to
		// onContextItemSelected.
		ContextMenu menu = new ContextMenuBuilder(view);
		new ViewEntryContextMenuListener(view).onCreateContextMenu(menu, gallery, new AdapterView.AdapterContextMenuInfo(
				gallery.getAdapter().getView(position, null, gallery), position, gallery.getAdapter().getItemId(position)));
		view.onContextItemSelected(menu.findItem(item));
		idle();
	}

	static void tap(ViewEntry view, int position) {
		Gallery gallery = view.findViewById(R.id.ga_01);
		gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, gallery.getAdapter().getItemId(position));
		idle();
	}

	static void writeImage(OutputStream out) throws Exception {
		// A blank 40 x 30 PNG; the details test later looks for these dimensions.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The camera's answer: the picture written where EXTRA_OUTPUT points. */
	void takePhoto(Intent camera) throws Exception {
		// Reads the DATA column behind the EXTRA_OUTPUT URI, so the picture is written to the path
		// ViewEntry gave the camera.
		Cursor output = app.getContentResolver().query((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		output.moveToFirst();
		writeImage(new FileOutputStream(output.getString(0)));
		output.close();
	}

	/** A picture outside the app's folders, where the gallery app keeps it. */
	static File galleryImage(String name) throws Exception {
		// DCIM under storageRoot is outside the app's folders, so attaching a file from there goes
		// through the copy path.
		File file = new File(MyApp.storageRoot + "/DCIM", name);
		file.getParentFile().mkdirs();
		writeImage(new FileOutputStream(file));
		return file;
	}

	/** The gallery's answer for a file: its URI in the media index. */
	Uri indexed(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		values.put(MediaStore.Images.Media.TITLE, file.getName());
		// Inserting into the stub's image table returns the content URI a gallery pick would hand
		// back.
		return app.getContentResolver().insert(MediaStubProvider.IMAGES, values);
	}

	static void waitFor(File file) throws InterruptedException {
		// Waits up to 100 x 50 ms, about 5 s, for a file written by background work; the assertion
		// message is the file's path.
		for (int i = 0; i < 100 && !file.isFile(); i++) Thread.sleep(50);
		assertTrue(file.getPath(), file.isFile());
	}

	// ---- 1. View an entry opened from ListTop's list; step to the next one
	@Test
	public void viewEntryFromListAndStep() {
		long day = at(System.currentTimeMillis(), 8, 0);
		long pjt = db.insertProject("Bridge", "", "Harbour road", 0, 0, 20, 0);
		// The entry runs from 8:00 to 9:30 at rate 20, so the screen should show 1:30 hrs and 1.5
		// x 20 = 30.00.
		long first = entry("First job", day, at(day, 8, 0) + "~" + at(day, 9, 30) + "~0", 20, pjt, -1);
		entry("Second job", day - DAY, "0~0~0", 0, -1, -1);

		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		GridView list = top.findViewById(R.id.gv_01);
		// The list order is not fixed, so the position of First job is found from the adapter ids.
		int pos = list.getAdapter().getItemId(0) == first ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, first);
		ViewEntry view = Robolectric.buildActivity(ViewEntry.class, shadowOf(top).getNextStartedActivity()).setup().get();

		assertEquals("First job", text(view, R.id.tv_body01));
		assertTrue(text(view, R.id.tv_timecontent), text(view, R.id.tv_timecontent).contains("= 1:30 hrs"));
		assertTrue(text(view, R.id.tv_timetotal), text(view, R.id.tv_timetotal).endsWith("30.00"));
		assertEquals(MyApp.currencySymbol + "30.00  \u2022\u2022  1:30 Hr", text(view, R.id.tv_timecontent0));
		TableLayout table = view.findViewById(R.id.tbl_stat);
		assertEquals("Bridge", ((TextView) table.getChildAt(0).findViewById(R.id.shr_tv_02)).getText().toString());

		// The arrow toward the other entry is pressed: next when First job is at position 0,
		// previous otherwise.
		view.findViewById(pos == 0 ? R.id.iv_next : R.id.iv_prev).performClick();
		assertEquals("Second job", text(view, R.id.tv_body01));
		// Second job has 0~0~0 times, so no start is recorded for it.
		assertEquals("Recording not started", text(view, R.id.tv_timecontent0));
	}

	// ---- 2. Punch in and out on ViewEntry
	@Test
	public void punchInAndOut() {
		// The entry is dated 6:00 tomorrow, so a 9:00 start lies in the future and an alarm is
		// armed for it.
		long tomorrow = at(System.currentTimeMillis() + DAY, 6, 0);
		long id = entry("Shift", tomorrow, "0~0~0", 0, -1, -1);
		ViewEntry view = open(id);

		view.findViewById(R.id.iv_punch).performClick();
		pickTime(view, 9, 0);
		// Punching in writes the start into the first field of text07 and sets inte01 to the same
		// time.
		assertEquals(at(tomorrow, 9, 0) + "~0~0", column(id, "text07"));
		assertEquals("" + at(tomorrow, 9, 0), column(id, "inte01"));
		assertTrue(text(view, R.id.tv_timecontent0).startsWith("Started @"));
		assertEquals(at(tomorrow, 9, 0), alarms.peekNextScheduledAlarm().triggerAtTime);
		assertEquals(AUTO, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction());

		view.findViewById(R.id.iv_punch).performClick();
		pickTime(view, 17, 30);
		assertEquals(at(tomorrow, 9, 0) + "~" + at(tomorrow, 17, 30) + "~0", column(id, "text07"));
		// Punching out cancels the pending alarm and hides the punch button.
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals(View.GONE, view.findViewById(R.id.iv_punch).getVisibility());
	}

	// ---- 3. Punch in from list rows: a row view reused for another entry acts on that entry; the
	// clip icon counts the entry's own attachments, not those of a project with the same id
	@Test
	public void punchFromRecycledListRow() {
		long tomorrow = at(System.currentTimeMillis() + DAY, 6, 0);
		long a = entry("Row A", tomorrow, "0~0~0", 0, -1, -1);
		long b = entry("Row B", tomorrow - DAY, "0~0~0", 0, -1, -1);

		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		GridView list = top.findViewById(R.id.gv_01);
		long first = list.getAdapter().getItemId(0);
		long second = first == a ? b : a;
		// A row built with no convertView is reused below for position 1, the way a list recycles
		// rows.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.cb_completed).performClick();
		pickTime(top, 10, 15);
		// The same row view is rebound to the other entry, and its checkbox must now act on that
		// entry.
		list.getAdapter().getView(1, row, list);
		row.findViewById(R.id.cb_completed).performClick();
		pickTime(top, 11, 20);

		// Each entry's start is the picked time on its own day: 10:15 for the first row and 11:20
		// for the second.
		assertEquals(at(first == a ? tomorrow : tomorrow - DAY, 10, 15) + "~0~0", column(first, "text07"));
		assertEquals(at(second == a ? tomorrow : tomorrow - DAY, 11, 20) + "~0~0", column(second, "text07"));

		// A row with owner kind 1 and the same parent id must not show the clip icon; the kind 0
		// row inserted next does show it.
		db.insertItem(second, 1, "Project photo", "p.png", 1);
		assertEquals(View.GONE, list.getAdapter().getView(1, row, list).findViewById(R.id.iv_attach).getVisibility());
		db.insertItem(second, 0, "Entry photo", "e.png", 1);
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, row, list).findViewById(R.id.iv_attach).getVisibility());
	}

	// ---- 4. Change the entry date: the times move with it
	@Test
	public void changeDateMovesTimes() {
		long day = at(System.currentTimeMillis(), 9, 0);
		long id = entry("Moved", day, at(day, 9, 0) + "~" + at(day, 10, 0) + "~0", 0, -1, -1);
		ViewEntry view = open(id);

		view.getWindow().getDecorView().findViewById(R.id.tv_date).performClick();
		// Moving the date three days back carries the 9:00 to 10:00 times to the new day.
		pickDate(view, day - 3 * DAY);

		long moved = at(day - 3 * DAY, 9, 0);
		assertEquals("" + moved, column(id, "inte01"));
		assertEquals(moved + "~" + at(moved, 10, 0) + "~0", column(id, "text07"));
	}

	// ---- 5. Edit and delete from ViewEntry's menu
	@Test
	public void editAndDeleteFromMenu() {
		long id = entry("Doomed", System.currentTimeMillis(), "0~0~0", 0, -1, -1);
		ViewEntry view = open(id);

		// Menu item 1 starts EditEntry with the entry id. Menu item 0 deletes the entry once the
		// positive button is pressed.
		shadowOf(view).clickMenuItem(1);
		Intent edit = shadowOf(view).getNextStartedActivity();
		assertEquals(EditEntry.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, edit.getLongExtra("mExtraId", 0));

		shadowOf(view).clickMenuItem(0);
		press(DialogInterface.BUTTON_POSITIVE);
		// A null _id means the row was removed.
		assertNull(column(id, "_id"));
		assertTrue(view.isFinishing());
	}

	// ---- 6. Attach a camera photo and a gallery image; thumbnails are made in the background
	@Test
	public void attachCameraAndGalleryImage() throws Exception {
		long id = entry("Site visit", System.currentTimeMillis(), "0~0~0", 0, -1, -1);
		ActivityController<ViewEntry> ctl = controller(id);
		ViewEntry view = ctl.get();

		view.findViewById(R.id.iv_add).performClick();
		pickInGrid(0);
		Intent camera = shadowOf(view).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		takePhoto(camera);
		// The activity is paused while the camera result is delivered and then resumed, as when
		// another app returns to it.
		ctl.pause();
		shadowOf(view).receiveResult(camera, Activity.RESULT_OK, null);
		ctl.resume();

		view.findViewById(R.id.iv_add).performClick();
		pickInGrid(1);
		Intent gallery = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The entry id in the name keeps the file apart from those of other tests.
		File original = galleryImage("beach_" + id + ".png");
		ctl.pause();
		shadowOf(view).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(indexed(original)));
		ctl.resume();

		List<List<String>> rows = attachments(id);
		File photo = new File(rows.get(0).get(1));
		// The camera photo is stored with kind 0 and its full photo-folder path. The gallery pick
		// is stored with kind 1 and only its file name.
		assertEquals(Arrays.asList(Arrays.asList("0", MyApp.photoDir + "/" + photo.getName()), Arrays.asList("1", original.getName())), rows);
		assertTrue(photo.length() > 0);
		// The gallery image is copied into the photo folder, and the original stays where it was.
		assertTrue(new File(MyApp.photoDir, original.getName()).isFile());
		assertTrue(original.isFile());
		assertEquals(2, ((Gallery) view.findViewById(R.id.ga_01)).getAdapter().getCount());
		// Thumbnails are written in the background, so the test waits for each one.
		waitFor(new File(MyApp.thumbDir, id + "_" + photo.getName()));
		waitFor(new File(MyApp.thumbDir, id + "_" + original.getName()));
	}

	// ---- Stepping away while the thumbnails of an entry are being made: all of them still get made
	@Test
	public void stepAwayWhileThumbsAreMade() throws Exception {
		// The empty entry comes first, so the album is reached by stepping and can be left again
		// while its thumbnails are still being made.
		long empty = entry("Empty", System.currentTimeMillis(), "0~0~0", 0, -1, -1);
		long id = entry("Album", System.currentTimeMillis(), "0~0~0", 0, -1, -1);
		List<File> thumbs = new ArrayList<File>();
		for (int i = 0; i < 3; i++) {
			File photo = new File(MyApp.photoDir, i + "_" + id + ".png");
			writeImage(new FileOutputStream(photo));
			// The first photo gets kind 0 and the rest get 1, so the album mixes attachment kinds.
			db.insertItem(id, 0, "Photo", photo.getName(), i == 0 ? 0 : 1);
			thumbs.add(new File(MyApp.thumbDir, id + "_" + photo.getName()));
		}
		ViewEntry view = Robolectric.buildActivity(ViewEntry.class, new Intent(app, ViewEntry.class)
				.putExtra("mExtraNoteIdArray", new long[] {empty, id}).putExtra("mExtraNotePosition", 0)).setup().get();
		// Stepping to the album starts thumbnail work. Stepping back as soon as the first
		// thumbnail exists must not stop the rest.
		view.findViewById(R.id.iv_next).performClick();
		waitFor(thumbs.get(0));
		view.findViewById(R.id.iv_prev).performClick();
		for (File thumb : thumbs) waitFor(thumb);
	}

	// ---- 7. Attachment actions: open, send, regenerate thumbnail, details and delete; a missing
	// file gets dialog 14
	@Test
	public void attachmentActions() throws Exception {
		long id = entry("Photos", System.currentTimeMillis(), "0~0~0", 0, -1, -1);
		File kept = new File(MyApp.photoDir, "kept_" + id + ".png");
		writeImage(new FileOutputStream(kept));
		db.insertItem(id, 0, "Kept", kept.getName(), 1);
		// Lost has no file on disk; tapping it later opens the file-not-found dialog.
		db.insertItem(id, 0, "Lost", "lost_" + id + ".png", 1);
		ViewEntry view = open(id);

		tap(view, 0);
		Intent opened = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.fromFile(kept), opened.getData());
		assertEquals("image/png", opened.getType());
		// checkActivities(true) makes startActivity fail when no activity resolves the intent, as
		// on a device with no viewer.
		shadowOf(app).checkActivities(true); // no viewer app: a toast instead of a crash
		tap(view, 0);
		shadowOf(app).checkActivities(false);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Couldn't find the right viewer"));

		// Item 43 sends the file; the started intent wraps the share intent in EXTRA_INTENT, with
		// the file in EXTRA_STREAM.
		longPress(view, 0, 43);
		Intent share = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Arrays.asList(Uri.fromFile(kept)), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		File thumb = new File(MyApp.thumbDir, id + "_" + kept.getName());
		// The first thumbnail has to exist before item 44 is picked, and the thumbnail must exist
		// again afterwards.
		waitFor(thumb);
		longPress(view, 0, 44);
		waitFor(thumb);

		longPress(view, 0, 41);
		String details = ((TextView) latest().findViewById(R.id.tv_content)).getText().toString();
		// The 40 x 30 size written by writeImage appears in the details text.
		assertTrue(details, details.contains("40 x 30"));
		// The neutral button on the details dialog opens a delete confirmation, and its positive
		// button removes both the file and the row.
		press(DialogInterface.BUTTON_NEUTRAL);
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(kept.exists());
		assertEquals(1, attachments(id).size());

		tap(view, 0);
		// Lost is now at position 0. Tapping it opens the not-found dialog, and its neutral button
		// removes the row and the gallery cell.
		assertEquals(view.getString(R.string.noteedit_file_not_found), shadowOf(latest()).getTitle().toString());
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(0, attachments(id).size());
		assertEquals(0, ((Gallery) view.findViewById(R.id.ga_01)).getAdapter().getCount());
	}

	// ---- A gallery cell that showed a photo, reused for a text file, shows the file's details
	@Test
	public void reusedGalleryCellShowsDetails() throws Exception {
		long id = entry("Cells", System.currentTimeMillis(), "0~0~0", 0, -1, -1);
		File photo = new File(MyApp.photoDir, "cell_" + id + ".png");
		writeImage(new FileOutputStream(photo));
		// The thumbnail is ready in advance, so the photo cell can load it and hide its title.
		writeImage(new FileOutputStream(new File(MyApp.thumbDir, id + "_" + photo.getName())));
		db.insertItem(id, 0, "Photo", photo.getName(), 0);
		db.insertItem(id, 0, "Notes", "notes.txt", 5);
		Gallery gallery = open(id).findViewById(R.id.ga_01);
		View cell = gallery.getAdapter().getView(0, null, gallery);
		TextView title = cell.findViewById(R.id.tv_title);
		// The title is hidden while the cell shows the photo. Rebinding the cell to the kind 5
		// text file must bring the title back with the file name.
		ViewProjectTest.waitFor(() -> title.getVisibility() == View.GONE);
		gallery.getAdapter().getView(1, cell, gallery);
		ViewProjectTest.waitFor(() -> title.getText().toString().startsWith("notes.txt"));
		assertEquals(View.VISIBLE, title.getVisibility());
	}

	// ---- 8. New task list from an entry: linked and opened
	@Test
	public void newTaskListFromEntry() {
		long id = entry("Planning", System.currentTimeMillis(), "0~0~0", 0, -1, -1);
		ViewEntry view = open(id);

		view.findViewById(R.id.iv_add).performClick();
		// Grid cell 6 starts a new task list. The first positive press leads to a dialog where the
		// list is named.
		pickInGrid(6);
		press(DialogInterface.BUTTON_POSITIVE);
		((EditText) latest().findViewById(R.id.et_01)).setText("Shopping");
		press(DialogInterface.BUTTON_POSITIVE);

		Intent list = shadowOf(view).getNextStartedActivity();
		assertEquals(ListTaskItem.class.getName(), list.getComponent().getClassName());
		// The new list's id is passed in mSelectedHeaderId and is also stored as the attachment
		// text with kind 6.
		long listId = list.getLongExtra("mSelectedHeaderId", -1);
		assertEquals("Shopping", listName(listId));
		assertEquals(Arrays.asList(Arrays.asList("6", "" + listId)), attachments(id));
	}

	// ---- 9. Links: the client's phone is dialled from dialog 50
	@Test
	public void linksDialClientPhone() {
		// The third argument holds 5550100, and the links dialog lists it as Phone1.
		long cln = new ClientOper(app, db).insertRow("Acme", "", "5550100", "", "", "", "");
		ViewEntry view = open(entry("Call", System.currentTimeMillis(), "0~0~0", 0, -1, cln));

		assertEquals(View.VISIBLE, view.findViewById(R.id.iv_weblink).getVisibility());
		view.findViewById(R.id.iv_weblink).performClick();
		assertEquals("Phone1: 5550100", latest().getListView().getAdapter().getItem(0).toString());
		shadowOf(latest()).clickOnItem(0);
		Intent dial = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());
	}

	// ---- 10. Quick create from ListTop: the gallery opens first, the pick creates the entry
	@Test
	public void quickCreateWithImage() throws Exception {
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		// Menu item 1 and then grid cell 3 ask for a quick entry with an image. ViewEntry starts
		// the gallery pick before any entry exists.
		shadowOf(top).clickMenuItem(1);
		pickInGrid(3);
		ActivityController<ViewEntry> ctl = Robolectric.buildActivity(ViewEntry.class, shadowOf(top).getNextStartedActivity()).setup();
		ViewEntry view = ctl.get();
		Intent gallery = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());

		ctl.pause();
		shadowOf(view).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(indexed(galleryImage("quick.png"))));
		ctl.resume();

		// The entry is created by the pick. It is titled Image, has a kind 1 attachment and has no
		// tag link.
		assertEquals("Image", column(view.mItemId, "text01"));
		assertEquals("1", attachments(view.mItemId).get(0).get(0));
		assertEquals(0, links(db, view.mItemId));
		assertEquals("Image", text(view, R.id.tv_body01));
	}

	// ---- 11. Shared image: a new entry with a copy attached; deleting it keeps the original
	@Test
	public void sharedImageCreatesEntryWithCopy() throws Exception {
		File original = galleryImage("shared.png");
		// The subject becomes the title in text01 and the text becomes the note in text04.
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_SUBJECT, "Receipt")
				.putExtra(Intent.EXTRA_TEXT, "Lunch").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(original));
		ViewEntry view = Robolectric.buildActivity(ViewEntry.class, send.setClass(app, ViewEntry.class)).setup().get();

		long id = view.mItemId;
		assertEquals("Receipt", column(id, "text01"));
		assertEquals("Lunch", column(id, "text04"));
		// resolvePath with kind 1 turns the stored name into a file path in the photo folder.
		File copy = new File(MediaStore2.resolvePath(1, attachments(id).get(0).get(1)));
		assertEquals(MyApp.photoDir, copy.getParent());
		assertTrue(copy.isFile());

		// Deleting the attachment removes only the copy; the shared original stays.
		longPress(view, 0, 42);
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(copy.exists());
		assertTrue(original.isFile());
	}

	// ---- Shared image from a provider without a title column: the copy is attached
	@Test
	public void sharedImageWithoutTitleColumn() throws Exception {
		final File original = galleryImage("scan.png");
		// This provider returns DISPLAY_NAME and DATA but no TITLE column, and the import still
		// has to find and copy the file.
		ShadowContentResolver.registerProviderInternal("gallery", new MediaStubProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA});
				c.addRow(new Object[] {"Scan", original.getPath()});
				return c;
			}
		});
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://gallery/1"));
		ViewEntry view = Robolectric.buildActivity(ViewEntry.class, send.setClass(app, ViewEntry.class)).setup().get();
		assertTrue(new File(MediaStore2.resolvePath(1, attachments(view.mItemId).get(0).get(1))).isFile());
	}

	// ---- Punch rules: no reminder when switched off; a start earlier today posts the ongoing
	// "Work started." notice at once and the stop removes it; a later start arms the AUTO alarm,
	// whose broadcast posts that notice, and deleting the entry removes both
	@Test
	public void punchReminderRules() throws Exception {
		NotificationManager notices = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		long tomorrow = at(System.currentTimeMillis() + DAY, 6, 0);

		// With reminders off, a future punch-in arms no alarm. The flag is switched back on before
		// the next case.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_rem_multi_enabled", false).commit();
		ViewEntry off = open(entry("Off", tomorrow, "0~0~0", 0, -1, -1));
		off.findViewById(R.id.iv_punch).performClick();
		pickTime(off, 9, 0);
		assertNull(alarms.peekNextScheduledAlarm());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_rem_multi_enabled", true).commit();

		// An entry dated today at 0:00 with a start of 0:01, which has normally passed, so the
		// notice is posted at once instead of an alarm being armed.
		long today = entry("Today", at(System.currentTimeMillis(), 0, 0), "0~0~0", 0, -1, -1);
		ViewEntry view = open(today);
		view.findViewById(R.id.iv_punch).performClick();
		pickTime(view, 0, 1);
		// Notices are read back under the entry id plus 20000; entry 7 would use 20007.
		Notification started = shadowOf(notices).getNotification((int) today + 20000);
		assertEquals("Work started.", shadowOf(started).getContentText().toString());
		assertTrue((started.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		view.findViewById(R.id.iv_punch).performClick();
		pickTime(view, 0, 2);
		assertNull(shadowOf(notices).getNotification((int) today + 20000));

		long later = entry("Later", tomorrow, "0~0~0", 0, -1, -1);
		ViewEntry next = open(later);
		next.findViewById(R.id.iv_punch).performClick();
		pickTime(next, 8, 0);
		// Sending the alarm's PendingIntent by hand delivers the AUTO broadcast that posts the
		// notice.
		alarms.peekNextScheduledAlarm().operation.send();
		idle();
		assertEquals("Work started.", shadowOf(shadowOf(notices).getNotification((int) later + 20000)).getContentText().toString());
		shadowOf(next).clickMenuItem(0);
		press(DialogInterface.BUTTON_POSITIVE);
		assertNull(alarms.peekNextScheduledAlarm());
		assertNull(shadowOf(notices).getNotification((int) later + 20000));
	}

	// ---- Media import: files already in the app's photo or voice folder are attached in place,
	// others are copied in; with no system recorder the app's own SoundRecorder takes over
	@Test
	public void importCopiesOnlyFromOutsideAppFolders() throws Exception {
		long id = entry("Media", System.currentTimeMillis(), "0~0~0", 0, -1, -1);
		ViewEntry view = open(id);
		File inPlace = new File(MyApp.photoDir, "local_" + id + ".png");
		writeImage(new FileOutputStream(inPlace));
		// The photo folder's file count before the pick; attaching a file in place must leave it
		// unchanged.
		int photos = new File(MyApp.photoDir).list().length;

		view.findViewById(R.id.iv_add).performClick();
		pickInGrid(1);
		shadowOf(view).receiveResult(shadowOf(view).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(indexed(inPlace)));
		assertEquals(photos, new File(MyApp.photoDir).list().length);

		// With checking on, no system recorder resolves, so ViewEntry starts SoundRecorder with a
		// target file in the voice folder.
		shadowOf(app).checkActivities(true);
		view.findViewById(R.id.iv_add).performClick();
		pickInGrid(3);
		Intent recorder = shadowOf(view).getNextStartedActivity();
		assertEquals(SoundRecorder.class.getName(), recorder.getComponent().getClassName());
		File voice = new File(recorder.getStringExtra("mExtraVoiceFile"));
		assertEquals(MyApp.voiceDir, voice.getParent());
		Files.write(voice.toPath(), new byte[] {1});
		shadowOf(view).receiveResult(recorder, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(voice)));
		shadowOf(app).checkActivities(false);

		// A file under Music is outside the app's folders, so it is copied into the voice folder
		// under its own name.
		File song = new File(MyApp.storageRoot + "/Music", "song_" + id + ".mp3");
		song.getParentFile().mkdirs();
		Files.write(song.toPath(), new byte[] {1, 2, 3});
		view.findViewById(R.id.iv_add).performClick();
		pickInGrid(4);
		shadowOf(view).receiveResult(shadowOf(view).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));

		// Files attached in place keep their full paths. The copied song is stored by name only.
		assertEquals(Arrays.asList(Arrays.asList("1", inPlace.getPath()), Arrays.asList("3", voice.getPath()),
				Arrays.asList("4", song.getName())), attachments(id));
		assertTrue(new File(MyApp.voiceDir, song.getName()).isFile());
	}

	// ---- Quick camera entry from ListTop's shortcut bar (no tag given): a cancelled camera leaves
	// no entry; a photo makes the entry with no tag link
	@Test
	public void quickCameraFromShortcut() throws Exception {
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		// openScreen(19) leads to a ViewEntry that starts the camera at once. Cancelling it
		// finishes the screen and creates no entry, so mItemId stays -1.
		top.openScreen(19);
		ViewEntry cancelled = Robolectric.buildActivity(ViewEntry.class, shadowOf(top).getNextStartedActivity()).setup().get();
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
		assertEquals(-1, cancelled.mItemId);

		top.openScreen(19);
		ViewEntry view = Robolectric.buildActivity(ViewEntry.class, shadowOf(top).getNextStartedActivity()).setup().get();
		Intent camera = shadowOf(view).getNextStartedActivity();
		takePhoto(camera);
		shadowOf(view).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("Camera", column(view.mItemId, "text01"));
		assertEquals(0, links(db, view.mItemId));
	}

	// ---- Shared content: an image from the app's private data folder is refused
	@Test
	public void sharedPrivateImageRefused() throws Exception {
		// A file in the app's private files folder, offered through a share, must not be imported.
		File secret = new File(app.getFilesDir(), "secret.png");
		writeImage(new FileOutputStream(secret));
		Intent image = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(secret));
		ViewEntry refused = Robolectric.buildActivity(ViewEntry.class, image.setClass(app, ViewEntry.class)).setup().get();
		assertEquals(0, attachments(refused.mItemId).size());
		// The refusal is shown as a toast that carries error 403.
		assertEquals("Error 403\nCannot import image!", ShadowToast.getTextOfLatestToast());
	}

	// ---- Deleting a task-list link (dialog 12): "link" keeps the list, "all" deletes it too
	@Test
	public void deleteLinkOrAll() {
		long id = entry("Lists", System.currentTimeMillis(), "0~0~0", 0, -1, -1);
		long kept = new TaskCreator(app, db).create("Kept list", 1);
		long gone = new TaskCreator(app, db).create("Gone list", 2);
		// Task-list ids are stored as the attachment text with kind 6.
		db.insertItem(id, 0, "Task", "" + kept, 6);
		db.insertItem(id, 0, "Task", "" + gone, 6);
		ViewEntry view = open(id);

		// Item 42 asks how to delete the link. The positive button removes only the link and keeps
		// the list; the neutral button removes the link and the list.
		longPress(view, 0, 42);
		press(DialogInterface.BUTTON_POSITIVE);
		longPress(view, 0, 42);
		press(DialogInterface.BUTTON_NEUTRAL);

		assertEquals(0, attachments(id).size());
		assertEquals("Kept list", listName(kept));
		assertNull(listName(gone));
	}
}
