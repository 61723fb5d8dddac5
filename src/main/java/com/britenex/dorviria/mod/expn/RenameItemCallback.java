/*
 * Renames the current expense list from the dialog text: the name is kept in listName, written for
 * headerId through the database adapter, and the screen is refreshed.
 */
package com.britenex.dorviria.mod.expn;

import com.afollestad.materialdialogs.MaterialDialog;

class RenameItemCallback extends MaterialDialog.ButtonCallback {

	final ListExpnItem activity;

	RenameItemCallback(ListExpnItem host) {
		activity = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {

		activity.listName = activity.renameInput.getText().toString();
		activity.db.renameEntry(activity.headerId, activity.listName);
		
		activity.refresh();
	}
}
