/*
 * Draws a six-week month calendar of time entries and lets the user pick a day from it.
 * loadEntries queries the grid's month through DbAdapter and sums an entry count, a cost and a
 * duration for each day of the month. onDraw paints the grid into an off-screen bitmap through
 * drawGrid and drawDay, which add a count badge and the totals to each in-month cell, then copies
 * the bitmap to the screen. Cell sizes and the bitmap come from updateLayout, which runs from
 * onSizeChanged or on the first draw. Callers change the shown day and month with setSelectedTime
 * and the highlight with setSelectionMode, while the needsRedraw flag decides whether the bitmap
 * is repainted or only copied.
 */
package com.dorviria.mod.calendar;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.britenex.share.mod.calendar.CalendarGrid;
import com.britenex.share.mod.calendar.PeriodCalculator;
import com.britenex.timepunchdemz.R;
import com.dorviria.ViewProject;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.EntrySearch;
import com.dorviria.data.MyApp;
import com.dorviria.data.ProjectLists;
import com.dorviria.data.TimeStampData;

import java.util.Calendar;

/**
 * Acts as its own context-menu listener, so a long press on an in-month day offers entry actions;
 * gestures go to a GestureHandler and menu clicks to a MenuItemHandler, both given this view.
 */
public class MonthView2 extends View implements View.OnCreateContextMenuListener {
	// ==================================================================================================== Fields
	// --------------------------------------------------------------------------------------
	ViewProject project;
	private Resources resources;
	private Bitmap buffer;
	private Canvas bufferCanvas;
	/**
	 * Set whenever data, selection or size change; onDraw repaints the bitmap only while it is
	 * true and clears it afterwards, otherwise it just copies the existing bitmap.
	 */
	boolean needsRedraw = true;

	/**
	 * Zero means the static sizes below are not yet scaled; being static, the scaling in the
	 * constructor runs only for the first instance, and later instances reuse the scaled values.
	 */
	private static float density = 0;
	/**
	 * Vertical gap above each week row; row placement and hit-testing both use headerHeight +
	 * cellHeight as the row pitch.
	 */
	static int headerHeight = 0;
	int cellWidth;
	int cellHeight;
	static int minRowHeight = 50;
	static int cellGap = 1;

	private int weekStartDay;
	/**
	 * Sizes in density-independent units, converted to pixels by the constructor; as ints they
	 * truncate, e.g. 15 at density 1.5 becomes 22.
	 */
	private static int dayNumberTextSize = 15;
	private static int dayNumberBottomMargin = 5;
	private static int weekBannerHeight = 17;
	private static int weekBannerTextSize = 12;
	private static int weekBannerPadding = 3;
	private static int cellInset = 20;
	private static int cellRightPadding = 3;
	private static int eventSpacing = 4;
	private static int badgePadding = 3;
	private static int badgeMinWidth = 20;
	private static float badgeCornerRadius = 4f;
	private static int borderInset = 6;

	private static int badgeTextSize = 14;
	private static int amountTextSize = 12;

	private GestureDetector gestureDetector;
	/**
	 * Supplies only the hour, minute and second for getSelectedTimeInMillis; the date part comes
	 * from the grid's selected day.
	 */
	private Time selectedTime = new Time();
	/**
	 * Holds the full selected date, not day 1, after init and setSelectedTime; getTimeInMillisAt
	 * and getSelectedTimeInMillis use its year and month and overwrite monthDay.
	 */
	Time firstOfMonth;
	Time today;
	Time anchorTime = new Time();
	/**
	 * Scratch Time shared by getTimeInMillisAt and getSelectedTimeInMillis; its content is only
	 * valid until the next call to either.
	 */
	private Time tempTime = new Time();
	/**
	 * Left margin that centres the seven columns when the width does not divide evenly; set in
	 * updateLayout.
	 */
	int gridLeft;
	/**
	 * Julian day of the 1st of the displayed month; the per-day helpers turn a cell's Julian day
	 * into a 1-based day of month by subtracting it and adding 1.
	 */
	private int firstJulianDay;

	CalendarGrid grid;

	private Drawable selectedDrawable;
	private Drawable pressedDrawable;
	private Drawable longPressDrawable;

	private Drawable todayDrawable;

	private Drawable backgroundDrawable;
	private final int textColor = 0xFF595959;
	private int otherMonthColor;
	private int weekBannerColor;
	private int otherMonthBannerColor;
	private int otherMonthDayColor;
	private int dayNumberColor;
	private int todayColor;
	private int saturdayColor;
	private int sundayColor;
	private int busyBitsColor;
	private int backgroundColor;

	private final int highlightColor = 0x20595959;
	private final int borderColor = 0xFF595959;
	private final int busyColor = 0xFFA0A0A0;
	private final int weekendColor = 0xFF404040;
	private final int busyBorderColor = 0xFF800505;
	private final int selectedColor = 0xFF0B0580;
	private final int whiteColor = 0xFFFFFFFF;

	private Rect cellBounds = new Rect();

	long lastLoadTime;
	boolean tapPending;
	private boolean dataPaused;
	private Rect bufferBounds = new Rect();

	private boolean showWeekNumbers = true;

	/**
	 * Per-day totals indexed directly by day of month 1..31 and filled by loadEntries; slot 0 is
	 * never written.
	 */
	private long[] dayMillis;
	private double[] dayAmounts;
	private String[] dayTitles;
	int[] dayEntryCounts;
	/**
	 * Holds a day's single entry id, -1 when the day has no entry, or -2 when it has several.
	 */
	long[] dayEntryIds;
	private String projectFilter = "";
	private String clientFilter = "";

	private SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>(4);

	private MenuItemHandler menuListener = new MenuItemHandler(this);

	/**
	 * 0 draws no selection; in drawDay 2 uses the selected drawable, 1 the pressed one and any
	 * other non-zero value the long-press one.
	 */
	int selectionMode = 0;

	/**
	 * Read only by onCreateContextMenu: a value above zero adds the Delete entry item.
	 */
	int entryCount = 0;

	private DbAdapter entryDb;

	// ==================================================================================================== Constructors
	// --------------------------------------------------------------------------------------
	public MonthView2(ViewProject project) {
		super(project);
		if (MyApp.debug) Log.e("MonthView2", "MonthView");
		// Scales the static sizes only once, because every instance shares them and a second pass
		// would multiply them again.
		if (density == 0) {
			density = getContext().getResources().getDisplayMetrics().density;
			if (density != 1) {
				headerHeight *= density;
				cellGap *= density;
				dayNumberTextSize *= density;
				weekBannerHeight *= density;
				weekBannerTextSize *= density;
				weekBannerPadding *= density;
				cellInset *= density;
				cellRightPadding *= density;
				eventSpacing *= density;
				badgePadding *= density;
				badgeMinWidth *= density;
				badgeCornerRadius *= density;
				borderInset *= density;
				badgeTextSize *= density;
				amountTextSize *= density;
				minRowHeight *= density;
			}
		}
		// Opened and closed around each query in loadEntries rather than held open.
		entryDb = new DbAdapter(project);
		init(project);
	}

	// ==================================================================================================== Methods
	// --------------------------------------------------------------------------------------
	private void init(ViewProject project) {
		if (MyApp.debug) Log.e("MonthView2", "init");
		setFocusable(true);
		setClickable(true);
		setOnCreateContextMenuListener(this);

		this.project = project;

		// Sets firstOfMonth to the first day of the current month.
		firstOfMonth = new Time();
		long now = System.currentTimeMillis();
		firstOfMonth.set(now);
		firstOfMonth.monthDay = 1;
		// normalize(true) returns the millis of the 1st, which getJulianDay converts using the
		// zone offset; this Julian day anchors every cell lookup.
		firstJulianDay = Time.getJulianDay(firstOfMonth.normalize(true), firstOfMonth.gmtoff);

		// Used only to colour the Saturday and Sunday columns in drawDay.
		weekStartDay = PeriodCalculator.getWeekStartDay(this.project);

		// Resets firstOfMonth to the current date.
		firstOfMonth.set(now);

		// Builds the grid for today's date.
		grid = new CalendarGrid(firstOfMonth.year, firstOfMonth.month, firstOfMonth.monthDay, this.project
				.getFirstDayOffset() + 1);

		// Captured once at construction, so the today highlight stays on the same date if the view
		// lives past midnight.
		today = new Time();
		today.set(System.currentTimeMillis());

		resources = project.getResources();

		selectedDrawable = resources.getDrawable(R.drawable.month_view_selected);
		pressedDrawable = resources.getDrawable(R.drawable.month_view_pressed);
		longPressDrawable = resources.getDrawable(R.drawable.month_view_longpress);
		todayDrawable = resources.getDrawable(R.drawable.month_view_today_background);
		backgroundDrawable = resources.getDrawable(R.drawable.month_view_background);

		Resources res = getResources();
		otherMonthColor = res.getColor(R.color.month_other_month);
		weekBannerColor = res.getColor(R.color.month_week_banner);
		otherMonthBannerColor = res.getColor(R.color.month_other_month_banner);
		otherMonthDayColor = res.getColor(R.color.month_other_month_day_number);
		dayNumberColor = res.getColor(R.color.month_day_number);
		todayColor = res.getColor(R.color.month_today_number);
		saturdayColor = res.getColor(R.color.month_saturday);
		sundayColor = res.getColor(R.color.month_sunday);
		busyBitsColor = res.getColor(R.color.month_busybits);
		backgroundColor = res.getColor(R.color.month_bgcolor);

		// Receives every touch first through onTouchEvent.
		gestureDetector = new GestureDetector(getContext(), new GestureHandler(this));
	}

	@Override
	// Builds the context menu for the selected day.
	public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
		if (MyApp.debug) Log.e("MonthView2", "onCreateContextMenu");
		// Builds the menu only for days of the displayed month; a selected cell from the previous
		// or next month adds nothing.
		if (grid.getSelectedMonthOffset() == 0) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(getSelectedTimeInMillis());
			c.get(Calendar.DAY_OF_MONTH);
			// The title is the medium date followed by the abbreviated weekday in parentheses.
			contextMenu.setHeaderTitle(DateFormat.getMediumDateFormat(getContext())
					.format(getSelectedTimeInMillis())
					+ " (" + DateFormat.format("E", getSelectedTimeInMillis()) + ")");
			// Item ids 0 and 1 tell MenuItemHandler which action was picked.
			contextMenu.add(0, 0, 0, "New entry").setOnMenuItemClickListener(menuListener);
			if (entryCount > 0) contextMenu.add(0, 1, 0, "Delete entry").setOnMenuItemClickListener(menuListener);
		}
	}

	// ==================================================================================================== loadEntries
	// --------------------------------------------------------------------------------------
	/** loadEntries */
	public void loadEntries() {
		// Sized 32 so that a day of month 1..31 can be used directly as the index.
		dayTitles = new String[32];
		dayMillis = new long[32];
		dayAmounts = new double[32];
		dayEntryCounts = new int[32];
		dayEntryIds = new long[32];

		// Ids start at -1, meaning no entry yet.
		for (int i = 0; i < 32; i++) {
			dayEntryCounts[i] = 0;
			dayEntryIds[i] = -1;
		}
		entryDb.open();
		Calendar calendar = Calendar.getInstance();
		// The range starts at midnight on the 1st of the grid's month in the default time zone.
		calendar.set(grid.getYear(), grid.getMonth(), 1, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long millisBegin = calendar.getTimeInMillis();
		// add rolls December into January of the next year, so the end is always just before the
		// 1st of the following month.
		calendar.add(Calendar.MONTH, 1);
		// Subtracting 1 ms keeps an entry stamped exactly at midnight of the next month out, e.g.
		// a March range ends at 23:59:59.999 on March 31.
		long millisEnd = calendar.getTimeInMillis() - 1;
		if (MyApp.debug) Log.e("MonthView2", "Period: "
				+ DateFormat.format("MM/dd/yyyy hh:mm:ss sss aa", millisBegin) + "~"
				+ DateFormat.format("MM/dd/yyyy hh:mm:ss sss aa", millisEnd));
		ProjectLists pl = new ProjectLists(getContext(), entryDb);
		EntrySearch es = new EntrySearch();
		// The selection combines the period with the project and client filters last stored by
		// setFilter.
		es.buildSearchSelection(project, millisBegin, millisEnd, pl, projectFilter, clientFilter, null);
		// This order fixes the cursor indices below: 0 time stamp, 1 text, 2 numeric value, 3 row
		// id.
		String[] COLUMNS = new String[] { "inte01", "text07", "real01", "_id" };
		Cursor cursor = entryDb.queryEventsWhere(COLUMNS, es.selection, es.selectionArgs, null);

		int c = cursor.getCount();
		for (int i = 0; i < c; i++) {
			cursor.moveToPosition(i);
			long tm = cursor.getLong(0);
			String text = cursor.getString(1);
			double real01 = cursor.getDouble(2);
			long entryId = cursor.getLong(3);
			// The day is taken in the default time zone, matching how millisBegin was built.
			calendar.setTimeInMillis(tm);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			if (MyApp.debug) Log.e("MonthView2", (i+1) + ". " + DateFormat.format("MM/dd/yyyy hh:mm:ss sss aa", tm));

			// DAY_OF_MONTH yields 1..31, which fits the 32-slot arrays.
			dayEntryCounts[day]++;
			TimeStampData ts = new TimeStampData();
			ts.parseTimes(text, real01);
			// Every entry adds to the day's count, but only entries with both a start and an end
			// add amount and duration.
			if (ts.startTime > 0 && ts.endTime > 0) {
				dayAmounts[day] += ts.cost;
				dayMillis[day] += ts.durationTime;
			}
			if (MyApp.debug) Log.e("MonthView2", dayAmounts[day] + "/" + dayMillis[day]);

			// -1: no entry yet, -2: more than one entry on this day
			if (dayEntryIds[day] == -1) dayEntryIds[day] = entryId;
			else if (dayEntryIds[day] > 0) dayEntryIds[day] = -2;
			else dayEntryIds[day] = -2;
			if (MyApp.debug) Log.e("MonthView2", (i + 1) + ". " + DateFormat.format("MM/dd/yyyy hh:mm:ss sss aa", tm));
		}
		cursor.close();
		if (MyApp.debug) {
			Log.e("MonthView2", grid.getYear() + "/" + grid.getMonth());
		}
		// Closed before invalidate, so drawing reads only the arrays and never the database.
		entryDb.close();
		// Forces onDraw to repaint the bitmap from the new totals.
		needsRedraw = true;
		invalidate();
	}

	// ==================================================================================================== pause
	// --------------------------------------------------------------------------------------
	public void pause() {
		dataPaused = true;
	}

	// ==================================================================================================== resume
	// --------------------------------------------------------------------------------------
	public void resume() {
		dataPaused = false;
		// Marks the bitmap stale so the next onDraw repaints it.
		needsRedraw = true;
		invalidate();
	}

	// ==================================================================================================== onSizeChanged
	// --------------------------------------------------------------------------------------
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (MyApp.debug) Log.e("MonthView2", "onSizeChanged");
		// Layout comes first so cell sizes and the bitmap exist; loadEntries then sets
		// needsRedraw.
		updateLayout(w, h);
		loadEntries();
	}

	// ==================================================================================================== onDetachedFromWindow
	// --------------------------------------------------------------------------------------
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (MyApp.debug) Log.e("MonthView2", "onDetachedFromWindow");
	}

	// ==================================================================================================== onDraw
	// --------------------------------------------------------------------------------------
	@Override
	protected void onDraw(Canvas canvas) {
		// Paints into the off-screen bitmap only when stale and always copies the bitmap, so an
		// unchanged frame costs one bitmap copy.
		if (needsRedraw) {
			// Covers a draw before onSizeChanged; if the size is still zero, bufferCanvas stays
			// null and nothing is painted.
			if (bufferCanvas == null) updateLayout(getWidth(), getHeight());
			if (bufferCanvas != null) {
				// Clears to transparent so cells left unfilled, such as other-month days, show
				// what lies behind the view.
				bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

				drawGrid(bufferCanvas);

				// Cleared only after a real paint, so a zero-sized pass retries on the next draw.
				needsRedraw = false;
			}
		}
		if (buffer != null) {
			canvas.drawBitmap(buffer, bufferBounds, bufferBounds, null);
		}
	}

	// ==================================================================================================== drawGrid
	// --------------------------------------------------------------------------------------
	private void drawGrid(Canvas canvas) {
		// Landscape changes how drawDayAmounts lays out its two values.
		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Draw Grid
		Paint p = new Paint();

		// One Rect is reused and changed for every cell.
		Rect r = cellBounds;

		int firstDayOffset = grid.getColumnOf(1);
		// Julian day of the top-left cell, e.g. when the 1st sits in column 3, the first three
		// cells hold the previous month's last three days.
		int day = firstJulianDay - firstDayOffset;

		// Draw day cells
		if (showWeekNumbers) {
			Calendar calendar = Calendar.getInstance();
			// Cell (0,0) belongs to the displayed month only when the 1st is in column 0;
			// otherwise its week is computed in the previous month.
			int weekNumber = getWeekOfYear(0, 0, firstDayOffset == 0, calendar);
			// Six rows of seven cells always cover the whole month plus adjacent days.
			for (int week = 0; week < 6; week++) {
				for (int dayInWeek = 0; dayInWeek < 7; dayInWeek++) {
					drawDay(day, weekNumber, week, dayInWeek, canvas, p, r, isLandscape);
					day++;
				}
				// Week numbers advance by one per row; on reaching 53 the value is recomputed from
				// the next row's first cell, so a year change can turn it into 1.
				weekNumber++;
				if (weekNumber >= 53) {
					// day now points at the next row's first cell; an offset under 31 from the 1st
					// counts as the displayed month, anything further as the next month.
					weekNumber = getWeekOfYear(week + 1, 0, day - firstJulianDay < 31, calendar);
				}
			}
		} else {
			for (int week = 0; week < 6; week++) {
				for (int dayInWeek = 0; dayInWeek < 7; dayInWeek++) {
					drawDay(day, 0, week, dayInWeek, canvas, p, r, isLandscape);
					day++;
				}
			}
		}
		drawGridLines(canvas, p);
	}

	// ==================================================================================================== onTouchEvent
	// --------------------------------------------------------------------------------------
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector gets the first chance; unhandled events fall back to View so its
		// own click handling still runs.
		if (gestureDetector.onTouchEvent(event)) return true;
		return super.onTouchEvent(event);
	}

	// ==================================================================================================== getTimeInMillisAt
	// --------------------------------------------------------------------------------------
	/** Returns the time of the day cell at the given view coordinates. */
	long getTimeInMillisAt(int x_offset, int y_offset) {
		// Uses the same row pitch (headerHeight + cellHeight) and column pitch (cellGap +
		// cellWidth) that drawDay uses to place cells.
		int row = (y_offset - headerHeight) / (headerHeight + cellHeight);
		int column = (x_offset - gridLeft) / (cellGap + cellWidth);
		// Taps in the right margin past the last column map to column 6.
		if (column > 6) {
			column = 6;
		}
		CalendarGrid g = grid;
		Time time = tempTime;
		time.set(firstOfMonth);
		// normalize rolls out-of-month values over, e.g. with getOffset() 3, row 0 column 0 gives
		// monthDay -2, which becomes a late day of the previous month.
		time.monthDay = column + row * 7 - g.getOffset() + 1;
		return time.normalize(true);
	}

	// ==================================================================================================== drawGridLines
	// --------------------------------------------------------------------------------------
	private void drawGridLines(Canvas canvas, Paint p) {
		// drawGrid calls this after every cell, so the lines stay on top of the fills.
		p.setColor(borderColor);
		p.setAntiAlias(false);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Draw the horizontal grid lines
		for (int i = 0; i < 6; i++) {
			// Each line sits one pixel above the top of row i.
			int y = headerHeight + (headerHeight + cellHeight) * i - 1;
			canvas.drawLine(0, y, width, y, p);
		}
		// Draw the vertical grid lines
		for (int i = 1; i < 7; i++) {
			// Six lines separate seven columns, each on the gap pixel before column i when cellGap
			// is 1.
			int x = gridLeft + (cellGap + cellWidth) * i - 1;
			canvas.drawLine(x, headerHeight, x, height, p);
		}
	}

	// ==================================================================================================== drawDay
	// --------------------------------------------------------------------------------------
	private void drawDay(int julianDay, int weekNumber, int row, int column, Canvas canvas, Paint p, Rect r,
			boolean landscape) {
		boolean drawBackground = false;
		// Selection highlighting happens only while a selection mode is active.
		if (this.selectionMode != 0) {
			drawBackground = grid.isSelected(row, column);
		}
		// Cells outside the displayed month get no fill, badge or totals, only a dimmed day
		// number.
		boolean dayVisible = grid.isWithinCurrentMonth(row, column);
		// Matches the cell's day number and the grid's year and month against today's date.
		boolean drawToday = (grid.getDayAt(row, column) == today.monthDay) && (grid.getYear() == today.year)
				&& (grid.getMonth() == today.month);

		r.top = headerHeight + (headerHeight + cellHeight) * row;
		r.left = gridLeft + (cellGap + cellWidth) * column;
		r.right = r.left + cellWidth;
		r.bottom = r.top + cellHeight;

		// Edge columns stretch to the view edges so the centring margin gridLeft is covered, and
		// the last row reaches the bottom to absorb the rounding left over from cellHeight.
		if (column == 0) {
			r.left = -1;
		} else if (column == 6) {
			r.right = r.right + (gridLeft + 2);
		}
		if (row == 5) {
			r.bottom = getMeasuredHeight();
		}

		if (dayVisible) {
			if (drawBackground) {
				// Draw the selected day background
				if (this.selectionMode == 2) {
					selectedDrawable.setBounds(r);
					selectedDrawable.draw(canvas);
				} else if (this.selectionMode == 1) {
					pressedDrawable.setBounds(r);
					pressedDrawable.draw(canvas);
				} else {
					longPressDrawable.setBounds(r);
					longPressDrawable.draw(canvas);
				}
				// Badge and totals are drawn over the selection background as well.
				drawEntryCount(julianDay, canvas, r, p, landscape);
				drawDayAmounts(julianDay, canvas, r, p, landscape);
			} else {
				if (drawToday) {
					// Draw today's cell
					p.setStyle(Paint.Style.FILL);
					p.setColor(0xFFAAAAAA);
					canvas.drawRect(r, p);
				} else {
					// Draw day cell
					r.top--;
					if (column != 0) r.left--;
					p.setStyle(Paint.Style.FILL);
					p.setColor(0xFFEEEEEE);
					canvas.drawRect(r, p);
				}
				drawEntryCount(julianDay, canvas, r, p, landscape);
				drawDayAmounts(julianDay, canvas, r, p, landscape);
			}
		}

		// The week number goes in the top-left corner of each first-column cell, in every row
		// including out-of-month days.
		if (showWeekNumbers && column == 0) {
			// *** Draw week number to the left of the day number
			p.setStyle(Paint.Style.FILL);
			p.setColor(highlightColor);
			int orig_right = r.right;
			r.right = r.right - cellInset - cellRightPadding;
			int orig_bottom = r.bottom;
			r.bottom = r.top + weekBannerHeight;
			r.left++;
			r.bottom = orig_bottom;
			r.left--;
			r.right = orig_right;
			p.setColor(borderColor);
			p.setAntiAlias(true);
			p.setTypeface(null);
			p.setTextSize(weekBannerTextSize);
			p.setTextAlign(Paint.Align.LEFT);
			int x = r.left + weekBannerPadding;
			// The baseline sits weekBannerPadding above the banner's bottom, so the number stays
			// within the banner height.
			int y = r.top + weekBannerHeight - weekBannerPadding;
			canvas.drawText(String.valueOf(weekNumber), x, y, p);
		}

		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
		p.setTypeface(null);
		p.setTextSize(dayNumberTextSize);

		// Colour precedence: other month, then today unless a selection is drawn, then Sunday,
		// then Saturday relative to weekStartDay, then the default.
		if (!dayVisible) {
			p.setColor(otherMonthDayColor);
		} else if (drawToday && !drawBackground) {
			p.setColor(todayColor);
		} else if (PeriodCalculator.isSunday(column, weekStartDay)) {
			p.setColor(sundayColor);
		} else if (PeriodCalculator.isSaturday(column, weekStartDay)) {
			p.setColor(saturdayColor);
		} else {
			p.setColor(dayNumberColor);
		}

		p.setTextAlign(Paint.Align.CENTER);
		// The day number sits near the bottom-left corner, while badges take the bottom-right and
		// totals the top-right.
		int x = r.left + dayNumberTextSize - 6;
		int y = r.bottom - dayNumberBottomMargin;
		canvas.drawText(String.valueOf(grid.getDayAt(row, column)), x, y, p);
	}

	// ==================================================================================================== drawEntryCount
	// --------------------------------------------------------------------------------------
	private void drawEntryCount(int julianDay, Canvas canvas, Rect r, Paint p, boolean landscape) {
		// Maps the Julian day to the 1-based array index, e.g. firstJulianDay gives 1 and
		// firstJulianDay + 30 gives 31; drawDay calls this only for cells the grid marks as in the
		// month.
		int day = julianDay - firstJulianDay + 1;
		if (dayEntryCounts[day] > 0) {
			String str = String.valueOf(dayEntryCounts[day]);
			int x, y;
			p.setStyle(Paint.Style.FILL);
			p.setAntiAlias(true);
			p.setTypeface(Typeface.DEFAULT_BOLD);
			p.setTextSize(badgeTextSize);
			p.setTextAlign(Paint.Align.CENTER);

			int textWidth = (int) p.measureText(str, 0, str.length());
			int badgeWidth, badgeHeight;
			// The badge is at least as wide as it is tall: at density 1, text 8 px wide gives 8 +
			// 3 = 11, raised to the height 14 + 3 = 17, a square; longer counts widen it.
			badgeHeight = badgeTextSize + badgePadding;
			badgeWidth = textWidth + badgePadding;
			badgeWidth = Math.max(badgeWidth, badgeHeight);

			// Anchors the badge to the cell's bottom-right corner, inset by badgePadding.
			x = r.right - badgePadding - badgeWidth;
			int right = x + badgeWidth;
			y = r.bottom - badgePadding;
			int top = y - badgeHeight;
			// The badge colour follows the project's request type through
			// ProjectLists.lightColors.
			p.setColor(ProjectLists.lightColors[project.requestType]);
			RectF roundedRect = new RectF(x, top, right, y);
			canvas.drawRoundRect(roundedRect, badgeCornerRadius, badgeCornerRadius, p);

			p.setColor(whiteColor);
			// Centres the text horizontally in the badge and places its baseline just above the
			// badge's bottom padding.
			x = (right + x) / 2;
			y = y - badgePadding - 1;
			canvas.drawText(str, x, y, p);
		}
	}

	// ==================================================================================================== drawDayAmounts
	// --------------------------------------------------------------------------------------
	private void drawDayAmounts(int julianDay, Canvas canvas, Rect r, Paint p, boolean landscape) {
		int day = julianDay - firstJulianDay + 1;
		// Skips days with neither a duration nor an amount, so a day whose entries all lack a
		// start or an end shows only its badge.
		if (dayMillis[day] != 0 || dayAmounts[day] != 0.0) {
			int top, x, y1, y2, y3;
			p.setStyle(Paint.Style.FILL);
			p.setAntiAlias(true);
			p.setTypeface(Typeface.DEFAULT);
			p.setTextSize(amountTextSize);
			p.setTextAlign(Paint.Align.RIGHT);
			p.setColor(ProjectLists.colors[project.requestType]);

			// Right-aligned text 3 px from the cell edge, with baselines stepped by badgeTextSize
			// - 2 from the top.
			x = r.right - 3;
			top = r.top;
			y1 = top + badgeTextSize - 2;
			y2 = top + badgeTextSize * 2 - 4;
			y3 = top + badgeTextSize * 3 - 6;

			TimeStampData ts = new TimeStampData();
			String s1 = ts.formatDuration(dayMillis[day]);
			// The amount is rounded to whole units, e.g. 12.6 shows as the currency symbol
			// followed by 13.
			String s2 = MyApp.currencySymbol + Math.round(dayAmounts[day]);
			// Landscape shows both values on one line
			if (landscape) {
				canvas.drawText(s1 + ", " + s2, x, y1, p);
			} else {
				// Portrait gives the duration and the amount a line each.
				canvas.drawText(s1, x, y1, p);
				canvas.drawText(s2, x, y2, p);
			}
		}
	}

	// ==================================================================================================== getWeekOfYear
	// --------------------------------------------------------------------------------------
	private int getWeekOfYear(int row, int column, boolean setMonth, Calendar cal) {
		// Builds a date from a grid cell's day number and a month chosen by the caller, then reads
		// its week of year.
		cal.set(Calendar.DAY_OF_MONTH, grid.getDayAt(row, column));
		if (setMonth) {
			cal.set(Calendar.MONTH, grid.getMonth());
			cal.set(Calendar.YEAR, grid.getYear());
		} else {
			int month = grid.getMonth();
			int year = grid.getYear();
			// Without setMonth the cell is taken to be in an adjacent month: rows 0 and 1 in the
			// previous month, later rows in the next one, wrapping the year at January and
			// December.
			if (row < 2) {
				if (month == 0) {
					year -= 1;
					month = 11;
				} else {
					month -= 1;
				}
			} else {
				if (month == 11) {
					year += 1;
					month = 0;
				} else {
					month += 1;
				}
			}
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.YEAR, year);
		}
		// The lenient Calendar resolves the fields set above together here; the numbering follows
		// the default locale's rules for the first day of the week.
		int week = cal.get(Calendar.WEEK_OF_YEAR);
		return week;
	}

	// ==================================================================================================== setSelectedTime
	// --------------------------------------------------------------------------------------
	public void setSelectedTime(Time time) {
		// The 1st is used only to derive firstJulianDay; afterwards firstOfMonth holds the full
		// given time again.
		selectedTime.set(time);
		firstOfMonth.set(time);
		firstOfMonth.monthDay = 1;
		firstJulianDay = Time.getJulianDay(firstOfMonth.normalize(true), firstOfMonth.gmtoff);
		firstOfMonth.set(time);
		// Keeps the week-start setting of the current grid.
		grid = new CalendarGrid(time.year, time.month, time.monthDay, grid.getWeekStartDay());
		// Day totals are not reloaded here; after a month change loadEntries must run, or the
		// cells keep the arrays of the earlier month.
		needsRedraw = true;
		invalidate();
	}

	// ==================================================================================================== getSelectedTimeInMillis
	// --------------------------------------------------------------------------------------
	/**
	 * @return The selected time in milliseconds.
	 */
	public long getSelectedTimeInMillis() {
		// The date comes from firstOfMonth's year and month plus the grid's selected day, and the
		// time of day from selectedTime; normalize folds any overflow.
		Time time = tempTime;
		time.set(firstOfMonth);
		time.monthDay = grid.getSelectedDay();
		time.second = selectedTime.second;
		time.minute = selectedTime.minute;
		time.hour = selectedTime.hour;
		return time.normalize(true);
	}

	public Time getTime() {
		return firstOfMonth;
	}

	public int getSelectionMode() {
		return selectionMode;
	}

	// ==================================================================================================== setSelectionMode
	// --------------------------------------------------------------------------------------
	public void setSelectionMode(int selectionMode) {
		// Only stores the mode; the bitmap shows it once needsRedraw is set again, e.g. by
		// setSelectedTime or loadEntries.
		this.selectionMode = selectionMode;
	}

	// ==================================================================================================== setFilter
	// --------------------------------------------------------------------------------------
	public void setFilter(String projectFilter, String clientFilter) {
		// The filters take effect on the next loadEntries.
		this.projectFilter = projectFilter;
		this.clientFilter = clientFilter;
	}

	// ==================================================================================================== updateLayout
	// --------------------------------------------------------------------------------------
	private void updateLayout(int width, int height) {
		// The six rows share the height left after six header gaps; drawDay stretches the last row
		// over any remainder.
		cellHeight = (height - headerHeight * 6) / 6;
		// Seven columns share the width minus six gaps, e.g. width 725 with cellGap 1 gives
		// cellWidth 102, and gridLeft (725 - 618 - 102) / 2 = 2 centres the rest.
		cellWidth = (width - cellGap * 6) / 7;
		gridLeft = (width - (cellWidth + cellGap) * 6 - cellWidth) / 2;
		// Reallocates only after a size change or recycling; a zero size keeps the old bitmap and
		// canvas.
		if (buffer == null || buffer.isRecycled() || buffer.getHeight() != height || buffer.getWidth() != width) {
			if (width > 0 && height > 0) {
				if (buffer != null) {
					// Frees the old pixels at once instead of leaving them to the garbage
					// collector.
					buffer.recycle();
				}
				buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				bufferCanvas = new Canvas(buffer);
			}
		}
		// bufferBounds always tracks the latest size, so onDraw copies the full view.
		bufferBounds.top = 0;
		bufferBounds.bottom = height;
		bufferBounds.left = 0;
		bufferBounds.right = width;
	}
}
