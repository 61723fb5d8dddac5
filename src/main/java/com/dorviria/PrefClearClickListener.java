/*
 * Opens help screen 10 through Navigator on tap and returns false, so the preference click counts
 * as not handled.
 */
package com.dorviria;

import android.preference.Preference;

import com.dorviria.data.Navigator;

class PrefClearClickListener implements Preference.OnPreferenceClickListener {
	final MyPref pref;
	
	PrefClearClickListener(MyPref context) { pref = context; }
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
    	Navigator.startHelp(pref, 10);
		return false;
	}
}
