package com.britenex.share.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.britenex.share.AppConfig;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Number and file formats and lenient parsers. The number formats use no grouping separator and
 * a '.' decimal point, so their texts can go into CSV files.
 */
public class FileUtils
{
	static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.US);

	public static final DecimalFormat countFormat = new DecimalFormat("0", SYMBOLS);
	public static final DecimalFormat milesFormat = new DecimalFormat("0.#", SYMBOLS);
	public static final DecimalFormat rawFormat = new DecimalFormat("0.##", SYMBOLS);

	/** Date and time of CSV files: written and parsed in this form. */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

	/** value with AppConfig.decimalFormat decimal places, after symbol. */
	public static String formatAmount(Context context, String symbol, double value)
	{
		return formatNumber(AppConfig.decimalFormat, symbol, value);
	}

	/** value with the given number of decimal places, after symbol. */
	public static String formatNumber(int decimals, String symbol, double value)
	{
		DecimalFormat format = new DecimalFormat("0", SYMBOLS);
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		return symbol + format.format(value);
	}

	/** A media duration in milliseconds as whole seconds. */
	public static String formatDuration(long millis)
	{
		return countFormat.format(millis / 1000);
	}

	/**
	 * A duration in milliseconds: decimalMode 0 as h:mm (h:mm:ss with showSeconds), otherwise as
	 * decimal hours with two places.
	 */
	public static String formatDuration(long millis, boolean showSeconds, int decimalMode)
	{
		if (decimalMode != 0) return formatNumber(2, "", millis / 3600000d);
		String sign = millis < 0 ? "-" : "";
		long seconds = Math.abs(millis) / 1000;
		String text = sign + (seconds / 3600) + ":" + String.format(Locale.US, "%02d", seconds / 60 % 60);
		if (showSeconds) text += ":" + String.format(Locale.US, "%02d", seconds % 60);
		return text;
	}

	public static String formatMillis(long millis)
	{
		return DateUtils2.formatDateTime(millis);
	}

	/** A file size in B, KB or MB. */
	public static String formatSize(double bytes)
	{
		if (bytes < 1024) return countFormat.format(bytes) + " B";
		if (bytes < 1024 * 1024) return milesFormat.format(bytes / 1024) + " KB";
		return milesFormat.format(bytes / (1024 * 1024)) + " MB";
	}

	/** A CSV date (dateFormat); 0 when it does not parse. */
	public static long parseDate(String text)
	{
		try
		{
			return dateFormat.parse(text.trim()).getTime();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * A CSV time as a time of day: timeFormat, or the 12-hour form with am/pm that the exports
	 * write under the 12-hour setting; 0 when it does not parse.
	 */
	public static long parseTime(String text)
	{
		try
		{
			return new SimpleDateFormat("h:mm a", Locale.US).parse(text.trim()).getTime();
		}
		catch (Exception e)
		{
		}
		try
		{
			return timeFormat.parse(text.trim()).getTime();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/** 0 for null or text that is no whole number. */
	public static long parseLong(String text)
	{
		try
		{
			return Long.parseLong(text.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/** 0 for null or text that is no whole number. */
	public static int parseInteger(String text)
	{
		try
		{
			return Integer.parseInt(text.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/** 0 for null or text that is no number. */
	public static double parseDouble(String text)
	{
		try
		{
			return Double.parseDouble(text.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public static String getTempDir(Context context)
	{
		return context.getCacheDir().getAbsolutePath();
	}

	public static String listToString(List<?> list)
	{
		return TextUtils.join(",", list);
	}

	/** Shows a text file in ViewLogfile. */
	public static void open(Context context, String path)
	{
		Intent intent = new Intent(context, ViewLogfile.class);
		intent.putExtra("mExtraLogFile", path);
		context.startActivity(intent);
	}
}
