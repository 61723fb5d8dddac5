/*
 * Starts sharing through ShareActions with both flags true and, unlike the export and import
 * listeners, returns true to mark the click handled.
 */
package com.dorviria;

import android.preference.Preference;

import com.britenex.share.ShareActions;

class PrefShareClickListener implements Preference.OnPreferenceClickListener {
	final MyPref pref;
	
	PrefShareClickListener(MyPref context) { pref = context; }
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
    	ShareActions.share(pref, true, true);
		return true;
	}
}
