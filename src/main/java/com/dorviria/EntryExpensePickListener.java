/*
 * Takes the expense row chosen in a dialog, stores its column 0 id as text in mGeneralFilePath,
 * and hands it to handlePickResult with type 7.
 */
package com.dorviria;

import android.content.DialogInterface;

class EntryExpensePickListener implements DialogInterface.OnClickListener {

	final ViewEntry owner;

	EntryExpensePickListener(ViewEntry owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is used directly as the cursor position, so the dialog rows must follow
		// mExpenseCursor's order.
		owner.mExpenseCursor.moveToPosition(which);
		owner.mGeneralFilePath = "" + owner.mExpenseCursor.getLong(0);
		owner.handlePickResult(null, 7);
	}
}
