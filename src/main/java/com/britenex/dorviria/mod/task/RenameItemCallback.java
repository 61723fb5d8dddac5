/*
 * On the dialog's positive button, saves the typed name for headerId and refreshes the host.
 */
package com.britenex.dorviria.mod.task;

import com.afollestad.materialdialogs.MaterialDialog;

class RenameItemCallback extends MaterialDialog.ButtonCallback {

	final ListTaskItem activity;

	RenameItemCallback(ListTaskItem host) {
		activity = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {

		// listName is updated in memory as well as in the database.
		activity.listName = activity.renameInput.getText().toString();
		activity.db.renameEntry(activity.headerId, activity.listName);
		
		activity.refresh();
	}
}
