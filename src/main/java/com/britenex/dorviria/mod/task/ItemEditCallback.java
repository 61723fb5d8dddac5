/*
 * Save and Move buttons of the task dialog: Save creates a task in the current list or updates the
 * tapped one from the name field and done box, then requeries; Move opens the list picker.
 */
package com.britenex.dorviria.mod.task;

import android.widget.Toast;

import com.britenex.timepunchdemz.R;
import com.afollestad.materialdialogs.MaterialDialog;

class ItemEditCallback extends MaterialDialog.ButtonCallback {

	final ListTaskItem activity;

	ItemEditCallback(ListTaskItem host) {
		activity = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		String name = activity.nameInput.getText().toString();
		int done = activity.doneInput.isChecked() ? 1 : 0;

		// no selected task means a new one is created
		if (activity.selectedId == -1) {
			long id = activity.entryStore.createEntryAt(activity.headerId, name, done, System.currentTimeMillis());
			// createEntryAt returns the new id and zero or less is taken as failure; the requery
			// below runs in every case.
			if (id <= 0) {
				Toast.makeText(activity, R.string.share_creation_failed, Toast.LENGTH_LONG).show();
			}
		} else if (activity.entryStore.updateEntryDone(activity.selectedId, name, done) <= 0) {
			Toast.makeText(activity, R.string.share_update_failed, Toast.LENGTH_LONG).show();
		}

		activity.itemCursor.requery();
		activity.refresh();
	}

	@Override
	public void onNeutral(MaterialDialog dialog) {
		activity.showMoveDialog();
	}

}
