/*
 * Holds one project row for editing and display. reset fills defaults, and loadFromCursor
 * overwrites them from a cursor read strictly by position. It turns null text into "" and prepares
 * formatted rate strings.
 */
package com.dorviria.data;

import android.database.Cursor;

import com.britenex.share.utils.FileUtils;

/**
 * Holds one row of the project table. loadFromCursor reads by position, so the cursor must use the
 * PROJECT_COLUMNS order.
 */
public class ProjectData {

	public long id;
	public String title;
	public String note;
	public String location;
	public long startTime;
	public long endTime;
	public double rate;
	public double extraRate;

	public String rateText, extraRateText;

	public static final String[] COLUMNS = DbAdapter.PROJECT_COLUMNS;

	public ProjectData() {
		reset();
	}

	public void reset() {
		title = "";
		note = "";
		location = "";
		startTime = System.currentTimeMillis();
		// Default span of one week: 1000*3600*24*7 = 604,800,000 ms, which still fits in an int.
		endTime = System.currentTimeMillis() + (1000 * 3600*24*7);
		rate = 0d;
		extraRate = 0d;

		rateText = "";
		extraRateText = "";
	}

	public void loadFromCursor(Cursor mCursor) {
		id = mCursor.getLong(0);
		title = mCursor.getString(1);
		note = mCursor.getString(2);
		location = mCursor.getString(3);
		startTime = mCursor.getLong(4);
		endTime = mCursor.getLong(5);
		rate = mCursor.getDouble(6);
		extraRate = mCursor.getDouble(7);
		
		// Text is only set for a nonzero rate; for a zero rate the field keeps its previous value,
		// which is "" after reset.
		if ( rate != 0d ) { rateText = FileUtils.formatNumber(MyApp.decimalFormat, "", rate); } 
		if ( extraRate != 0d ) { extraRateText = FileUtils.formatNumber(MyApp.decimalFormat, "", extraRate); }

		// Prepare for display
		if(title == null) { title = ""; }
		if(note == null) { note = ""; }
		if(location == null) { location = ""; }
	}

}
