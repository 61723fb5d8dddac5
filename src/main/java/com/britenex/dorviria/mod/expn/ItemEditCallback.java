/*
 * Saves the item edit dialog. The positive button creates a new entry under the current header
 * when selectedId is -1, or else updates the selected entry's name and amount, then refreshes the
 * list; the neutral button opens the move dialog.
 */
package com.britenex.dorviria.mod.expn;

import android.widget.Toast;

import com.britenex.timepunchdemz.R;
import com.afollestad.materialdialogs.MaterialDialog;

class ItemEditCallback extends MaterialDialog.ButtonCallback {

	final ListExpnItem activity;

	ItemEditCallback(ListExpnItem host) {
		activity = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		String name = activity.nameInput.getText().toString();
		String sVal = activity.amountInput.getText().toString();
		
		// Text that does not parse as a number, including an empty field, is saved as amount 0.0
		// without any message.
		double amount = 0.0;
		try {
			amount = Double.parseDouble(sVal);
		} catch (Exception e) {
			
		}

		// no selected item means a new one is created
		if (activity.selectedId == -1) {
			long headerId = activity.headerId;
			long now = System.currentTimeMillis();
			// The new entry is stamped with the current time; an id of zero or less is treated as
			// a failed creation.
			long id = activity.entryStore.createEntryAt(headerId, name, amount, now);
			
			if (id <= 0) {
				Toast.makeText(activity, R.string.share_creation_failed, Toast.LENGTH_LONG).show();
			}
		} else {
			long id = activity.selectedId;
			long n = activity.entryStore.updateEntryAmount(id, name, amount);
			if (n <= 0) {
				Toast.makeText(activity, R.string.share_update_failed, Toast.LENGTH_LONG).show();
			}
		}
		
		// The cursor is requeried in both branches, even after a failed write.
		activity.itemCursor.requery();
		activity.refresh();
	}

	@Override
	public void onNegative(MaterialDialog dialog) {
		
	}

	@Override
	public void onNeutral(MaterialDialog dialog) {
		activity.showMoveDialog();
	}

}
