/*
 * Handles a two-button dialog over MyPref: positive opens the top list through Navigator and
 * negative finishes the preferences screen, each after the base callback runs.
 */
package com.dorviria;

import com.dorviria.data.Navigator;
import com.afollestad.materialdialogs.MaterialDialog;

class MyPrefDialogCallback extends MaterialDialog.ButtonCallback {
	final MyPref pref;
	
	MyPrefDialogCallback(MyPref context) { super(); pref = context; }
	
	@Override
	public void onPositive(MaterialDialog dialog) {
		super.onPositive(dialog);
		Navigator.startListTop(pref);
	}
	@Override
	public void onNegative(MaterialDialog dialog) {
		super.onNegative(dialog);
		pref.finish();
	}
}
