/*
 * Drives the task-list screens with helpers imported from ExpenseListTest. openHeaderWithList
 * reaches ListTaskHeader from ListTop and makes one list, and saveTask fills in and saves the task
 * dialog. remindAndFire sets a reminder through AlarmPickr and then sends the scheduled
 * PendingIntent right away. Tests check done counts in summaries, what a reminder opens, and the
 * CSV written by the share menu and by PrefExport1.
 */
package com.britenex.dorviria.mod.task;

import static com.britenex.dorviria.mod.expn.ExpenseListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.britenex.dorviria.mod.alarm.AlarmAlert;
import com.britenex.dorviria.mod.alarm.AlarmPickr;
import com.dorviria.PrefExport1;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MyApp;
import com.britenex.timepunchdemz.R;
import com.dorviria.ListTop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** Task lists, their tasks and reminders (issue 8), from ListTop's menu 31 and from the export settings. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

	/** ListTop's menu 31, the screen it starts, and a new list made with its menu "New". */
	static ListTaskHeader openHeaderWithList(String name) {
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		shadowOf(top).clickMenuItem(31);
		ListTaskHeader h = Robolectric.buildActivity(ListTaskHeader.class, shadowOf(top).getNextStartedActivity()).setup().get();
		// Menu item 0 opens the New dialog, and its positive button saves the typed name.
		shadowOf(h).clickMenuItem(0);
		h.nameInput.setText(name);
		latest().getActionButton(DialogAction.POSITIVE).performClick();
		// Idles so the list shows the new row before callers tap it.
		idle();
		return h;
	}

	static void saveTask(ListTaskItem it, String name, boolean done) {
		it.nameInput.setText(name);
		// doneInput is the done checkbox; its state is saved together with the name.
		it.doneInput.setChecked(done);
		latest().getActionButton(DialogAction.POSITIVE).performClick();
	}

	@Test
	public void taskListsAndDoneState() {
		ListTaskHeader h = openHeaderWithList("Chores");
		tap(h, 0);
		ListTaskItem it = Robolectric.buildActivity(ListTaskItem.class, shadowOf(h).getNextStartedActivity()).setup().get();
		assertEquals("Chores", it.getTitle().toString());
		shadowOf(it).clickMenuItem(0);
		saveTask(it, "Buy milk", false);
		shadowOf(it).clickMenuItem(0);
		saveTask(it, "Call", true);
		// The summary ends in done/total: one of two tasks done gives (1/2).
		assertTrue(it.summaryView.getText().toString().endsWith("(1/2)"));

		tap(it, 0);
		assertEquals("Buy milk", it.nameInput.getText().toString());
		assertFalse(it.doneInput.isChecked());
		saveTask(it, "Buy milk", true);
		// Marking the first task done as well gives (2/2).
		assertTrue(it.summaryView.getText().toString().endsWith("(2/2)"));
		// back in the lists, the row tells how many tasks are done
		h.cursor.requery();
		idle();
		String row = ((TextView) ((ListView) h.findViewById(R.id.lv_01)).getChildAt(0).findViewById(R.id.tv_01)).getText().toString();
		assertTrue(row, row.startsWith("Chores ") && row.endsWith(" (2/2)"));
	}

	/** Long press 106 -> AlarmPickr: the reminder type, tomorrow, Set; then the alarm goes off. */
	static void remindAndFire(ListTaskHeader h, int type) throws Exception {
		contextItem(h, 0, 6);
		AlarmPickr p = Robolectric.buildActivity(AlarmPickr.class, shadowOf(h).getNextStartedActivity()).setup().get();
		p.findViewById(R.id.tv_choice1).performClick();
		idle();
		AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
		// type is the row in the reminder-type list: 0 leads to a notification and 1 to
		// AlarmAlert, as the two tests below show.
		types.getListView().performItemClick(null, type, type);
		p.findViewById(R.id.tv_choice2).performClick();
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Tomorrow's date keeps the alarm in the future whatever time the test runs.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		p.findViewById(R.id.inc202_bt_02).performClick();

		AlarmManager am = (AlarmManager) h.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// The scheduled PendingIntent carries the task-alarm action.
		assertEquals("com.britenex.timepunchdemz.ACTION_ALARM_TASK", shadowOf(alarm.operation).getSavedIntent().getAction());
		// Sending it now does what the alarm would do when it goes off.
		alarm.operation.send();
		idle();
	}

	@Test
	public void reminderReopensTaskList() throws Exception {
		ListTaskHeader h = openHeaderWithList("Chores");
		h.cursor.moveToFirst();
		long id = h.cursor.getLong(0);
		remindAndFire(h, 0);
		NotificationManager nm = (NotificationManager) h.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the list id plus 10000, so list 1 gives 10001, with a null tag.
		Notification n = shadowOf(nm).getNotification(null, (int) id + 10000);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		ListTaskItem it = Robolectric.buildActivity(ListTaskItem.class, open).setup().get();
		assertEquals("Chores", it.getTitle().toString());
	}

	@Test
	public void alarmReminderOpensAlertThenList() throws Exception {
		ListTaskHeader h = openHeaderWithList("Chores");
		remindAndFire(h, 1);
		// The alert is started from the application, so the intent is read there and not from the
		// header.
		Intent alert = shadowOf(h.getApplication()).getNextStartedActivity();
		assertEquals(AlarmAlert.class.getName(), alert.getComponent().getClassName());
		AlarmAlert a = Robolectric.buildActivity(AlarmAlert.class, alert).setup().get();
		// The alert's button opens the task list.
		a.findViewById(R.id.inc202_bt_02).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		ListTaskItem it = Robolectric.buildActivity(ListTaskItem.class, open).setup().get();
		assertEquals("Chores", it.getTitle().toString());
	}

	@Test
	public void taskExportAndDuplicate() throws Exception {
		ListTaskHeader h = openHeaderWithList("Chores");
		h.cursor.moveToFirst();
		// Adds one task whose done value is 1.
		h.dataSource.createEntryAt(h.cursor.getLong(0), "Buy milk", 1, System.currentTimeMillis());
		contextItem(h, 0, 4);
		// Share row 0 writes the CSV to MyApp.exportDir.
		pick(latest(), 0);
		waitForToast(h.getString(R.string.share_m_exp1_sdcard_success));
		File csv = new File(MyApp.exportDir, h.exportFileName);
		assertTrue(csv.getName().matches("Task_\\d{8}_\\d{6}\\.csv"));
		String text = new String(Files.readAllBytes(csv.toPath()));
		// Each row ends with the quoted task and its done value, here "Buy milk",1.
		assertTrue(text, text.startsWith("List,Date,Task,Done\n\"Chores\",") && text.endsWith(",\"Buy milk\",1\n"));

		// Context index 3 duplicates the list; the copy appears at position 1.
		contextItem(h, 0, 3);
		h.cursor.moveToPosition(1);
		Cursor copy = h.dataSource.queryItems(h.cursor.getLong(0), "_id");
		assertTrue(copy.moveToFirst());
		// Column 2 of the copied task holds done, which is still 1.
		assertEquals(1, copy.getInt(2));
	}

	/** Settings, export: source Tasks (1) as CSV writes every task list to one Task_ file. */
	@Test
	public void settingsExportWritesAllTaskLists() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		DbAdapter db = new DbAdapter(ctx);
		db.open();
		TaskCreator tasks = new TaskCreator(ctx, db);
		// Two lists: Chores with a done task (Call, 1) and Garden with an open one (Mow, 0).
		tasks.createEntryAt(tasks.create("Chores", 0), "Call", 1, 0);
		tasks.createEntryAt(tasks.create("Garden", 0), "Mow", 0, 0);
		db.close();
		PrefExport1 e = Robolectric.buildActivity(PrefExport1.class, new Intent().putExtra("mExtraExportTarget", 0)).setup().get();
		((Spinner) e.findViewById(R.id.sp_01)).setSelection(1);
		((Spinner) e.findViewById(R.id.sp_02)).setSelection(1);
		// Idles so the spinners' selection listeners run before the export button is pressed.
		idle();
		e.findViewById(R.id.inc202_bt_01).performClick();
		waitForToast("Exported: ");
		// The text after "Exported: " in the toast is the path of the written file.
		File f = new File(ShadowToast.getTextOfLatestToast().substring("Exported: ".length()));
		assertTrue(f.getName().matches("Task_\\d{8}_\\d{6}\\.csv"));
		String text = new String(Files.readAllBytes(f.toPath()));
		assertTrue(text, text.startsWith("List,Date,Task,Done\n") && text.contains("\"Call\",1\n") && text.contains("\"Mow\",0\n"));
	}
}
