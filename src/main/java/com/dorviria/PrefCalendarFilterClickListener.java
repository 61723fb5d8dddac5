package com.dorviria;

import android.preference.Preference;

import com.dorviria.data.Navigator;

class PrefCalendarFilterClickListener implements Preference.OnPreferenceClickListener {
	final MyPref pref;
	
	PrefCalendarFilterClickListener(MyPref context) { pref = context; }
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
    	// Same filter screen as the entry list filter, opened with mode 2 instead of 0.
    	Navigator.startPrefFilter(pref, 2);
		return true;
	}
}
