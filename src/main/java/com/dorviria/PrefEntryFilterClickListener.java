/*
 * Settings click handler that opens the entry list filter screen through Navigator. Returning true
 * marks the click as handled.
 */
package com.dorviria;

import android.preference.Preference;

import com.dorviria.data.Navigator;

class PrefEntryFilterClickListener implements Preference.OnPreferenceClickListener {
	final MyPref pref;
	
	PrefEntryFilterClickListener(MyPref context) { pref = context; }
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
    	// Mode 0 here; PrefCalendarFilterClickListener opens the same screen with 2.
    	Navigator.startPrefFilter(pref, 0);
		return true;
	}
}
