/*
 * Shared helper for the Robolectric tests of the list, report, label, search and bulk screens. It
 * opens one database on the application context and shares it with an EntryManager, then builds
 * projects, clients, tags and entries on it. It counts rows with where-clauses and drives the main
 * looper, menus, dialogs and activity starts. Each helper that clicks something idles the main
 * looper afterwards, so posted work has run before the test reads the result.
 */
package com.dorviria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;

import com.dorviria.data.ClientOper;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.Entry;
import com.dorviria.data.EntryManager;
import com.dorviria.data.ProjectLists;
import com.dorviria.data.ProjectOps;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Test data and steps shared by the tests of the list, report, label, search and bulk screens. */
final class ListsData {
	/**
	 * Milliseconds in an hour, used to turn an entry's hours into its end time.
	 */
	static final long HOUR = 3600000L;
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Opened while the object is built; entries below is built after it and works on this same
	 * adapter.
	 */
	final DbAdapter db = new DbAdapter(app).open();
	final EntryManager entries = new EntryManager(app, db);

	long project(String name) { return new ProjectOps(app, db).insertNamed(name); }
	long client(String name) { return new ClientOper(app, db).insertName(name); }
	long tag(String name) { return new ProjectLists(app, db).getOrInsert(2, name); }

	/** A normal entry on day (inte01) worked from start for hours at rate, with its tags. */
	long entry(String location, long project, long client, long day, long start, int hours, double rate, long... tags) {
		Entry e = new Entry();
		e.title = location;
		e.location = location;
		e.note = "note of " + location;
		e.projectId = project;
		e.clientId = client;
		e.createdAt = day;
		// Times are stored as "start~end~0". For example, start 1000 and 3 hours gives
		// "1000~10801000~0". Because HOUR is a long, hours * HOUR is computed in long arithmetic.
		e.timeRateUnit = start + "~" + (start + hours * HOUR) + "~0";
		e.mileRateUnit = "0~0~0";
		e.timeRate = rate;
		long id = entries.insertEntry(e);
		// Tags can only be attached after the insert has returned the new entry's id.
		for (long t : tags) entries.addTag(id, t);
		return id;
	}

	/**
	 * Shortcut for rows on the table "f001".
	 */
	int count(String where, Object... args) { return rows("f001", where, args); }

	int rows(String table, String where, Object... args) { return db.countRowsWhere(table, where, strings(args)); }

	/** The values of a where-clause's ? placeholders. */
	static String[] strings(Object... args) {
		String[] values = new String[args.length];
		// String.valueOf turns numbers into their text form and a null argument into "null".
		for (int i = 0; i < args.length; i++) values[i] = String.valueOf(args[i]);
		return values;
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/** Idles the main looper until a toast shows (the screens end their worker threads with one). */
	static String awaitToast() throws InterruptedException {
		// Tries at most 500 rounds of idling plus a 10 ms sleep, about five seconds, and then
		// returns null if no toast has appeared.
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			idle();
			Thread.sleep(10);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Idling afterwards lets any dialog or handler that the menu action posted show up before the
	 * test checks it.
	 */
	static void menu(Activity a, int id) { a.onOptionsItemSelected(new RoboMenuItem(id)); idle(); }

	static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

	static void press(int button) { dialog().getButton(button).performClick(); idle(); }

	static void pick(int item) { shadowOf(dialog()).clickOnItem(item); idle(); }

	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails when no activity was started or when a different screen was started.
		if (next == null || !next.getComponent().getClassName().equals(screen.getName()))
			throw new AssertionError("expected " + screen.getSimpleName() + ", got " + next);
		// setup() runs the activity through create, start and resume with the captured intent.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	static MenuItem item(int id) { return new RoboMenuItem(id); }
}
