package com.dorviria.mod.calendar;

import static com.dorviria.ViewProjectTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.britenex.timepunchdemz.R;
import com.dorviria.ListEntryWk;
import com.dorviria.ListReport;
import com.dorviria.ListTop;
import com.dorviria.PrefFilter;
import com.dorviria.ViewEntry;
import com.dorviria.ViewProjectTest;
import com.dorviria.data.LabelStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

/** Month calendar (issue 7, job 5): ListTop menu 16 -> MonthActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MonthActivityTest {
	final ViewProjectTest data = new ViewProjectTest();

	/** The entries of ViewProjectTest: Alpha on the 10th (two) and 12th, Beta on the 10th. */
	@Before
	public void setUp() {
		data.setUp();
	}

	static MonthActivity fromTop() {
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		shadowOf(top).clickMenuItem(16);
		return follow(top, MonthActivity.class);
	}

	/** MonthActivity opened on a day (mExtraTime). */
	static MonthActivity on(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.set(y, m, d, 10, 0);
		return Robolectric.buildActivity(MonthActivity.class, new Intent().putExtra("mExtraTime", c.getTimeInMillis())).setup().get();
	}

	static MonthView shown(MonthActivity cal) {
		MonthView month = (MonthView) cal.viewSwitcher.getCurrentView();
		waitFor(() -> month.getHeight() > 0);
		return month;
	}

	static String title(MonthActivity cal) {
		return ((TextView) cal.findViewById(R.id.tv_yyyymm)).getText().toString();
	}

	static void day(MonthView month, int day, long hold, float dy) {
		float[] p = cell(month, month.getTime().year, month.getTime().month, day);
		touch(month, p[0], p[1], hold, dy);
	}

	/** Pixels of the colour in the day's cell as the view draws it. */
	static int pixels(MonthView month, int day, int color) {
		Bitmap b = Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888);
		month.draw(new Canvas(b));
		float[] p = cell(month, month.getTime().year, month.getTime().month, day);
		int w = month.getWidth() / 14 - 2, h = month.getHeight() / 12 - 2, n = 0;
		for (int x = (int) p[0] - w; x < p[0] + w; x++)
			for (int y = (int) p[1] - h; y < p[1] + h; y++)
				if (b.getPixel(x, y) == color) n++;
		return n;
	}

	@Test
	public void monthCalendar() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("key_calendar_filter_loc", "" + data.alpha).commit();
		MonthActivity cal = fromTop();
		MonthView month = shown(cal);
		Time thisMonth = new Time(month.getTime());

		day(month, 10, 0, 0);
		Intent list = next(cal, ListEntryWk.class);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(list.getLongExtra("mExtraTime", 0));
		assertEquals(10, c.get(Calendar.DAY_OF_MONTH));
		assertEquals("" + data.alpha, list.getStringExtra("mExtraCalFilterPjt"));

		// new entry (dialog 0): from a long press for that day, each time; from the menu for now
		int d = c.get(Calendar.DAY_OF_MONTH) > 20 ? 3 : 22;
		day(month, d, 1000, 0);
		pick(0);
		button(DialogInterface.BUTTON_NEGATIVE);
		day(month, d + 1, 1000, 0);
		pick(0);
		assertEquals(d + 1, newEntryDay(cal));
		shadowOf(cal).clickMenuItem(0);
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), newEntryDay(cal));

		int purple = LabelStore.PALETTE[5];
		assertEquals(0, pixels(month, 12, purple));
		day(month, 12, 1000, 0);
		pick(3); // remark: dialog 2
		cal.remarkEdit.setText("Holiday");
		latest().findViewById(R.id.iv_01).performClick(); // next colour
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, data.count("f002", "inte02=99 AND text01='Holiday' AND inte03=5"));
		assertTrue(pixels(month, 12, purple) > 0);

		day(month, 10, 1000, 0);
		pick(1); // delete the day's entries: dialog 1
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, data.count("f001", null));

		shadowOf(cal).clickMenuItem(2);
		Intent report = next(cal, ListReport.class);
		assertEquals(5, report.getIntExtra("mExtraRequestType", -1));
		assertEquals("" + data.alpha, report.getStringExtra("mExtraCalFilterPjt"));
		shadowOf(cal).clickMenuItem(3);
		assertEquals(3, next(cal, PrefFilter.class).getIntExtra("mExtraCalFilterMode", -1));

		// an upward fling shows the next month, filtered like the first
		day(month, 15, 0, -300);
		MonthView nextMonth = shown(cal);
		assertNotSame(month, nextMonth);
		assertEquals((thisMonth.month + 1) % 12, nextMonth.getTime().month);
		assertEquals(nextMonth.getTime().format("%B %Y"), title(cal));
		day(nextMonth, 5, 0, 0);
		assertEquals("" + data.alpha, next(cal, ListEntryWk.class).getStringExtra("mExtraCalFilterPjt"));
	}

	/** Text in dialog 0: the day of the new entry's time. */
	static int newEntryDay(MonthActivity cal) {
		shadowOf((GridView) latest().findViewById(R.id.gv_01)).performItemClick(0);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(next(cal, ViewEntry.class).getLongExtra("mExtraTime", 0));
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/** Rules: a month move from the 31st lands in the next month, not the one after, by fling or by a tap on its day. */
	@Test
	public void movesFromMonthEnd() {
		MonthActivity cal = on(2025, Calendar.JANUARY, 31);
		day(shown(cal), 15, 0, -300);
		assertEquals("February 2025", title(cal));
		assertEquals(1, shown(cal).getTime().month);
		// Robolectric's ViewSwitcher shows only the first switch right, so each move gets its own screen
		cal = on(2025, Calendar.JANUARY, 31);
		View jan = shown(cal);
		touch(jan, jan.getWidth() - 5, jan.getHeight() - 5, 0, 0); // the last cell: a day of the month after
		assertEquals("February 2025", title(cal));
		assertEquals(1, shown(cal).getTime().month);
	}

	/** Rules of the day remark: it can be changed, saving it empty removes it, and so does Delete. */
	@Test
	public void remarkChangeAndDelete() {
		MonthView month = shown(fromTop());
		remark(month).setText("Holiday");
		assertNotEquals(View.VISIBLE, latest().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		latest().findViewById(R.id.iv_00).performClick(); // colour 4 -> 3
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, data.count("f002", "inte02=99 AND text01='Holiday' AND inte03=3"));

		EditText text = remark(month);
		assertEquals("Holiday", text.getText().toString());
		text.setText("Day off");
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, data.count("f002", "inte02=99 AND text01='Day off' AND inte03=3"));

		remark(month).setText(" ");
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, data.count("f002", "inte02=99"));

		remark(month).setText("Trip");
		button(DialogInterface.BUTTON_POSITIVE);
		remark(month);
		button(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(0, data.count("f002", "inte02=99"));
	}

	/** Long press on the 14th -> remark (dialog 2); returns its text field. */
	static EditText remark(MonthView month) {
		day(month, 14, 1000, 0);
		pick(3);
		return month.activity.remarkEdit;
	}

	/** The grid is drawn anew after the view is attached again and after a size change. */
	@Test
	public void redrawsAfterReattachAndResize() {
		MonthView month = shown(fromTop());
		int badge = 0xffcb97e5; // the entry-count badge, on the 10th
		ViewGroup parent = (ViewGroup) month.getParent();
		parent.removeView(month);
		parent.addView(month, 0);
		assertTrue(pixels(month, 10, badge) > 0);
		month.layout(0, 0, month.getWidth(), month.getHeight() - 60);
		assertTrue(pixels(month, 10, badge) > 0);
	}

	/** A calendar made anew (as on rotation) keeps the month it was moved to. */
	@Test
	public void keepsMonthWhenRecreated() {
		ActivityController<MonthActivity> c = Robolectric.buildActivity(MonthActivity.class, on(2025, Calendar.JANUARY, 15).getIntent()).setup();
		day(shown(c.get()), 15, 0, -300);
		assertEquals("February 2025", title(c.recreate().get()));
	}
}
