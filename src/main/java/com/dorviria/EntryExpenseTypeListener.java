/*
 * Sets ViewEntry to the expense kind (mListType 1), then discards and reopens dialog 35 so that it
 * is built again for that kind.
 */
package com.dorviria;

import android.content.DialogInterface;

class EntryExpenseTypeListener implements DialogInterface.OnClickListener {

	final ViewEntry owner;

	EntryExpenseTypeListener(ViewEntry owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.mListType = 1;
		owner.removeDialog(35);
		owner.showDialog(35);
	}
}
