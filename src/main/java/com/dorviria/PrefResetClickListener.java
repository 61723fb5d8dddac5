/*
 * Calls MyPref.reset on tap and returns false, so the click counts as not handled.
 */
package com.dorviria;

import android.preference.Preference;

class PrefResetClickListener implements Preference.OnPreferenceClickListener {
	final MyPref pref;
	
	PrefResetClickListener(MyPref context) { pref = context; }
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		pref.reset();
		return false;
	}
}
