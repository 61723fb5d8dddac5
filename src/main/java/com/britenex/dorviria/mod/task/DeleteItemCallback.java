/*
 * Confirms deleting the list shown in ListTaskItem (headerId) with its tasks; on success it
 * reports the count and closes the screen, whose list is gone.
 */
package com.britenex.dorviria.mod.task;

import android.widget.Toast;

import com.britenex.timepunchdemz.R;
import com.afollestad.materialdialogs.MaterialDialog;

class DeleteItemCallback extends MaterialDialog.ButtonCallback {

	final ListTaskItem activity;

	DeleteItemCallback(ListTaskItem host) {
		activity = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {

		long id = activity.headerId;
		activity.entryStore.deleteEntries(id);

		// deleteEntries fills deletedCount and deletedLabel, so they are read only after it; zero
		// means nothing was removed and the screen stays open.
		if (activity.entryStore.deletedCount > 0) {
			String msg = activity.entryStore.deletedLabel + " " + activity.getString(R.string.share_items_deleted);
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			activity.finish();
		} else {
			Toast.makeText(activity, R.string.share_delete_failed, Toast.LENGTH_LONG).show();
		}
	}
}
