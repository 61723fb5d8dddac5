/*
 * Draws a six-row, seven-column month calendar as an Android view, and gives each day of the shown
 * month an entry-count badge, summed duration and amount, and a one-line coloured remark.
 * reloadEvents reads the month's entries and remarks from the database into per-day arrays indexed
 * by day of month. setSelectedTime moves the view to another month by rebuilding the CalendarGrid
 * and firstJulianDay, and those arrays are aligned to both. Drawing is cached: onDraw repaints the
 * whole grid into an offscreen bitmap only while needsRedraw is set, then copies the bitmap to the
 * screen, so each change to what is shown sets that flag and calls invalidate. Touches go to a
 * GestureDetector, and the context menu offers actions for the selected day.
 */
package com.dorviria.mod.calendar;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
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
import com.dorviria.data.DbAdapter;
import com.dorviria.data.EntrySearch;
import com.dorviria.data.LabelStore;
import com.dorviria.data.MyApp;
import com.dorviria.data.ProjectLists;
import com.dorviria.data.TimeStampData;

import java.util.Calendar;

/**
 * All helpers in one drawing pass share a single Paint, so each helper sets its own style,
 * typeface, size, alignment and colour before it draws.
 */
public class MonthView extends View  implements View.OnCreateContextMenuListener {

    private int backgroundColor;
    private int otherMonthColor;
    private int weekBannerColor;
    private int otherMonthBannerColor;
    private int otherMonthDayColor;
    private int dayNumberColor;
    private int todayNumberColor;
    private int saturdayColor;
    private int sundayColor;
    private int busyBitsColor;
    /**
     * Fixed ARGB colours, unlike the fields above, which initView loads from resources.
     */
    private final int primaryTextColor = 0xff595959;
    private final int weekBarFillColor = 0x20595959;
    private final int gridLineColor = 0xff595959;
    private final int borderColor = 0xffa0a0a0;
    private final int dimTextColor = 0xff404040;
    private final int highlightColor = 0xff800505;
    private final int darkColor = 0xff0b0580;
    private final int whiteColor = 0xffffffff;
    private Drawable monthBackground;
    private Drawable todayBackground;
    private Drawable selectedDrawable;
    private Drawable pressedDrawable;
    private Drawable longPressDrawable;
    /**
     * Shared by all instances; zero means the dimensions below are still unscaled, so the
     * constructor scales them once per process.
     */
    private static float density = 0;
    /**
     * 0 means no highlight; drawCell uses the selected drawable for 2, the pressed one for 1 and
     * the long-press one for any other non-zero value.
     */
    int selectionMode = 0;
    private Resources resources;
    private final Time selectedTime = new Time();
    Time todayTime;
    /**
     * Read from PeriodCalculator and used only to colour the Saturday and Sunday columns; the grid
     * takes its start day from the activity instead.
     */
    private int weekStartDay;                      // First day of week
    private Canvas bufferCanvas; // To draw into buffer
    private boolean loading;
    /**
     * Julian day of the 1st of the shown month; a cell's Julian day minus this, plus one, is its
     * day-of-month index into the event arrays.
     */
    private int firstJulianDay;
    private String[] eventTexts;// text of events on days in this period
    /**
     * Like the other per-day arrays, this has 32 slots indexed by day of month, 1 to 31, and slot
     * 0 is never written. The arrays stay null until reloadEvents first runs, so it must run
     * before the first draw or context menu.
     */
    private long[] eventDurations;
    private double[] eventAmounts;
    private int[] eventCounts;
    private int[] eventColors;// palette index of the day's remark
    /**
     * Holds a moment inside the shown month, with its day not forced to 1, and is the base that
     * getTimeAtCell and getSelectedTimeInMillis copy and then adjust.
     */
    Time monthTime;
    private GestureDetector gestureDetector;
    CalendarGrid monthGrid;
    Time scratchTime = new Time();
    MonthActivity activity;            // main activity
    /**
     * Gap above each row; at the default 0 the rows sit flush, and the first horizontal grid line
     * falls just above the view.
     */
    static int topMargin = 0;
    static int dividerWidth = 1;
    private static float extraSpacing = 0;
    private static float cornerRadiusBase = 4;
    private static int dayNumberTextSize = 15;
    private static int weekBarHeight = 17;
    private static int weekNumberTextSize = 12;
    private static int weekNumberPadding = 3;
    private static int smallMargin = 5;
    private static int daysPerWeek = 7;
    private static int bannerTextSize = 10;
    private static int maxDaysInMonth = 31;		// maximum possible
    private static int weekColumns = 7;
    private static int weekRows = 6;
    private static int cellPadding = 4;
    private static int headerTextSize = 10;
	static int minHeight = 50;
	private static int dayNumberBottomPadding = 5;
	private static int weekBarWidth = 20;
	private static int weekBarInset = 3;
	private static int badgeMargin = 4;
	private static int badgePadding = 3;
	private static int weekHeaderHeight = 20;
    private static float badgeCornerRadius = 4;
    private static int minPadding = 6;
    private static int badgeTextSize = 14;
    private static int amountTextSize = 12;
    /**
     * Set by each change that alters what is painted; onDraw clears it only after the bitmap has
     * been repainted.
     */
    boolean needsRedraw = true;
    private Rect bufferBounds = new Rect();
    private boolean showWeekNumbers = true;
    /**
     * updateLayout derives cellHeight, cellWidth and leftMargin from the view size, and both
     * drawing and hit testing use them.
     */
    int cellHeight;
    int cellWidth;
    int leftMargin;
    boolean touchHandled;
    /**
     * Offscreen bitmap that holds the painted grid; bufferCanvas draws onto it and bufferBounds
     * covers all of it.
     */
    private Bitmap buffer;
    private final Rect cellRect = new Rect();
    String projectFilter = "";
    String clientFilter = "";
    String tagFilter = "";
    
    private SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>(4);
    private DbAdapter database;

    /**
     * Density scaling runs in the first instance only, because density is static and stays
     * non-zero afterwards, even when the device density is exactly 1. Values not listed below,
     * such as dayNumberBottomPadding and cellPadding, stay in raw pixels.
     */
    public MonthView(MonthActivity activity) {

        super(activity);
        if (MyApp.debug) Log.e("MyMonthView", "MonthView");

        // get density, set dimensions
        if ( density == 0) {
        	density = getContext().getResources().getDisplayMetrics().density;
            if (density != 1.0) {
            	// Compound assignment on an int truncates the float product: at density 1.5,
            	// weekBarHeight 17 becomes 25, not 25.5 or 26.
            	topMargin *= density;
            	dividerWidth *= density;
            	dayNumberTextSize *= density;
            	weekBarHeight *= density;
            	weekNumberTextSize *= density;
            	weekNumberPadding *= density;
            	weekBarWidth *= density;
            	weekBarInset *= density;
            	badgeMargin *= density;
            	badgePadding *= density;
            	weekHeaderHeight *= density;
            	badgeCornerRadius *= density;
            	minPadding *= density;
            	badgeTextSize *= density;
            	amountTextSize *= density;
                minHeight *= density;
            }
        }
        
        // The adapter is kept for the view's lifetime and is opened and closed around each
        // reloadEvents call.
        database = new DbAdapter(activity);
        
        initView(activity);
        
    }

    /**
     * Must run before any drawing, since it creates monthTime, monthGrid and todayTime, which
     * drawDays and drawCell read.
     */
    private void initView(MonthActivity activity) {

        if (MyApp.debug) Log.e("MyMonthView", "init");

        // initialize
        setFocusable(true);
        setClickable(true);
        setOnCreateContextMenuListener(this);

        this.activity = activity;
        this.monthTime = new Time();

        // set monthTime, firstJulianDay
        long millis = System.currentTimeMillis();
        monthTime.set(millis);
        // Moving monthTime to the 1st gives firstJulianDay; normalize(true) returns the millis
        // that getJulianDay converts with the same gmtoff.
        monthTime.monthDay = 1;
        firstJulianDay = Time.getJulianDay(monthTime.normalize(true), monthTime.gmtoff);

        // get week start day
        weekStartDay = PeriodCalculator.getWeekStartDay(this.activity);

        // create monthGrid
        monthTime.set(millis);
        // monthTime was reset to now just above, so the grid is built around today's date. Its
        // week start is the activity's first day of week plus one, which is a different source
        // from weekStartDay.
        monthGrid = new CalendarGrid(monthTime.year, monthTime.month, monthTime.monthDay,
                        this.activity.getFirstDayOfWeek()+1);

        // get today's time
        this.todayTime = new Time();
        // todayTime is set only here, and drawCell compares each cell's day, month and year
        // against it.
        this.todayTime.set(System.currentTimeMillis());

        resources = activity.getResources();

        // get drawables
        selectedDrawable = resources.getDrawable(com.britenex.timepunchdemz.R.drawable.month_view_selected);
        pressedDrawable = resources.getDrawable(com.britenex.timepunchdemz.R.drawable.month_view_pressed);
        longPressDrawable = resources.getDrawable(com.britenex.timepunchdemz.R.drawable.month_view_longpress);
        todayBackground = resources.getDrawable(com.britenex.timepunchdemz.R.drawable.month_view_today_background);
        monthBackground = resources.getDrawable(com.britenex.timepunchdemz.R.drawable.month_view_background);

        // get colors
        Resources res = getResources();
        this.otherMonthColor = res.getColor(com.britenex.timepunchdemz.R.color.month_other_month);
        this.weekBannerColor = res.getColor(com.britenex.timepunchdemz.R.color.month_week_banner);
        this.otherMonthBannerColor = res.getColor(com.britenex.timepunchdemz.R.color.month_other_month_banner);
        this.otherMonthDayColor = res.getColor(com.britenex.timepunchdemz.R.color.month_other_month_day_number);
        this.dayNumberColor = res.getColor(com.britenex.timepunchdemz.R.color.month_day_number);
        this.todayNumberColor = res.getColor(com.britenex.timepunchdemz.R.color.month_today_number);
        this.saturdayColor = res.getColor(com.britenex.timepunchdemz.R.color.month_saturday);
        this.sundayColor = res.getColor(com.britenex.timepunchdemz.R.color.month_sunday);
        this.busyBitsColor = res.getColor(com.britenex.timepunchdemz.R.color.month_busybits);
        this.backgroundColor = res.getColor(com.britenex.timepunchdemz.R.color.month_bgcolor);

        // get preference
        showWeekNumbers = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("show_week_num", true);

        // create gestureDetector
        gestureDetector = new GestureDetector(getContext(),
                new MonthGestureListener(this));

    }

    /**
     * One listener instance is reused for every item of every context menu this view builds.
     */
    private MonthMenuItemListener menuListener = new MonthMenuItemListener(this);
    /**
     * Builds a menu only when the selected day lies in the shown month; for a day in a
     * neighbouring month it adds nothing. The header shows the medium date plus the short weekday
     * name. The new-entry and date items are always added, but delete (id 1) is added only when
     * eventCounts for that day of month is above zero, so reloadEvents must already have filled
     * the array.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
    		ContextMenu.ContextMenuInfo menuInfo) {
        if (MyApp.debug) Log.e("MyMonthView", "onCreateContextMenu");
    	if (monthGrid.getSelectedMonthOffset() != 0) return;
    	java.util.Calendar calendar = java.util.Calendar.getInstance();
    	calendar.setTimeInMillis(getSelectedTimeInMillis());
    	int dayNumber = calendar.get(java.util.Calendar.DAY_OF_MONTH);
        menu.setHeaderTitle(DateFormat.getMediumDateFormat(getContext()).format(getSelectedTimeInMillis())
        		+ " (" + DateFormat.format("E", getSelectedTimeInMillis()) + ")");
        menu.add(0, 0, 0, com.britenex.timepunchdemz.R.string.share_new_entry).setOnMenuItemClickListener(menuListener);
        if (eventCounts[dayNumber] > 0) menu.add(0, 1, 0, com.britenex.timepunchdemz.R.string.share_delete).setOnMenuItemClickListener(menuListener);
        menu.add(0, 3, 0, com.britenex.timepunchdemz.R.string.gridcalendar_date_label).setOnMenuItemClickListener(menuListener);
    }

    /**
     * Rebuilds the per-day arrays for the grid's month. It counts each matching entry on the day
     * its start falls in and sums cost and duration for entries that have both times set. It then
     * overlays the day remarks and requests a redraw. All database work runs on the calling
     * thread.
     */
    public void reloadEvents() {

        if (MyApp.debug) Log.e("MyMonthView", "reloadEvents");

        // initialize
        eventTexts = new String[32];
        eventColors = new int[32];
        eventDurations = new long[32];
        eventAmounts = new double[32];
        eventCounts = new int[32];
        for (int i = 0; i < 32; i++) eventCounts[i] = 0;

        // open database
        database.open();

        // get period
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // The period runs from local midnight on the 1st to local midnight on the 1st of the next
        // month; both searches get endTime - 1, so the next month's first instant is excluded.
        calendar.set(monthGrid.getYear(), monthGrid.getMonth(), 1, 0, 0, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        long startTime = calendar.getTimeInMillis();
        calendar.add(java.util.Calendar.MONTH, 1);
        long endTime = calendar.getTimeInMillis();
        if (MyApp.debug) Log.e("MyMonthView", "Period: " + DateFormat.format("MM/dd/yyyy hh:mm:ss sss aa", startTime) + "~" + DateFormat.format("MM/dd/yyyy hh:mm:ss sss aa", endTime));

        // find events
        ProjectLists projectLists = new ProjectLists(getContext(), database);
        EntrySearch search = new EntrySearch();
        search.buildSearchSelection(activity,
        		startTime, endTime - 1, projectLists, projectFilter, clientFilter, tagFilter);
        // Read by position below: index 0 is the start millis, 1 the stored times text and 2 the
        // amount.
        String[] columns = {"inte01", "text07", "real01"};
        Cursor cursor = database.queryEventsWhere(columns, search.selection, search.selectionArgs, null);
        int numRows = cursor.getCount();
        for (int i=0; i<numRows; i++) {

            cursor.moveToPosition(i);
            long start = 0;
            String times = "";
            double amount = 0;
            start = cursor.getLong(0);
            times = cursor.getString(1);
            amount = cursor.getDouble(2);

            // update daily entry counts, durations, amounts
            calendar.setTimeInMillis(start);
            // An entry is counted on the day of month its start falls on in the default time zone,
            // even if it runs past midnight.
            int dayNumber = calendar.get(java.util.Calendar.DAY_OF_MONTH);
            if (MyApp.debug) Log.e("MyMonthView", (i+1) + ". " + DateFormat.format("MM/dd/yyyy hh:mm:ss sss aa", start));
            eventCounts[dayNumber]++;
            TimeStampData td = new TimeStampData();
            td.parseTimes(times, amount);
            // Only entries whose parsed start and end are both positive add to the totals; an
            // entry without an end still raises the badge count but adds no duration or amount.
            if (td.startTime>0 && td.endTime>0) {
                eventAmounts[dayNumber] += td.cost;
                eventDurations[dayNumber] += td.durationTime;
            }
            if (MyApp.debug) Log.e("MyMonthView", eventAmounts[dayNumber] + "/" + eventDurations[dayNumber]);

        }

        cursor.close();

        // day remarks (dialog 2), stored under the start of their day
        cursor = database.queryDefaultItemsInRange(DbAdapter.CATEGORY_BRIEF_COLUMNS, startTime, endTime - 1, null);
        // Column 1 is the remark's time, 2 its text and 3 its palette index; when two remarks
        // share a day, the later row overwrites the earlier one.
        for (int i=0; i<cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            calendar.setTimeInMillis(cursor.getLong(1));
            int dayNumber = calendar.get(java.util.Calendar.DAY_OF_MONTH);
            eventTexts[dayNumber] = cursor.getString(2);
            eventColors[dayNumber] = cursor.getInt(3);
        }

        // close database
        cursor.close();
        database.close();

        // needsRedraw makes onDraw repaint the cached bitmap; invalidate alone would only copy the
        // old image again.
        needsRedraw = true;
        invalidate();

    }

    /**
     * Only sets the flag; no redraw is requested until stopLoading.
     */
    void startLoading() {
        loading = true;
    }

    void stopLoading() {
        loading = false;
        needsRedraw = true;
        invalidate();
    }

    /**
     * Recomputes cell geometry, resizes the bitmap for the new size and marks the cached image
     * stale.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        if (MyApp.debug) Log.e("MyMonthView", "onSizeChanged");
        updateLayout(w, h);
        clearBitmapCache();
        needsRedraw = true;

    }

    /**
     * Frees the bitmap but keeps the recycled reference. Because bufferCanvas is now null, the
     * next onDraw calls updateLayout, which sees isRecycled and allocates a new bitmap.
     */
    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        if (MyApp.debug) Log.e("MyMonthView", "onDetachedFromWindow");
        clearBitmapCache();
        if (buffer != null) {
        	buffer.recycle();
        }
        bufferCanvas = null;
        needsRedraw = true;

    }

    /**
     * Repaints the bitmap only when needsRedraw is set, clearing it to transparent first, and
     * copies the whole bitmap to the screen on every call. At zero width or height no bitmap
     * exists, so needsRedraw stays set and nothing is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (needsRedraw) {
            if (bufferCanvas == null) {
                updateLayout(getWidth(), getHeight());
            }
            if (bufferCanvas != null) {
                Canvas c = bufferCanvas;
                c.drawColor(0, PorterDuff.Mode.CLEAR);
                drawDays(c);
                needsRedraw = false;
            }            
        }
        if (buffer != null) canvas.drawBitmap(buffer, bufferBounds, bufferBounds, null);
    }

    /**
     * Walks the 42 cells row by row. It carries a Julian day that starts offset days before the
     * 1st and a week number that advances once per row.
     */
    private void drawDays(Canvas canvas) {

        // initialize
        boolean landscape = false;
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        }
        Paint paint = new Paint();
        Rect r = cellRect;
        int offset = monthGrid.getColumnOf(1);
        // If the 1st falls in column 3, the first cell's Julian day is firstJulianDay - 3, so the
        // 1st lands at row 0, column 3 with array index 1.
        int julianDay = firstJulianDay - offset;
		Calendar calendar = null;
		int weekNumber = 0;
		if (showWeekNumbers) {
			calendar = Calendar.getInstance();
			// The first week number comes from the calendar for the top-left cell, which counts as
			// inside the month only when offset is 0, that is, when the 1st is that cell.
			weekNumber = getWeekNumber(0,0, offset==0, calendar);
		}

        // draw cells
        for (int row=0; row < weekRows; row++) {
            for (int column=0; column < 7; column++) {
                drawCell(julianDay, weekNumber, row, column, canvas, paint, r, landscape);
                julianDay++;
            }
			if (showWeekNumbers) {
				weekNumber++;
				// Adding one per row holds within a year, but week numbers restart after 52 or 53.
				// On reaching 53 the calendar is asked for the next row's first cell, and it may
				// answer 53 or 1.
				if (weekNumber >= 53)
					weekNumber = getWeekNumber(row+1, 0, (julianDay-firstJulianDay)<31, calendar); 
			}
        }

        // grid lines
        drawGridLines(canvas, paint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) return true;
        return super.onTouchEvent(event);
    }

    /**
     * Maps a point to a cell by dividing by the row and column pitches, and clamps the column to 6
     * to cover the wider last column. The date is 1 + column + 7*row - offset, and normalize rolls
     * values outside the month into the neighbouring month. With offset 3 the top-left cell gives
     * day -2, which becomes the third-to-last day of the previous month.
     */
    long getTimeAtCell(int x, int y) {

        int row = (y - topMargin) / (topMargin + cellHeight);
        
        int column = (x - leftMargin) / (dividerWidth + cellWidth);
     
        if (column > 6) column = 6;

        // get time
        CalendarGrid monthGrid = this.monthGrid;
        Time time = tempTime;
        time.set(monthTime);
        time.monthDay = 1 + column + 7*(row) - monthGrid.getOffset();
        return time.normalize(true);

    }
    /**
     * Scratch Time for getTimeAtCell and getSelectedTimeInMillis; each refills it from monthTime
     * and returns only millis, so no caller keeps a reference to it.
     */
    private Time tempTime = new Time();

    private void clearBitmapCache() {

        // Dump the cache of existing bitmaps
        recycleBitmaps(bitmapCache);

    }

    /**
     * Recycles each cached bitmap, then empties the array so a recycled bitmap cannot be fetched
     * again.
     */
    private void recycleBitmaps(SparseArray<Bitmap> bitmapCache) {

        final int len = bitmapCache.size();
        for (int i = 0; i < len; ++i) {
          Bitmap bitmap = bitmapCache.valueAt(i);
          bitmap.recycle();
        }
        bitmapCache.clear();

    }

    /**
     * Draws one horizontal line one pixel above each row's top, and six vertical lines one pixel
     * left of columns 1 to 6, with anti-aliasing off so each line stays a single pixel wide. With
     * topMargin 0 the first horizontal line lands at y = -1, outside the bitmap.
     */
    private void drawGridLines(Canvas canvas, Paint paint) {

        // horiz
        paint.setColor(gridLineColor);
        paint.setAntiAlias(false);
        int x = getMeasuredWidth();
        int y = getMeasuredHeight();
        for (int i = 0; i < weekRows; i++) {
        	int cellY = topMargin + (topMargin+cellHeight)*i - 1;
            canvas.drawLine(0, cellY, x, cellY, paint);
        }
        for (int i = 1; i < 7; i++) {
            int cellX = leftMargin + i*(dividerWidth+cellWidth) - 1;
        	canvas.drawLine(cellX, topMargin, cellX, y, paint);
        }
    }

    /**
     * Paints the background by state, then, for days of the shown month only, the count badge,
     * totals and remark; then the week number in column 0 and the day number. Cells of
     * neighbouring months get only a plain fill and a dimmed number, so event lookups only ever
     * use days of the shown month.
     */
    private void drawCell(int julianDay, int weekNumber, int row, int column, Canvas canvas, Paint paint, Rect r, boolean landscape) {

        // determine cell's state
        boolean selected = false;
        if (selectionMode != 0) {
        	selected = monthGrid.isSelected(row, column);
        }
        boolean withinCurrentMonth = monthGrid.isWithinCurrentMonth(row, column);
        boolean isToday = false;
        if (monthGrid.getDayAt(row, column) == todayTime.monthDay
        		&& monthGrid.getYear() == todayTime.year
        		&& monthGrid.getMonth() == todayTime.month)
        	isToday = true;

        // determine cell's boundaries
        r.left = leftMargin + (column) * (dividerWidth+cellWidth);
        r.top = topMargin + (row) * (topMargin+cellHeight);
        r.right = r.left + cellWidth;
        r.bottom = r.top + cellHeight;
        if (column == 0) {		// 1st col of established width
        	r.left = -1;
        } else if (column == 6) {	// 6th col may be wider due to rounding
        	r.right += leftMargin + 2;
        }
        // The last row stretches to the view's bottom, covering the pixels left over by the
        // integer division in updateLayout.
        if (row == 5) {
        	r.bottom = getMeasuredHeight();
        }

        // draw selected, pressed, longpressed, or current day background
        if (!withinCurrentMonth) {
        	// Extends the fill one pixel up and, outside column 0, one pixel left, reaching the
        	// rows where drawGridLines draws afterwards.
        	r.top--;
        	if (column != 0) r.left--;
        	paint.setStyle(Style.FILL);
            paint.setColor(this.backgroundColor);
            canvas.drawRect(r,paint);
        } else if (selected) {
            if (selectionMode == 2) {
                selectedDrawable.setBounds(r);
                selectedDrawable.draw(canvas);
            } else if (selectionMode == 1) {
                pressedDrawable.setBounds(r);
                pressedDrawable.draw(canvas);
            } else {
                longPressDrawable.setBounds(r);
                longPressDrawable.draw(canvas);
            }
            drawEventCount(julianDay, canvas, r, paint, landscape);
            drawAmounts(julianDay, canvas, r, paint, landscape);
            drawRemark(julianDay, canvas, r, paint);
            if (!loading) {
            }
        } else {
            // The today background appears only when today is not selected; a selected today shows
            // the selection drawable instead.
            if (isToday) {
                Drawable background = this.todayBackground;
                background.setBounds(r);
                background.draw(canvas);
            }
            drawEventCount(julianDay, canvas, r, paint, landscape);
            drawAmounts(julianDay, canvas, r, paint, landscape);
            drawRemark(julianDay, canvas, r, paint);
        }
        
        // draw week number
        if (showWeekNumbers && column == 0) {
        	paint.setStyle(Style.FILL);
        	paint.setColor(weekBarFillColor);
        	int temp_right = r.right;
        	r.right = temp_right - weekBarWidth - weekBarInset;
        	int temp_bottom = r.bottom;
        	r.bottom = r.top + weekBarHeight;
        	r.left += 1;
        	r.bottom = temp_bottom;
            r.left -= 1;
        	r.right = temp_right;
        	paint.setColor(primaryTextColor);
        	paint.setAntiAlias(true);
        	paint.setTypeface(null);
        	paint.setTextSize(weekNumberTextSize);
        	paint.setTextAlign(Paint.Align.LEFT);
            // The number sits at the cell's top-left, inset by weekNumberPadding, with its
            // baseline weekBarHeight - weekNumberPadding below the top.
            int x = r.left + weekNumberPadding;
            int y = r.top + weekBarHeight - weekNumberPadding;
            canvas.drawText(String.valueOf(weekNumber), x, y, paint);        	
        }
        
        // draw day number
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);
        paint.setTypeface(null);
        paint.setTextSize(dayNumberTextSize);
        // Colour precedence: other month first, then today when unselected, then the Sunday and
        // Saturday columns for the configured week start, then the default.
        if (!withinCurrentMonth) {
        	paint.setColor(otherMonthDayColor);
        } else if (isToday && !selected) {
        	paint.setColor(todayNumberColor);
        } else if (PeriodCalculator.isSunday(column, weekStartDay)) {
        	paint.setColor(sundayColor);
        } else if (PeriodCalculator.isSaturday(column, weekStartDay)) {
        	paint.setColor(saturdayColor);
        } else {
        	paint.setColor(dayNumberColor);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        int x = r.left + dayNumberTextSize - 6;
        int y = r.bottom - dayNumberBottomPadding;
        canvas.drawText(String.valueOf(monthGrid.getDayAt(row,column)), x, y, paint);

    }

	/**
	 * Draws the entry count as a rounded badge in the bottom-right corner. Its height is
	 * badgeTextSize + badgePadding, and its width is the larger of that and the text width plus
	 * padding. Short counts therefore get a square and longer ones grow leftward; at density 1 the
	 * square is 14 + 3 = 17 pixels.
	 */
	private void drawEventCount(int julianDay, Canvas canvas, Rect r, Paint paint, boolean landscape) {
		
		int dayIndex = julianDay - firstJulianDay + 1;	// day of month, starting at 1
		if (eventCounts[dayIndex] > 0) {
    		String text = String.valueOf(eventCounts[dayIndex]);
	    	paint.setStyle(Style.FILL);
	        paint.setAntiAlias(true);
	        paint.setTypeface(Typeface.DEFAULT_BOLD);
	        paint.setTextSize(badgeTextSize);
	        paint.setTextAlign(Paint.Align.CENTER);
			int textWidth = (int) paint.measureText(text, 0, text.length());
			int rectSize = badgeTextSize + badgePadding;
			int rectHeight = rectSize;
			int rectWidth = Math.max(textWidth+badgePadding, rectSize);
	    	int rectLeft = r.right - badgePadding - rectWidth;
	    	int rectRight = rectLeft + rectWidth;
	    	int rectBottom = r.bottom - badgePadding;
	    	int rectTop = rectBottom - rectHeight;
			RectF rect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
	    	paint.setColor(0xffcb97e5);
	    	canvas.drawRoundRect(rect, badgeCornerRadius, badgeCornerRadius, paint);
	    	paint.setColor(whiteColor);
	    	int x = (rectRight + rectLeft) / 2;
	    	// The baseline sits badgePadding + 1 above the badge bottom, keeping the bold digits
	    	// inside it.
	    	int y = rectBottom - badgePadding - 1;
			canvas.drawText(text, x, y, paint);
		}
		
	}

	/**
	 * Shows the day's summed duration and amount at the top-right, right-aligned three pixels in.
	 * Landscape joins both on one line with a comma, and portrait puts them on two lines spaced
	 * badgeTextSize - 2 apart. Math.round drops the fraction, so 12.6 shows as 13 after the
	 * currency symbol.
	 */
	private void drawAmounts(int julianDay, Canvas canvas, Rect r, Paint paint, boolean landscape) {

		int dayIndex = julianDay - firstJulianDay + 1;	// day of month, starting at 1
		if (eventDurations[dayIndex] != 0 || eventAmounts[dayIndex] != 0) {
			paint.setStyle(Style.FILL);
	        paint.setAntiAlias(true);
	        paint.setTypeface(Typeface.DEFAULT);
	        paint.setTextSize(amountTextSize);
	        paint.setTextAlign(Paint.Align.RIGHT);
	        paint.setColor(0xff9933cc);
	        int x = r.right - 3;
	        int y1 = r.top + badgeTextSize - 2;
	        int y2 = r.top + badgeTextSize*2 - 4;
	        int y3 = r.top + badgeTextSize*3 - 6;
	        TimeStampData td = new TimeStampData();
	        String duration = td.formatDuration(eventDurations[dayIndex]);
	        String amount = MyApp.currencySymbol + Math.round(eventAmounts[dayIndex]);
	        if (landscape) {
		        canvas.drawText(duration + ", " + amount, x, y1, paint);
	        } else {
		        canvas.drawText(duration, x, y1, paint);
		        canvas.drawText(amount, x, y2, paint);
	        }
		}

	}

	/**
	 * Draws the remark on the cell's third text line in the palette colour stored with it.
	 * breakText, given the cell width minus six, returns how many leading characters fit, and only
	 * those are drawn, so a long remark is cut off rather than wrapped.
	 */
	private void drawRemark(int julianDay, Canvas canvas, Rect r, Paint paint) {

		int dayIndex = julianDay - firstJulianDay + 1;	// day of month, starting at 1
		String text = eventTexts[dayIndex];
		if (text != null && text.length() > 0) {
			paint.setStyle(Style.FILL);
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(amountTextSize);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(LabelStore.PALETTE[eventColors[dayIndex]]);
			int count = paint.breakText(text, true, r.right - r.left - 6, null);
			canvas.drawText(text, 0, count, r.left + 3, r.top + badgeTextSize*3 - 6, paint);
		}

	}

	/**
	 * Returns the calendar's week of year for the cell at row and col, under the rules of the
	 * instance Calendar.getInstance supplied. For a cell outside the month it treats rows 0 and 1
	 * as the previous month and later rows as the next, moving the year back at January and
	 * forward at December; for example, row 0 of a January grid is read as December of the year
	 * before.
	 */
	private int getWeekNumber (int row, int col, boolean withinMonth, Calendar calendar) {
		
		calendar.set(Calendar.DATE, monthGrid.getDayAt(row,col));
		if (withinMonth) {
			calendar.set(Calendar.MONTH, monthGrid.getMonth());
			calendar.set(Calendar.YEAR, monthGrid.getYear());
		} else {
			int month = monthGrid.getMonth();
			if (row<2) {
				if (month==0) {
					month=11;
					calendar.set(Calendar.YEAR, monthGrid.getYear()-1);
				} else {
					month--;
					calendar.set(Calendar.YEAR, monthGrid.getYear());
				}
			} else {
				if (month==11) {
					month=0;
					calendar.set(Calendar.YEAR, monthGrid.getYear()+1);
				} else {
					month++;
					calendar.set(Calendar.YEAR, monthGrid.getYear());
				}
			}
			calendar.set(Calendar.MONTH, month);
		}
		return calendar.get(Calendar.WEEK_OF_YEAR);
		
	}

	/**
	 * Moves the view to the month of time. firstJulianDay is recomputed from the 1st, monthTime
	 * gets the full time back, and a new grid keeps the old week start. The event arrays still
	 * describe the previous month until reloadEvents is called.
	 */
	void setSelectedTime(Time time) {
        selectedTime.set(time);
        monthTime.set(time);
        monthTime.monthDay = 1;
        firstJulianDay = Time.getJulianDay(monthTime.normalize(true), monthTime.gmtoff);
        monthTime.set(time);
        monthGrid = new CalendarGrid(time.year, time.month, time.monthDay, monthGrid.getWeekStartDay());
        needsRedraw = true;
        invalidate();
    }

    /**
     * Combines the shown month plus the grid's selected month offset, the selected day, and the
     * clock fields of selectedTime. normalize rolls an out-of-range month, so December with an
     * offset of 1 becomes January of the next year.
     */
    public long getSelectedTimeInMillis() {
        Time time = tempTime;
        time.set(monthTime);
        time.month += monthGrid.getSelectedMonthOffset();
        time.monthDay = monthGrid.getSelectedDay();
        time.second = selectedTime.second;
        time.minute = selectedTime.minute;
        time.hour = selectedTime.hour;
        long millis = time.normalize(true);
        return millis;
    }

    Time getTime() {
        return monthTime;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Splits the height into six equal rows and the width into seven columns with dividers,
     * centring the leftover pixels as leftMargin. For width 480 and dividerWidth 1, cellWidth is
     * 474 / 7 = 67 and leftMargin is (480 - 475) / 2 = 2.
     */
    private void updateLayout(int width, int height) {

    	cellHeight = (height - (topMargin)*(weekRows)) / weekRows;
    	cellWidth = (width - 6*dividerWidth) / weekColumns;
    	leftMargin = (width - ((cellWidth+dividerWidth)*6 + cellWidth))/2;

        // The bitmap is reallocated only when it is missing, recycled or the wrong size, and never
        // for a zero or negative size; in that case bufferCanvas keeps its previous value.
        if ((buffer == null)
         || buffer.isRecycled()
         || buffer.getHeight() != height
         || buffer.getWidth() != width) {
            if (width > 0 && height > 0) {
                if (buffer != null) buffer.recycle();
                buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bufferCanvas = new Canvas(buffer);
            }
        }
        bufferBounds.top = 0;
        bufferBounds.bottom = height;
        bufferBounds.left = 0;
        bufferBounds.right = width;
        
    }
    
    /**
     * Only stores the filters; they take effect at the next reloadEvents, which passes them to the
     * entry search.
     */
    public void setFilter(String projectFilter, String clientFilter, String tagFilter) {
    	this.projectFilter = projectFilter;
    	this.clientFilter = clientFilter;
    	this.tagFilter = tagFilter;
    }
    
}
