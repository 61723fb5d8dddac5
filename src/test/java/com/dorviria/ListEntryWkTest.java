/*
 * Robolectric tests of the week list, ListEntryWk, which shows the entries of the week that holds
 * the time in mExtraTime, either as one list or one day at a time behind seven day tabs. The
 * listnotewk_scr_mode preference, written before launch, chooses the mode, and the first day of
 * the tabs follows the default locale. For that reason, tests that set a locale restore it
 * afterwards. Dates come from day(), which gives local midnight, and each expected count follows
 * from whose first time falls inside the week or day shown.
 */
package com.dorviria;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import com.britenex.stubs.calendar.CalendarStubProvider;
import com.britenex.timepunchdemz.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

import static com.dorviria.ListsData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListEntryWkTest {
	final ListsData d = new ListsData();
	/**
	 * This is the default locale as the test began, and restore() puts it back after each test.
	 */
	final Locale locale = Locale.getDefault();

	@After
	public void restore() { Locale.setDefault(locale); }

	static long day(int y, int m, int dd) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field, so the result is local midnight. m is 1-based and shifted
		// for Calendar's 0-based months, so (2024, 5, 15) gives May 15.
		c.clear();
		c.set(y, m - 1, dd);
		return c.getTimeInMillis();
	}

	static int shown(ListEntryWk a) { return a.<GridView>findViewById(R.id.gv_01).getAdapter().getCount(); }

	/**
	 * Index 0 is the first day of the week in the current locale, and index 6 is the last.
	 */
	static TextView tab(Activity a, int i) { return a.findViewById(new int[]{R.id.tv_tab0, R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3, R.id.tv_tab4, R.id.tv_tab5, R.id.tv_tab6}[i]); }

	static boolean bold(TextView tab) { return (tab.getTypeface().getStyle() & Typeface.BOLD) != 0; }

	ListEntryWk week(long time, int mode) {
		// commit() stores the mode before the screen is built from the intent below.
		PreferenceManager.getDefaultSharedPreferences(d.app).edit().putInt("listnotewk_scr_mode", mode).commit();
		Intent i = new Intent().setClassName("com.britenex.timepunchdemz", ListEntryWk.class.getName()).putExtra("mExtraTime", time);
		return Robolectric.buildActivity(ListEntryWk.class, i).setup().get();
	}

	// Job 2: ListTop menu "Entry of the week" -> this week's entries, day view, delete all listed, report.
	@Test
	public void weekListDayViewDeleteAllAndReport() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long today = c.getTimeInMillis();
		// a and b fall today and so count as this week. c's first time is 15 days back, which is
		// outside any week that holds today.
		d.entry("a", -1, -1, today + 8 * HOUR, today + 8 * HOUR, 2, 0);
		d.entry("b", -1, -1, today + 12 * HOUR, today + 12 * HOUR, 1, 0);
		long old = d.entry("c", -1, -1, today - 15 * 24 * HOUR, today, 1, 0);
		Robolectric.setupContentProvider(CalendarStubProvider.class, CalendarStubProvider.AUTHORITY);
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		menu(top, 17);
		ListEntryWk wk = follow(top, ListEntryWk.class);
		assertEquals(2, shown(wk));
		assertTrue(wk.<TextView>findViewById(R.id.tv_summary).getText().toString().startsWith("Cnt 2"));

		menu(wk, 0);
		// Menu 0 switches to the day view. Both entries are today, so the count stays at 2.
		assertEquals(wk.getString(R.string.share_day_view), ShadowToast.getTextOfLatestToast());
		assertEquals(2, shown(wk));

		menu(wk, 2);
		// Menu 2 deletes every listed entry after the confirmation, so only c survives.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, d.count("text05='N'"));
		assertEquals(1, d.count("_id=?", old));
		assertEquals(0, shown(wk));

		menu(wk, 3);
		Intent report = shadowOf(wk).getNextStartedActivity();
		assertEquals(ListReport.class.getName(), report.getComponent().getClassName());
		// Menu 3 opens the report with request type 6.
		assertEquals(6, report.getIntExtra("mExtraRequestType", -1));
	}

	@Test
	public void midnightEntryShowsInOneDayOnly() {
		Locale.setDefault(Locale.US);
		long wed = day(2024, 5, 15);
		d.entry("midnight", -1, -1, wed, wed, 1, 0);
		// May 15 2024 is a Wednesday. US weeks start on Sunday, so tab 2 is Tuesday and tab 3 is
		// Wednesday.
		ListEntryWk wk = week(wed - 12 * HOUR, 0); // Tuesday noon, day view; tabs Sun..Sat
		assertEquals(0, shown(wk));
		// Only the Wednesday tab, the day that holds the entry, is bold. The Tuesday list stays
		// empty even though the entry sits exactly on its closing boundary.
		assertFalse(bold(tab(wk, 2)));
		assertTrue(bold(tab(wk, 3)));
		tab(wk, 3).performClick();
		assertEquals(1, shown(wk));
		tab(wk, 2).performClick();
		assertEquals(0, shown(wk));
	}

	@Test
	public void mondayWeekFromSunday() {
		// French weeks start on Monday, so Sunday May 19 ends the week of May 13 to 19, and the
		// May 20 entry belongs to the next week.
		Locale.setDefault(Locale.FRANCE);
		long sun = day(2024, 5, 19);
		long monday = d.entry("monday", -1, -1, day(2024, 5, 13) + HOUR, day(2024, 5, 13), 1, 0);
		d.entry("next monday", -1, -1, day(2024, 5, 20), day(2024, 5, 20), 1, 0);
		ListEntryWk wk = week(sun + 12 * HOUR, 1);
		assertEquals(1, shown(wk));
		assertEquals(monday, wk.<GridView>findViewById(R.id.gv_01).getAdapter().getItemId(0));
		// Menu 0 turns to the day view on Sunday, which has no entry. The Monday tab then shows
		// the one entry.
		menu(wk, 0);
		assertTrue(tab(wk, 0).getText().toString().endsWith("\n13"));
		assertTrue(tab(wk, 6).getText().toString().endsWith("\n19"));
		assertEquals(0, shown(wk));
		tab(wk, 0).performClick();
		assertEquals(1, shown(wk));
	}

	@Test
	public void filterLabelOpensFilterAndItsResultReloads() {
		long urgent = d.tag("urgent"), later = d.tag("later");
		long now = System.currentTimeMillis();
		d.entry("u", -1, -1, now, now, 1, 0, urgent);
		d.entry("l1", -1, -1, now, now, 1, 0, later);
		d.entry("l2", -1, -1, now, now, 1, 0, later);
		// The tag filter is passed as the tag id written as a string.
		Intent i = new Intent().setClassName("com.britenex.timepunchdemz", ListEntryWk.class.getName())
				.putExtra("mExtraTime", now).putExtra("mExtraCalFilterTag", "" + urgent);
		ListEntryWk wk = Robolectric.buildActivity(ListEntryWk.class, i).setup().get();
		TextView label = wk.findViewById(R.id.tv_filter);
		assertEquals("urgent", label.getText().toString());
		assertEquals(1, shown(wk));

		label.performClick();
		Intent open = shadowOf(wk).getNextStartedActivity();
		// The label opens PrefFilter with mode 4. The filter screen is built from that intent,
		// edited, and finished with its button.
		assertEquals(4, open.getIntExtra("mExtraCalFilterMode", -1));
		PrefFilter filter = Robolectric.buildActivity(PrefFilter.class, open).setup().get();
		assertEquals("urgent", filter.tagButton.getText().toString());
		filter.tagButton.performClick();
		pick(0); // later on
		pick(1); // urgent off
		press(DialogInterface.BUTTON_POSITIVE);
		filter.findViewById(R.id.inc202_bt_01).performClick();
		assertTrue(filter.isFinishing());

		// The filter's result is handed back through receiveResult, which makes the week list
		// reload under the later tag and show both l1 and l2.
		shadowOf(wk).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		assertEquals("later", label.getText().toString());
		assertEquals(2, shown(wk));
	}
}
