package com.dorviria;

import android.content.SharedPreferences;
import android.preference.Preference;

/**
 * Stores the picked list position of a MyPref list as an int, the type MyApp reads for the key.
 */
class MyPrefIntListener implements Preference.OnPreferenceChangeListener {
	final SharedPreferences prefs;
	final String key;

	MyPrefIntListener(SharedPreferences prefs, String key) { this.prefs = prefs; this.key = key; }

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		prefs.edit().putInt(key, Integer.parseInt((String) newValue)).commit();
		// true lets the list show the new choice; it is not persistent, so it writes no string.
		return true;
	}
}
