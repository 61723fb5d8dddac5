/*
 * Routes the three buttons of an admin tools dialog: positive runs the current PrefAdmintools
 * action, neutral calls FileUtils.open with a null second argument, and negative does nothing.
 */
package com.dorviria;

import com.britenex.share.utils.FileUtils;
import com.afollestad.materialdialogs.MaterialDialog;

class AdminToolsDialogCallback extends MaterialDialog.ButtonCallback {
	final PrefAdmintools admintools;
	
	AdminToolsDialogCallback(PrefAdmintools context) { super(); admintools = context; }
	
	@Override
	public void onPositive(MaterialDialog dialog) { admintools.runAction(); } //run the current action
	@Override
	public void onNeutral(MaterialDialog dialog) { FileUtils.open(admintools, null); }
	@Override
	public void onNegative(MaterialDialog dialog) {}
}
