package com.britenex.share.mod.calendar;

import android.content.Context;

import java.util.Calendar;

/**
 * Week and month periods. Two conventions for the first day of the week: getFirstDayOfWeek counts
 * from Sunday = 0 to Saturday = 6; getWeekStartDay gives the Calendar constant (Calendar.SUNDAY =
 * 1 ... Calendar.SATURDAY = 7) that the month grids take.
 */
public class PeriodCalculator
{
	/** The first day of the week of the device's locale, Sunday = 0 ... Saturday = 6. */
	public static int getFirstDayOfWeek(Context context)
	{
		return Calendar.getInstance().getFirstDayOfWeek() - 1;
	}

	/** The first day of the week as a Calendar constant (Calendar.SUNDAY ... Calendar.SATURDAY). */
	public static int getWeekStartDay(Context context)
	{
		return getFirstDayOfWeek(context) + 1;
	}

	/** Whether the grid column holds Sundays when the week starts on weekStart (a Calendar constant). */
	public static boolean isSunday(int column, int weekStart)
	{
		return dayOfColumn(column, weekStart) == Calendar.SUNDAY;
	}

	public static boolean isSaturday(int column, int weekStart)
	{
		return dayOfColumn(column, weekStart) == Calendar.SATURDAY;
	}

	private static int dayOfColumn(int column, int weekStart)
	{
		return (weekStart - 1 + column) % 7 + 1;
	}

	/**
	 * The month that is offset months away from the month of baseDate: {first millisecond, last
	 * millisecond}.
	 */
	public static long[] periodRange(long baseDate, int offset)
	{
		Calendar cal = startOfDay(baseDate);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, offset);
		long start = cal.getTimeInMillis();
		cal.add(Calendar.MONTH, 1);
		return new long[] { start, cal.getTimeInMillis() - 1 };
	}

	/**
	 * The week that is offset weeks away from the week of baseDate, the week starting on the
	 * first day of the week: {first millisecond, last millisecond}.
	 */
	public static long[] contextPeriodRange(Context context, long baseDate, int offset)
	{
		Calendar cal = startOfDay(baseDate);
		int back = (cal.get(Calendar.DAY_OF_WEEK) - 1 - getFirstDayOfWeek(context) + 7) % 7;
		cal.add(Calendar.DATE, -back + 7 * offset);
		long start = cal.getTimeInMillis();
		cal.add(Calendar.DATE, 7);
		return new long[] { start, cal.getTimeInMillis() - 1 };
	}

	private static Calendar startOfDay(long time)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}
}
