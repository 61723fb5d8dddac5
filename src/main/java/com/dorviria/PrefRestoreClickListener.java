package com.dorviria;

import android.preference.Preference;

import com.dorviria.data.Navigator;

class PrefRestoreClickListener implements Preference.OnPreferenceClickListener {
	final MyPref pref;
	
	PrefRestoreClickListener(MyPref context) { pref = context; }
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
    	// Same filter screen as backup, opened with mode 2 instead of 0.
    	Navigator.startPrefFilter(pref, 2);
		return true;
	}
}
