/*
 * Keeps two independent timing models for one entry and their display text. The clock model holds
 * start, end and break in milliseconds with an hourly rate. The seconds model holds plain counts
 * with a rate per unit. Every setter ends with its model's recalculate method, which derives
 * duration and cost, refreshes the text by decimalMode, then calls recalculateTotal to add both
 * costs. The encode and parse methods turn each model into and out of a "start~end~break" string,
 * and a zero field means unset.
 */
package com.dorviria.data;

import android.util.Log;

import com.britenex.share.utils.DateUtils2;
import com.britenex.share.utils.FileUtils;

/**
 * Manages the display text of three timestamps: start, end, break and computes the duration. 
 */

public class TimeStampData {

	public long startTime;
	public long endTime;
	public long breakTime;
	public long durationTime;
	public double rate;
	public double cost;

	public long startSeconds;
	public long endSeconds;
	public long breakSeconds;
	public long durationSeconds;
	public double rateSeconds;
	public double costSeconds;

	public double totalCost;	// sum of all mode fields

	public String startText, endText, breakText, durationText, rateText, costText;
	public String startSecondsText, endSecondsText, breakSecondsText, durationSecondsText, rateSecondsText, costSecondsText;
	public String totalCostText;

	public boolean decimalMode;

	public TimeStampData() {
		reset();
	}

	public void reset() {
		decimalMode = false;
		startText = ""; endText = ""; breakText = "";
		durationText = ""; rateText = ""; costText = "";
		startSecondsText = ""; endSecondsText = ""; breakSecondsText = "";
		durationSecondsText = ""; rateSecondsText = ""; costSecondsText = "";
	}

	public void setTimes(long aStartTime, long aEndTime, long aBreakTime, double aRate) {
		startTime = aStartTime;
		endTime = aEndTime;
		breakTime = aBreakTime;
		rate = aRate;
		recalculateDuration();
	}

	/**
	 * Fields are zeroed first, so null, empty or fewer than three parts leave every time unset.
	 * Parts after the third are ignored.
	 */
	public void parseTimes(String encoded, double aRate) {
		startTime = 0;
		endTime = 0;
		breakTime = 0;
		rate = aRate;

		if (encoded != null && encoded.length() > 0) {
			String[] tmp = encoded.split("~"); 
			if(tmp != null && tmp.length >= 3) { 
				startTime = FileUtils.parseLong(tmp[0]);
				endTime = FileUtils.parseLong(tmp[1]);
				breakTime = FileUtils.parseLong(tmp[2]);
			}
		} 

		recalculateDuration();
	}

	public void setBreakAndRate(String newBreak, String newRate) {
		// The break is entered in minutes and stored in ms: "15" becomes 900,000.
		breakTime = FileUtils.parseLong(newBreak) * 60000L;
		rate = FileUtils.parseDouble(newRate);

		recalculateDuration();
	}

	/**
	 * Unset (zero) times stay unset. Duration and text are not recomputed here.
	 */
	public void shiftTimes(long date) { 
		if ( startTime > 0 ) { startTime = DateUtils2.mergeDateTime(date, startTime); } 
		if ( endTime > 0 ) { endTime = DateUtils2.mergeDateTime(date, endTime); } 
	}

	public long shiftedTime(long date) { 
		long shiftedTime = date; 
		if ( startTime > 0 ) { shiftedTime = DateUtils2.mergeDateTime(date, startTime); }

		return shiftedTime;
	}

	/**
	 * Fills start when both are empty, otherwise end when only start is set. Once end has a value
	 * nothing is filled.
	 */
	public void setDefaultField(long aStartTime) {
		if(startTime == 0 && endTime == 0) {
			setValue(0, aStartTime);
		} else if(startTime > 0 && endTime == 0) {
			setValue(1, aStartTime);
		} else if(startTime > 0 && endTime > 0) {
			// No automatic updates when the fields are set
		} else if(startTime == 0 && endTime > 0) {
			// No automatic updates when the fields are set
		}
	}

	/** Field index: 0 = start, 1 = end, 2 = break */
	public void setValue(int timeIdx, long value) {
		if(timeIdx == 0) { 
			startTime = value;
		} else if(timeIdx == 1) {
			endTime = value;
		} else if(timeIdx == 2) {
			breakTime = value;
		}
		recalculateDuration();
	}

	public void recalculateDuration() {

		// ---- Set default, when both timestamps are set
		if(startTime > 0 && endTime > 0) {
			// End before start is read as crossing midnight: end is rebuilt against start and
			// moved one day (86,400,000 ms) later, so 22:00 to 02:00 lasts 4 h before the break.
			if ( endTime < startTime ) { endTime = DateUtils2.mergeDateTime(startTime, endTime) + 86400000L; }
			// Turns negative when the break exceeds the span; durationText still shows it because
			// it tests != 0.
			durationTime = (endTime - startTime) - breakTime;
		} else {
			durationTime = 0;
		}

		// Rate is per hour, so ms are divided by 3,600,000: rate 20 over 5,400,000 ms (1.5 h)
		// costs 30.
		cost = ((double) rate * (double) durationTime) / (double) ( 1000 * 60 * 60);

		// ---- Update time stamp text
		if ( decimalMode ) {
			startText = (startTime > 0) ? FileUtils.rawFormat.format(startTime) : "";
			endText = (endTime > 0) ? FileUtils.rawFormat.format(endTime) : "";

		} else {
			startText = (startTime > 0) ? DateUtils2.formatTime(MyApp.timeFormat, startTime, "hh:mm") : "";
			endText = (endTime > 0) ? DateUtils2.formatTime(MyApp.timeFormat, endTime, "hh:mm") : "";

		}
		// Whole minutes by integer division: 90,000 ms shows "1".
		breakText = (breakTime > 0) ? "" + (breakTime/60000) : "";
		durationText = (durationTime != 0) ? formatDuration(durationTime) : ""; 
		rateText = (rate != 0d) ? "" + FileUtils.formatNumber(MyApp.decimalFormat, "", rate) : "";
		costText = (cost != 0d) ? "" + FileUtils.formatNumber(MyApp.decimalFormat, "", cost) : "";

		recalculateTotal();
	}

	/**
	 * Inverse of parseTimes. It always writes three parts, zeros included, e.g. "0~0~0" for an
	 * empty entry.
	 */
	public String encodeTimes() {
		StringBuilder idColumn = new StringBuilder();
		idColumn.append(startTime).append("~").append(endTime).append("~").append(breakTime);
		if (MyApp.debug) { Log.e("TimeStampData", "Time string: " + idColumn.toString()); }

		return idColumn.toString();
	}

	public String displayText() {

		// The placeholder gets an extra "?" when timeFormat is 0.
		String txtQuestionMark = "??:??" + ((MyApp.timeFormat == 0) ? "?" : "");
		String text;

		if ( startTime == 0 && endTime == 0 ) {							// empty
			text = "";
		} else if ( startTime > 0 && endTime == 0 ) {					// start only
			text = startText + "~"; 
		} else if ( startTime > 0 && endTime > 0 ) {					// start and end set -> ready 
			text = startText + "~" + endText; 
		} else if ( startTime == 0 && endTime > 0 ) {					// end only
			text = txtQuestionMark + "~" + endText;
		} else {
			text = "";
		}
		return text;
	}

	/**
	 * Any index other than 0, 1 or 2 returns the derived duration.
	 */
	public long getValue(int fieldIdx) { 
		if ( fieldIdx == 0 ) { 
			return startTime;  
		} else if ( fieldIdx == 1 ) { 
			return endTime;  
		} else if ( fieldIdx == 2 ) { 
			return breakTime; 
		}
		return durationTime; 
	}

	public String formatDuration(long duration) {

		boolean showSeconds = false;
		// This local shadows the decimalMode field. durationFormat "1" maps to 0 and every other
		// value maps to 1.
		int decimalMode = (MyApp.durationFormat.equals("1")) ? 0 : 1;

		return FileUtils.formatDuration(duration, showSeconds, decimalMode);
	}

	// ================================================================
	// ---- Seconds mode
	// ================================================================

	public void parseSeconds(String start, String end, String breat, String secs) {
		startSeconds = 0;
		endSeconds = 0;
		breakSeconds = 0;
		rateSeconds = 0;

		startSeconds = FileUtils.parseLong(start);
		endSeconds = FileUtils.parseLong(end);
		breakSeconds = FileUtils.parseLong(breat);
		rateSeconds = FileUtils.parseDouble(secs);

		recalculateSeconds();
	}

	public void parseSecondsRate(String encoded, double aRate) {
		startSeconds = 0;
		endSeconds = 0;
		breakSeconds = 0;
		rateSeconds = aRate; 

		if (encoded != null && encoded.length() > 0) {
			String[] tmp = encoded.split("~"); 
			// Unlike parseTimes, exactly three parts are required: "1~2~3~4" leaves every count at
			// 0.
			if(tmp != null && tmp.length == 3) { 
				startSeconds = FileUtils.parseLong(tmp[0]);
				endSeconds = FileUtils.parseLong(tmp[1]);
				breakSeconds = FileUtils.parseLong(tmp[2]);
			}
		} 

		recalculateSeconds();
	}

	public void recalculateSeconds() {

		// ---- Set default, when both timestamps are set

		if(startSeconds == 0 && endSeconds > 0 && breakSeconds == 0) { 			// new: autofill 
			// With no start and no break, duration equals end itself: end 120 gives 120.
			durationSeconds = (endSeconds - startSeconds) - breakSeconds;

		} else if(startSeconds > 0 && endSeconds > 0) {							// both fields filled 
			durationSeconds = (endSeconds - startSeconds) - breakSeconds;

		} else { 
			durationSeconds = 0;												// not set
		}


		// No unit conversion here: rate 0.5 over 120 gives 60.
		costSeconds = ((double) rateSeconds * (double) durationSeconds);

		// ---- Update time stamp text
		if ( decimalMode ) {
			// decimalMode shows raw numbers by concatenation; otherwise countFormat and the app
			// decimal format are used.
			startSecondsText = (startSeconds > 0) ? ("" + startSeconds) : "";
			endSecondsText = (endSeconds > 0) ? ("" + endSeconds) : "";
			breakSecondsText = (breakSeconds > 0) ? ("" + breakSeconds) : "";
			durationSecondsText = (durationSeconds != 0) ? ("" + durationSeconds) : "";
			rateSecondsText = (rateSeconds != 0d) ? ("" + rateSeconds) : "";
			costSecondsText = (costSeconds != 0d) ? ("" + costSeconds) : "";

		} else {
			startSecondsText = (startSeconds > 0) ? FileUtils.countFormat.format(startSeconds) : "";
			endSecondsText = (endSeconds > 0) ? FileUtils.countFormat.format(endSeconds) : "";
			breakSecondsText = (breakSeconds > 0) ? FileUtils.countFormat.format(breakSeconds) : "";
			durationSecondsText = (durationSeconds != 0) ? FileUtils.countFormat.format(durationSeconds) : ""; 

			rateSecondsText = (rateSeconds != 0d) ? FileUtils.formatNumber(MyApp.decimalFormat, "", rateSeconds) : "";
			costSecondsText = (costSeconds != 0d) ? FileUtils.formatNumber(MyApp.decimalFormat, "", costSeconds) : "";
		}



		recalculateTotal();
	}

	public String encodeSeconds() {
		StringBuilder idColumn = new StringBuilder();
		idColumn.append(startSeconds).append("~").append(endSeconds).append("~").append(breakSeconds);

		return idColumn.toString();
	}

	public void recalculateTotal() {
		// Both recalculate methods end here, so the total uses each model's latest cost; a model
		// never calculated adds 0.
		totalCost = cost + costSeconds;

		totalCostText = (totalCost != 0d) ? ("" + FileUtils.formatNumber(MyApp.decimalFormat, "", totalCost)) : "";
	}

}
