/*
 * Starts an export through ShareActions with five boolean flags on tap, then returns false, so the
 * click counts as not handled.
 */
package com.dorviria;

import android.preference.Preference;

import com.britenex.share.ShareActions;

class PrefExportClickListener implements Preference.OnPreferenceClickListener {
	final MyPref pref;
	
	PrefExportClickListener(MyPref context) { pref = context; }
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
    	ShareActions.export(pref, true, true, false, false, false);
		return false;
	}
}
