/*
 * Builds the settings screen in code: onCreate fetches the default preferences, and build adds
 * titled categories of checkboxes, text fields, choice lists and action rows. Ordinary lists and
 * text fields persist themselves as strings, while int lists are non-persistent and written
 * through MyPrefIntListener. Action rows either launch an Intent or run a click listener. reset
 * wipes every stored value and calls build again, which replaces the whole screen.
 */
package com.dorviria;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.afollestad.materialdialogs.MaterialDialog;
import com.britenex.dorviria.mod.passcode.ViewPasscode;
import com.britenex.share.utils.DateUtils2;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.MyApp;
import com.dorviria.data.Navigator;

/**
 * The settings screen. format_date1, format_time1, format_distance and key_default_theme4 are
 * stored as ints (MyPrefIntListener), the other lists as strings, as MyApp and the screens read
 * them. MyApp reloads the values when the screen is left.
 */
public class MyPref extends PreferenceActivity
{
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// prefs must be set before build, because addIntList reads the stored ints from it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		build();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		((MyApp) getApplication()).initPreferences();
	}

	public void build()
	{
		// A fresh screen on each call lets build run again after reset without duplicating rows.
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(screen);

		PreferenceGroup general = addCategory(screen, "General");
		addText(general, "main_screen_title", "Main screen title", "Time Punch");
		// Stored values are minute counts as strings, so "0" (None) means no rounding.
		addList(general, "key_time_rounding", "Time rounding",
				new String[] { "None", "5 minutes", "10 minutes", "15 minutes", "30 minutes" },
				new String[] { "0", "5", "10", "15", "30" }, "0");
		addCheck(general, "key_rem_multi_enabled", "Work started reminder", true);
		addText(general, "default_email_subject", "E-mail subject", "");
		addCheck(general, "show_week_num", "Week numbers in the calendar", true);

		PreferenceGroup formats = addCategory(screen, "Formats");
		// Each of the 8 date formats is rendered on the current time, so the labels show today's
		// date; the index of a label is the value stored.
		long now = System.currentTimeMillis();
		String[] dates = new String[8];
		for (int i = 0; i < dates.length; i++)
		{
			dates[i] = DateUtils2.formatDate(i, now);
		}
		addIntList(formats, "format_date1", "Date format", dates, 7);
		addIntList(formats, "format_time1", "Time format", new String[] { "12 hours", "24 hours" }, 0);
		addList(formats, "prf_format_duration", "Duration format",
				new String[] { "Hours and minutes (h:mm)", "Decimal hours" }, new String[] { "1", "2" }, "1");
		addIntList(formats, "format_distance", "Distance unit", new String[] { "Mile", "Km" }, 0);
		addText(formats, "format_currency1", "Currency symbol (empty: the locale's)", "");
		// There are 19 entries: index 0 is labelled "Color 1" through index 17, "Color 18", and
		// index 18 is "Default", which is also the default.
		String[] themes = new String[19];
		for (int i = 0; i < themes.length; i++)
		{
			themes[i] = (i == 18) ? "Default" : "Color " + (i + 1);
		}
		addIntList(formats, "key_default_theme4", "Color theme", themes, 18);

		PreferenceGroup alarm = addCategory(screen, "Reminder");
		// The stored value is the list index, not minutes: default "1" is the 5-minute choice.
		addList(alarm, "alarm_snooze_interval", "Snooze",
				new String[] { "1 minute", "5 minutes", "10 minutes", "20 minutes", "30 minutes" },
				new String[] { "0", "1", "2", "3", "4" }, "1");
		addCheck(alarm, "alarm_in_silent_mode", "Alarm sound in silent mode", false);

		PreferenceGroup lock = addCategory(screen, "Passcode");
		addCheck(lock, "lock_enabled", "Ask for the passcode at start", false);
		// The passcode screen is opened with mExtraMode 1.
		addAction(lock, "Set passcode", null, new Intent(this, ViewPasscode.class).putExtra("mExtraMode", 1));

		PreferenceGroup data = addCategory(screen, "Data");
		addAction(data, "Templates", null, new Intent(this, PrefTemplate.class));
		addAction(data, "Entry list filter", new PrefEntryFilterClickListener(this), null);
		addAction(data, "Calendar filter", new PrefCalendarFilterClickListener(this), null);
		addAction(data, "Calendar sync", null, new Intent(this, PrefCalSync.class));
		// Returning true marks the click as handled after Navigator starts the accounts screen
		// with its flag set.
		addAction(data, "Backup settings", new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Navigator.startPrefAccountsFlag(MyPref.this, true);
				return true;
			}
		}, null);
		addAction(data, "Export", new PrefExportClickListener(this), null);
		addAction(data, "Import", new PrefImportClickListener(this), null);
		addAction(data, "Rebuild thumbnails", null, new Intent(this, PrefThumbnail.class));
		addAction(data, "Admin tools", null, new Intent(this, PrefAdmintools.class));
		addAction(data, "Delete data", new PrefClearClickListener(this), null);

		PreferenceGroup other = addCategory(screen, "Other");
		addAction(other, "Share this app", new PrefShareClickListener(this), null);
		addAction(other, "Reset settings", new PrefResetClickListener(this), null);
	}

	/** Clears every setting, reloads the defaults and offers to restart the main screen. */
	public void reset()
	{
		// commit writes synchronously, so initPreferences and the rebuilt int lists read defaults,
		// because the int keys are cleared too.
		prefs.edit().clear().commit();
		((MyApp) getApplication()).initPreferences();
		build();

		new MaterialDialog.Builder(this)
			.title("Reset settings")
			.content("All settings are back to their defaults. Restart the main screen now?")
			.positiveText(R.string.share_ok)
			.negativeText(R.string.share_close)
			.callback(new MyPrefDialogCallback(this))
			.show();
	}

	private PreferenceGroup addCategory(PreferenceScreen screen, String title)
	{
		PreferenceCategory category = new PreferenceCategory(this);
		category.setTitle(title);
		screen.addPreference(category);
		return category;
	}

	private void addCheck(PreferenceGroup group, String key, String title, boolean defaultValue)
	{
		CheckBoxPreference pref = new CheckBoxPreference(this);
		pref.setKey(key);
		pref.setTitle(title);
		pref.setDefaultValue(defaultValue);
		group.addPreference(pref);
	}

	private void addText(PreferenceGroup group, String key, String title, String defaultValue)
	{
		EditTextPreference pref = new EditTextPreference(this);
		pref.setKey(key);
		pref.setTitle(title);
		pref.setDefaultValue(defaultValue);
		group.addPreference(pref);
	}

	private void addList(PreferenceGroup group, String key, String title, String[] labels, String[] values, String defaultValue)
	{
		ListPreference pref = new ListPreference(this);
		pref.setKey(key);
		pref.setTitle(title);
		pref.setEntries(labels);
		pref.setEntryValues(values);
		pref.setDefaultValue(defaultValue);
		// With "%s", ListPreference shows the label of the current choice as its summary.
		pref.setSummary("%s");
		group.addPreference(pref);
	}

	/** A list whose choice is stored as an int: the list itself keeps nothing (not persistent). */
	private void addIntList(PreferenceGroup group, String key, String title, String[] labels, int defaultValue)
	{
		// Values are "0" to n-1; for example, the time format gets "0" and "1", which
		// MyPrefIntListener parses back to ints.
		String[] values = new String[labels.length];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = String.valueOf(i);
		}
		ListPreference pref = new ListPreference(this);
		// Non-persistent, so the list never writes a String under a key that is read as an int.
		pref.setPersistent(false);
		pref.setKey(key);
		pref.setTitle(title);
		pref.setEntries(labels);
		pref.setEntryValues(values);
		pref.setSummary("%s");
		group.addPreference(pref);
		// A stored index outside the labels, such as 19 for the 19 themes, leaves the list without
		// a selected value.
		int stored = prefs.getInt(key, defaultValue);
		if (stored >= 0 && stored < values.length)
		{
			pref.setValueIndex(stored);
		}
		pref.setOnPreferenceChangeListener(new MyPrefIntListener(prefs, key));
	}

	private void addAction(PreferenceGroup group, String title, Preference.OnPreferenceClickListener listener, Intent intent)
	{
		Preference pref = new Preference(this);
		pref.setTitle(title);
		// Either argument may be null. A listener returning true stops the intent from being
		// launched, and with no listener the intent starts on click.
		pref.setOnPreferenceClickListener(listener);
		pref.setIntent(intent);
		group.addPreference(pref);
	}
}
