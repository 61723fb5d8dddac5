package com.britenex.share;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.britenex.share.utils.FileUtils;

/**
 * Base of the app's Application class: the settings every screen reads. The subclass loads the
 * preferences into these fields before calling onCreate.
 */
public class AppConfig extends Application
{
	/** External storage path; set before the subclass computes its folders from it. */
	public static final String storageRoot;

	static
	{
		storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean debug = false;

	public static Context appContext;

	public static String language;
	public static String systemLang;
	public static float density;

	/** Format codes of the int prefs format_date1 and format_time1 (1 = 24 h), see DateUtils2. */
	public static int dateFormat;
	public static int timeFormat;

	public static String durationFormat;
	public static int distanceFormat;
	public static String distanceUnit;
	public static String currencySymbol;
	public static int theme;

	/** Decimal places of rates and amounts (FileUtils.formatNumber). */
	public static int decimalFormat = 2;

	public static String tempDir;

	@Override
	public void onCreate()
	{
		super.onCreate();
		appContext = this;
		tempDir = FileUtils.getTempDir(this);
	}
}
