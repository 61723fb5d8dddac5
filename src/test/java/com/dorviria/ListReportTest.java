/*
 * Robolectric tests of the report screen, ListReport, which loads entries behind a progress dialog
 * and shows them in a table of one header row plus one row per entry. The request type and label
 * id choose the entries much as in ListEntry. For period types the base date chooses a month or
 * week, and the arrow buttons move it. table() has to be called after every load before any cell
 * is read, and export() picks a destination from the export menu. Field, width and text-size
 * settings are checked both in the table and in the shared preferences.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.britenex.dorviria.mod.entry.CsvEntryImporter;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.MyApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import static com.dorviria.ListsData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListReportTest {
	final ListsData d = new ListsData();
	/**
	 * This is local midnight of May 15 2024, the date most of the entries here are built around.
	 */
	final long may15 = ListEntryWkTest.day(2024, 5, 15);
	/**
	 * Field initialisers run in order, so d exists before work and acme are made for each test
	 * instance.
	 */
	long work = d.project("Work"), acme = d.client("Acme");
	final Locale locale = Locale.getDefault();

	@After
	public void restore() { Locale.setDefault(locale); }

	/** Waits for the loading thread and its message, then returns the table. */
	static TableLayout table(ListReport r) throws InterruptedException {
		// The loop polls up to 500 times, 10 ms apart, which is about five seconds. It drains the
		// main looper each time so the loading result is handled, and the assert fails the test if
		// loading never ends.
		for (int i = 0; i < 500 && r.progressDialog.isShowing(); i++) { idle(); Thread.sleep(10); }
		assertFalse(r.progressDialog.isShowing());
		return r.findViewById(R.id.tb_11);
	}

	static String cell(TableLayout t, int row, int col) { return ((TextView) ((TableRow) t.getChildAt(row)).getChildAt(col)).getText().toString(); }

	static ListReport report(int type, long label, long base) {
		Intent i = new Intent().setClassName("com.britenex.timepunchdemz", ListReport.class.getName())
				.putExtra("mExtraRequestType", type).putExtra("mExtraLabelId", label).putExtra("mExtraBaseDate", base);
		return Robolectric.buildActivity(ListReport.class, i).setup().get();
	}

	static void export(ListReport r, int option) {
		menu(r, 1);
		MaterialDialog pick = (MaterialDialog) ShadowDialog.getLatestDialog();
		// The dialog's list is a RecyclerView, which creates no child views until it is measured
		// and laid out, so getChildAt(option) needs these two calls first.
		pick.getRecyclerView().measure(0, 0);
		pick.getRecyclerView().layout(0, 0, 500, 1000);
		pick.getRecyclerView().getChildAt(option).performClick();
		idle();
	}

	// Job 3: a project's entry list, menu "Report & Export" -> table and summary, export to a file.
	@Test
	public void projectReportTableAndFileExport() throws Exception {
		// Office and Site are both in Work and a day apart. Elsewhere has no project and is left
		// out.
		d.entry("Office", work, acme, may15, may15 + 9 * HOUR, 2, 10);
		d.entry("Site", work, -1, may15 - 24 * HOUR, may15 - 15 * HOUR, 1, 10);
		d.entry("Elsewhere", -1, acme, may15, may15, 1, 0);
		ListEntry list = ListEntryTest.list(0, work);
		// Menu 1 on a project's list opens its report.
		menu(list, 1);
		ListReport r = follow(list, ListReport.class);
		TableLayout t = table(r);

		// There is one header row plus one row per Work entry. Column 0 holds the date, columns 13
		// and 14 hold Work and Acme, and column 16 holds the note.
		assertEquals(3, t.getChildCount());
		assertEquals("Project", cell(t, 0, 13));
		assertEquals("2024-05-15", cell(t, 1, 0));
		assertEquals("Work", cell(t, 1, 13));
		assertEquals("Acme", cell(t, 1, 14));
		assertEquals("Office", cell(t, 1, 16));
		assertEquals("Site", cell(t, 2, 16));
		assertTrue(r.<TextView>findViewById(R.id.tv_summary).getText().toString().startsWith("Cnt 2"));

		export(r, 0);
		// Option 0 writes the file. Its name, kept in mailSubject, is Entry_ followed by 8 and
		// then 6 digits and .csv.
		assertEquals(r.getString(R.string.share_m_exp1_sdcard_success), awaitToast());
		File file = new File(MyApp.exportDir, r.mailSubject);
		assertTrue(r.mailSubject.matches("Entry_\\d{8}_\\d{6}\\.csv"));
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals(CsvEntryImporter.csvHeader().trim(), lines.get(0));
		// The file holds the CsvEntryImporter header and then the two Work entries, with project
		// and client quoted side by side.
		assertEquals(3, lines.size());
		assertTrue(lines.get(1).contains("\"Work\",\"Acme\""));
		assertTrue(lines.get(1).contains("Office"));
	}

	@Test
	public void exportByMailAndEmptyReport() throws Exception {
		d.entry("Office", work, acme, may15, may15, 1, 0);
		// Type 4 lists every entry, which here is the single Office entry.
		ListReport r = report(4, 0, 0);
		table(r);
		export(r, 1);
		// The chooser is not started at once, so the test polls for it for up to about five
		// seconds.
		for (int i = 0; i < 500 && shadowOf(r).peekNextStartedActivity() == null; i++) { idle(); Thread.sleep(10); }
		Intent chooser = shadowOf(r).getNextStartedActivity();
		// The chooser wraps an ACTION_SEND whose stream points at a file that exists.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());

		// Type 1 with -1 asks for entries without a client. Office has Acme, so the table has no
		// rows at all, not even a header, and export only shows a toast.
		r = report(1, -1, 0);
		assertEquals(0, table(r).getChildCount());
		export(r, 0);
		assertEquals("No event to send", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fieldsAndDisplaySettings() throws Exception {
		d.entry("Office", work, acme, may15, may15, 1, 0);
		ListReport r = report(4, 0, 0);
		TableLayout t = table(r);
		// All 18 fields show by default.
		assertEquals(18, ((TableRow) t.getChildAt(0)).getChildCount());
		menu(r, 0);
		for (int i = 1; i < 4; i++) pick(i); // drop TimeStart, TimeEnd and TimeBreak
		press(DialogInterface.BUTTON_POSITIVE);
		// Dropping three of the 18 fields leaves 15. TimeTotal moves to column 1, the note moves
		// from 16 to 13, and the saved selection lists the kept indexes 0 and 4 to 17.
		assertEquals(15, ((TableRow) t.getChildAt(0)).getChildCount());
		assertEquals("TimeTotal", cell(t, 0, 1));
		assertEquals("Office", cell(t, 1, 13));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(d.app);
		assertEquals("0,4,5,6,7,8,9,10,11,12,13,14,15,16,17", prefs.getString("key_report_field_sel", null));

		menu(r, 2);
		// After the two clicks the width field reads 55. Positive saves it with text size 13, and
		// the cells then use 13 sp, which is 13 times scaledDensity in pixels.
		dialog().findViewById(R.id.iv_02).performClick();
		dialog().findViewById(R.id.iv_12).performClick();
		assertEquals("55", dialog().<EditText>findViewById(R.id.et_01).getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(55, prefs.getInt("key_report_col_width2", 0));
		assertEquals(13, prefs.getInt("key_report_text_size", 0));
		assertEquals(13f * r.getResources().getDisplayMetrics().scaledDensity, ((TextView) ((TableRow) t.getChildAt(1)).getChildAt(0)).getTextSize(), 0.1f);
	}

	@Test
	public void periodArrowsMoveTheReport() throws Exception {
		Locale.setDefault(Locale.US);
		// US weeks start on Sunday. The entries are placed by their first time: May 3 and April 30
		// in Work, and May 4 for Acme only.
		d.entry("May", work, acme, ListEntryWkTest.day(2024, 5, 3), may15, 1, 0);
		d.entry("April", work, -1, ListEntryWkTest.day(2024, 4, 30), may15, 1, 0);
		d.entry("Other", -1, acme, ListEntryWkTest.day(2024, 5, 4), may15, 1, 0);
		ListReport r = report(7, work, may15); // project by month
		TableLayout t = table(r);
		// Only the May 3 entry falls in May, which gives the header plus one row.
		assertEquals(2, t.getChildCount());
		assertEquals("May", cell(t, 1, 16));
		assertEquals(View.VISIBLE, r.findViewById(R.id.iv_back).getVisibility());
		// Back shows April and forward returns to May. table() is called again after each move
		// because each move reloads the report.
		r.findViewById(R.id.iv_back).performClick();
		assertEquals("April", cell(table(r), 1, 16));
		r.findViewById(R.id.iv_forward).performClick();
		assertEquals("May", cell(table(r), 1, 16));

		r = report(10, acme, ListEntryWkTest.day(2024, 5, 8)); // client by week: May 5 - 11
		t = table(r);
		// No Acme entry falls between May 5 and 11, so the table is empty.
		assertEquals(0, t.getChildCount());
		r.findViewById(R.id.iv_back).performClick();
		assertEquals(3, table(r).getChildCount()); // Apr 28 - May 4, newest first
		// t is the same TableLayout that table(r) returned after the reload, so it now holds the
		// new rows: Other on May 4, then May on May 3.
		assertEquals("Other", cell(t, 1, 16));
		assertEquals("May", cell(t, 2, 16));
	}
}
