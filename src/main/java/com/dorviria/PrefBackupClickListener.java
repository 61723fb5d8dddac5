package com.dorviria;

import android.preference.Preference;

import com.dorviria.data.Navigator;

class PrefBackupClickListener implements Preference.OnPreferenceClickListener {
	final MyPref pref;
	
	PrefBackupClickListener(MyPref context) { pref = context; }
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
    	// Mode 0 here; PrefRestoreClickListener opens the same screen with 2.
    	Navigator.startPrefFilter(pref, 0);
		return true;
	}
}
