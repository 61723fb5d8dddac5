/*
 * Starts a data import through ShareActions.importData on tap and returns false, so the preference
 * click counts as not handled.
 */
package com.dorviria;

import android.preference.Preference;

import com.britenex.share.ShareActions;

class PrefImportClickListener implements Preference.OnPreferenceClickListener {
	final MyPref pref;
	
	PrefImportClickListener(MyPref context) { pref = context; }
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
    	ShareActions.importData(pref);
		return false;
	}
}
