/*
 * Application class for the demo build: it defines the storage directories under the demo root
 * and, at startup, loads the display and format settings from the default shared preferences into
 * fields it inherits from AppConfig.
 */
package com.dorviria.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.britenex.share.AppConfig;

import java.io.File;
import java.util.Currency;
import java.util.Locale;

public class MyApp extends AppConfig 
{
	/**
	 * Every directory below derives from demoRootDir, itself built on the inherited storageRoot;
	 * thumbnails sit inside the photo directory.
	 */
	public static final String demoRootDir  = storageRoot + File.separator + "TimePunchDemo";
	public static final String photoDir     = demoRootDir + File.separator + "photo";
    public static final String thumbDir     = demoRootDir + File.separator + "photo" + File.separator + "thumb";
	public static final String voiceDir     = demoRootDir + File.separator + "voice";
    public static final String exportDir    = demoRootDir + File.separator + "export";
    public static final String backupDir    = demoRootDir + File.separator + "backup";
	
    @Override
    public void onCreate() 
    {
        // Runs before super.onCreate, so the fields are filled before AppConfig.onCreate runs.
        initPreferences();
        
        super.onCreate();
    }

	public void initPreferences()
	{
		language = "en";
		
		density = getResources().getDisplayMetrics().density;
		
		// Shared Preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		dateFormat = prefs.getInt("format_date1", 7);
		timeFormat = prefs.getInt("format_time1", 0);
		
		durationFormat = prefs.getString("prf_format_duration", "1");

		distanceFormat = prefs.getInt("format_distance", 0);
		// distanceFormat 0 means miles; any other value means kilometres.
		distanceUnit = (distanceFormat == 0) ? "mile" : "km";
		
		String currency = prefs.getString("format_currency1", "");
		
		// An empty preference falls back to the default locale's currency symbol; if
		// Currency.getInstance throws, as for a locale without a country, "$" is used.
		if (null == currency || currency.length() <= 0)
		{
			try
			{
				currencySymbol = Currency.getInstance(Locale.getDefault()).getSymbol();
			}
			catch (Exception e)
			{
				currencySymbol = "$";
			}
		}
		else currencySymbol = currency;
		
        theme = prefs.getInt("key_default_theme4", 18);
	}
}
