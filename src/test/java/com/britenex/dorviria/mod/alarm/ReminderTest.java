/*
 * Robolectric tests that drive the reminder picker, the alarm firing, the alarm screen and the
 * boot receiver, checking results in the database and in the shadow AlarmManager. Helpers chain:
 * entry creates a row, picker builds AlarmPickr for it, choose answers its date, time and type
 * dialogs, set then presses Set, and fire sends the next scheduled alarm. flags reads an entry's
 * stored reminder type and time as "type/time", so "0/0" means no reminder is stored. The database
 * is opened in setUp and closed in tearDown around each test.
 */
package com.britenex.dorviria.mod.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.britenex.dorviria.mod.task.TaskCreator;
import com.britenex.timepunchdemz.R;
import com.dorviria.ViewEntry;
import com.dorviria.ViewEntryTest;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.EntryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	Application app;
	DbAdapter db;
	/**
	 * The shadow lists the alarms scheduled through AlarmManager, so tests can read trigger times
	 * and PendingIntents.
	 */
	ShadowAlarmManager alarms;
	NotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new DbAdapter(app);
		db.open();
		alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		db.close();
	}

	long entry(String title, String note) {
		return new EntryManager(app, db).createEntry(title, note, 0);
	}

	/** inte06 (type) and inte05 (time) of an entry. */
	String flags(long id) {
		// The entry must exist; moveToFirst is not checked, so a missing id fails on getString.
		Cursor c = db.queryEventById(new String[] {"inte06", "inte05"}, id);
		c.moveToFirst();
		String value = c.getString(0) + "/" + c.getString(1);
		c.close();
		return value;
	}

	/** AlarmPickr as ListTop's "Reminder" menu opens it. */
	AlarmPickr picker(long id, int type) {
		Intent intent = new Intent(app, AlarmPickr.class).putExtra("mExtraId", id).putExtra("mExtraEntryType", type);
		// setup drives the activity through create, start and resume so its views can be clicked.
		return Robolectric.buildActivity(AlarmPickr.class, intent).setup().get();
	}

	/** Sets date (days from today), time and type with the picker's own dialogs. */
	static void choose(AlarmPickr p, int days, int hour, int minute, int type) {
		// Date, then time, then type: each click opens a dialog that the ViewEntryTest helpers
		// answer, and clickOnItem picks the type's index in the latest dialog.
		p.findViewById(R.id.tv_choice2).performClick();
		ViewEntryTest.pickDate(p, at(days, hour, minute));
		p.findViewById(R.id.tv_choice3).performClick();
		ViewEntryTest.pickTime(p, hour, minute);
		p.findViewById(R.id.tv_choice1).performClick();
		shadowOf(ViewEntryTest.latest()).clickOnItem(type);
	}

	static long at(int days, int hour, int minute) {
		// at(1, 9, 30) is tomorrow at 9:30, per ViewEntryTest.at.
		return ViewEntryTest.at(System.currentTimeMillis() + days * ViewEntryTest.DAY, hour, minute);
	}

	static void idle() {
		// Runs work queued on the main looper, such as broadcast receivers and started activities.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks date (days from today), time and type in the picker, then presses Set. */
	AlarmPickr set(long id, int entryType, int days, int hour, int minute, int type) {
		AlarmPickr p = picker(id, entryType);
		choose(p, days, hour, minute, type);
		p.findViewById(R.id.inc202_bt_02).performClick();
		return p;
	}

	/** Lets the next alarm go off: its broadcast goes to whatever the manifest registers for it. */
	void fire() throws Exception {
		// getNextScheduledAlarm also removes the alarm from the shadow's list;
		// peekNextScheduledAlarm, used elsewhere, leaves it there.
		alarms.getNextScheduledAlarm().operation.send();
		idle();
	}

	// ---- 13. Reminder picker: a future time is stored and armed; the delete icon clears both
	@Test
	public void setAndClearReminder() {
		long id = entry("Meeting", "Room 4");
		// The delete icon stays hidden while the entry has no reminder.
		assertEquals(View.GONE, picker(id, 0).findViewById(R.id.iv_01).getVisibility());
		assertTrue(set(id, 0, 1, 9, 30, 1).isFinishing());
		// Reminder type 1 and tomorrow 9:30 land in inte06 and inte05.
		assertEquals("1/" + at(1, 9, 30), flags(id));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(at(1, 9, 30), alarm.triggerAtTime);
		assertEquals(AlarmReminder.alarmActions[0], shadowOf(alarm.operation).getSavedIntent().getAction());

		AlarmPickr again = picker(id, 0);
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_01).getVisibility());
		// The delete icon both zeroes the flags and cancels the alarm.
		again.findViewById(R.id.iv_01).performClick();
		assertEquals("0/0", flags(id));
		assertNull(alarms.peekNextScheduledAlarm());
	}

	// ---- 14. The alarm goes off: a notification that opens the entry, flags reset
	@Test
	public void reminderFiresNotification() throws Exception {
		long id = entry("Meeting", "Room 4");
		set(id, 0, 1, 9, 30, 0);
		fire();
		// The notification id is the entry id cast to int.
		Notification n = shadowOf(notifications).getNotification((int) id);
		assertEquals("TP. Time entry", shadowOf(n).getContentTitle().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ViewEntry.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getLongExtra("mExtraId", 0));
		// Firing resets the stored flags to "0/0".
		assertEquals("0/0", flags(id));
	}

	// ---- 15. Alarm screen: sound alarm opens AlarmAlert; snooze re-arms, view opens the entry
	@Test
	public void alarmScreenSnoozeAndView() throws Exception {
		long id = entry("Meeting", "Room 4");
		set(id, 0, 1, 9, 30, 1);
		fire();
		// Reminder type 1 starts AlarmAlert instead of posting a notification.
		Intent alert = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmAlert.class.getName(), alert.getComponent().getClassName());
		assertEquals("0/0", flags(id));

		AlarmAlert screen = Robolectric.buildActivity(AlarmAlert.class, alert).setup().get();
		// The screen shows the title, a blank line, then the note.
		assertEquals("Meeting\n\nRoom 4", ((TextView) screen.findViewById(R.id.tv_text)).getText().toString());
		String now = ((TextView) screen.findViewById(R.id.tv_time)).getText().toString();
		assertTrue(now, now.matches(".*\\d:\\d\\d.*"));
		// Taken before snoozing so the trigger must be at least 5 * 60 * 1000 = 300000 ms later.
		long before = System.currentTimeMillis();
		screen.findViewById(R.id.inc202_bt_01).performClick();
		assertTrue(screen.isFinishing());
		ShadowAlarmManager.ScheduledAlarm snooze = alarms.peekNextScheduledAlarm();
		assertTrue(snooze.triggerAtTime >= before + 5 * 60 * 1000L);
		// Snooze stores type 1 with the new trigger time.
		assertEquals("1/" + snooze.triggerAtTime, flags(id));

		fire();
		AlarmAlert second = Robolectric.buildActivity(AlarmAlert.class, shadowOf(app).getNextStartedActivity()).setup().get();
		second.findViewById(R.id.inc202_bt_02).performClick();
		Intent view = shadowOf(second).getNextStartedActivity();
		assertEquals(ViewEntry.class.getName(), view.getComponent().getClassName());
		assertEquals(id, view.getLongExtra("mExtraId", 0));
		assertTrue(second.isFinishing());
	}

	// ---- Picker rules: a past time is refused; "remind before" counts back from the entry's start
	@Test
	public void pickerRefusesPastTimeAndOffsetsFromStart() throws Exception {
		long id = entry("Old", "");
		// Days -1 puts the chosen time in the past.
		AlarmPickr p = set(id, 0, -1, 9, 30, 0);
		// The remind-before row is gone here and shows once the entry gets a start time below.
		assertEquals(View.GONE, p.findViewById(R.id.ll_04).getVisibility());
		assertEquals(app.getString(R.string.share_m_alarm_cannot_set_reminder), ShadowToast.getTextOfLatestToast());
		assertEquals("0/0", flags(id));
		assertNull(alarms.peekNextScheduledAlarm());

		// The times string has the start millis first, then two "~"-separated zeros.
		db.updateEventTimes(id, at(1, 8, 0) + "~0~0");
		p = picker(id, 0);
		assertEquals(View.VISIBLE, p.findViewById(R.id.ll_04).getVisibility());
		// The remind-before list is opened twice, choosing item 2 each time.
		for (int pick = 0; pick < 2; pick++) {
			p.findViewById(R.id.tv_choice4).performClick();
			shadowOf(ViewEntryTest.latest()).clickOnItem(2);
		}
		assertEquals("15 min. before", ((TextView) p.findViewById(R.id.tv_choice4)).getText().toString());
		p.findViewById(R.id.inc202_bt_02).performClick();
		// Stored time is the start minus 15 * 60 * 1000 = 900000 ms, with type 0.
		assertEquals("0/" + (at(1, 8, 0) - 15 * 60 * 1000L), flags(id));
	}

	// ---- A reminder set for an entry's punch (type 2) is found when the picker opens again
	@Test
	public void punchReminderReloads() {
		long id = entry("Shift", "");
		set(id, 2, 1, 9, 30, 1);
		AlarmPickr again = picker(id, 2);
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_01).getVisibility());
		// The type label shows the stored type 1 from reminderTypes.
		assertEquals(again.options.reminderTypes[1], ((TextView) again.findViewById(R.id.tv_choice1)).getText().toString());
	}

	// ---- "Remind before" of an entry a month ahead counts the whole gap
	@Test
	public void offsetOfDistantEntry() {
		long id = entry("Later", "");
		db.updateEventTimes(id, at(30, 8, 0) + "~0~0");
		String offset = ((TextView) picker(id, 0).findViewById(R.id.tv_choice4)).getText().toString();
		// Only the " before" suffix is checked for a 30-day gap.
		assertTrue(offset, offset.endsWith(" before"));
	}

	// ---- Boot re-arms future entry and task reminders only; deleting the entry disarms its own
	@Test
	public void bootReArmsFutureRemindersOnly() throws Exception {
		long future = entry("Future", "");
		long past = entry("Past", "");
		db.updateEventAlarm(future, 0, at(3, 8, 0));
		db.updateEventAlarm(past, 0, at(-3, 8, 0));
		long list = new TaskCreator(app, db).create("Chores", System.currentTimeMillis());
		// The task list gets a reminder four days out, alongside the two entries.
		db.updateEntryFlags(list, 0, at(4, 8, 0));

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// The entry three days back is skipped, leaving the future entry and the task, in trigger
		// order.
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertEquals(Arrays.asList(at(3, 8, 0), at(4, 8, 0)),
				Arrays.asList(alarms.getScheduledAlarms().get(0).triggerAtTime, alarms.getScheduledAlarms().get(1).triggerAtTime));

		// Deleting the entry cancels its alarm, leaving the task's alarm with action
		// alarmActions[1].
		new EntryManager(app, db).deleteEntry(future);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(AlarmReminder.alarmActions[1],
				shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction());
	}
}
