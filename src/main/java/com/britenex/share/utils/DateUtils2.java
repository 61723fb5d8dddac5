package com.britenex.share.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Date and time helpers. Date codes are the int pref format_date1 (AppConfig.dateFormat), time
 * codes the int pref format_time1 (AppConfig.timeFormat, 1 = 24 h, else 12 h).
 */
public class DateUtils2
{
	/**
	 * The one pattern table: row = date code 0..7 (7 is the default), columns = date, short
	 * date (no year), month label. A code outside the table uses the default row.
	 */
	static final String[][] PATTERNS = {
		{ "M/d/yyyy",    "M/d",    "MMMM yyyy" },
		{ "d/M/yyyy",    "d/M",    "MMMM yyyy" },
		{ "yyyy/M/d",    "M/d",    "yyyy MMMM" },
		{ "MM/dd/yyyy",  "MM/dd",  "MMMM yyyy" },
		{ "dd/MM/yyyy",  "dd/MM",  "MMMM yyyy" },
		{ "yyyy-MM-dd",  "MM-dd",  "yyyy-MM" },
		{ "dd.MM.yyyy",  "dd.MM.", "MMMM yyyy" },
		{ "MMM d, yyyy", "MMM d",  "MMMM yyyy" },
	};

	static String pattern(int code, int column)
	{
		if (code < 0 || code >= PATTERNS.length) code = 7;
		return PATTERNS[code][column];
	}

	public static String formatDate(int fmt, long millis)
	{
		return formatPattern(null, pattern(fmt, 0), millis);
	}

	/** The device's short date format. */
	public static String formatDate(Context context, long millis)
	{
		return DateFormat.getDateFormat(context).format(millis);
	}

	/** The device's long date format. */
	public static String formatLongDate(Context context, long millis)
	{
		return DateFormat.getLongDateFormat(context).format(millis);
	}

	public static String formatShortDate(int fmt, long millis)
	{
		return formatPattern(null, pattern(fmt, 1), millis);
	}

	public static String formatMonth(int fmt, long millis)
	{
		return formatPattern(null, pattern(fmt, 2), millis);
	}

	public static String formatPeriodStart(int fmt, long millis)
	{
		return formatShortDate(fmt, millis);
	}

	public static String formatPeriodEnd(int fmt, long millis)
	{
		return formatDate(fmt, millis);
	}

	public static String formatTime(int fmt, long millis)
	{
		return formatTime(fmt, millis, "h:mm");
	}

	/**
	 * pattern is the 12-hour form ("h:mm", "hh:mm"); code 1 shows it as 24 hours, any other code
	 * adds the am/pm marker.
	 */
	public static String formatTime(int fmt, long millis, String pattern)
	{
		if (fmt == 1) return formatPattern(null, pattern.replace('h', 'H'), millis);
		return formatPattern(null, pattern + " a", millis);
	}

	/** Formats with a DateFormat pattern ("EE" is the short weekday). */
	public static String formatPattern(Context context, String pattern, long millis)
	{
		return DateFormat.format(pattern, millis).toString();
	}

	/** For logs: full date and time. */
	public static String formatDateTime(long millis)
	{
		return formatPattern(null, "yyyy-MM-dd HH:mm:ss", millis);
	}

	/**
	 * Date (code dateFmt), weekday (dayPattern) and time (code timeFmt, 12-hour timePattern),
	 * each part when its flag is set, separated by spaces.
	 */
	public static String formatDateTime(Context context, long millis, int dateFmt, int timeFmt,
			String dayPattern, String timePattern, boolean showDate, boolean showDay,
			boolean showTime)
	{
		StringBuilder s = new StringBuilder();
		if (showDate) s.append(formatDate(dateFmt, millis));
		if (showDay) s.append(s.length() > 0 ? " " : "").append(formatPattern(context, dayPattern, millis));
		if (showTime) s.append(s.length() > 0 ? " " : "").append(formatTime(timeFmt, millis, timePattern));
		return s.toString();
	}

	/**
	 * Sets the given fields (month 0-based); a field passed as -1 keeps its value. Setting the
	 * minute clears seconds and milliseconds.
	 */
	public static long setDateTime(long millis, int year, int month, int day, int hour, int minute)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		if (year != -1) c.set(Calendar.YEAR, year);
		if (month != -1) c.set(Calendar.MONTH, month);
		if (day != -1) c.set(Calendar.DAY_OF_MONTH, day);
		if (hour != -1) c.set(Calendar.HOUR_OF_DAY, hour);
		if (minute != -1)
		{
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		return c.getTimeInMillis();
	}

	/** The day of date with the time of day of time. */
	public static long mergeDateTime(long date, long time)
	{
		Calendar d = Calendar.getInstance();
		d.setTimeInMillis(date);
		Calendar t = Calendar.getInstance();
		t.setTimeInMillis(time);
		d.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
		d.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
		d.set(Calendar.SECOND, t.get(Calendar.SECOND));
		d.set(Calendar.MILLISECOND, t.get(Calendar.MILLISECOND));
		return d.getTimeInMillis();
	}

	/**
	 * Rounds to the nearest multiple of the minutes in roundingKey (pref key_time_rounding,
	 * "0" = no rounding); the result has no seconds.
	 */
	public static long roundTime(long millis, String roundingKey)
	{
		int step = FileUtils.parseInteger(roundingKey);
		if (step <= 0) return millis;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		double minutes = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)
				+ c.get(Calendar.SECOND) / 60.0;
		int rounded = (int) Math.round(minutes / step) * step;
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, rounded);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The start (00:00) of the day. */
	public static long normalizeDay(long millis)
	{
		return setDateTime(millis, -1, -1, -1, 0, 0);
	}

	/** The whole minute: seconds and milliseconds cleared. */
	public static long normalizeTime(long millis)
	{
		return millis / 60000L * 60000L;
	}

	/** A new entry's time on the given day: that day at the current time of day. */
	public static long toEntryTime(long day)
	{
		return mergeDateTime(day, System.currentTimeMillis());
	}
}
