/*
 * Sets ViewEntry to the task kind (mListType 0), then discards and reopens dialog 35 so it is
 * built again for tasks.
 */
package com.dorviria;

import android.content.DialogInterface;

class EntryTaskTypeListener implements DialogInterface.OnClickListener {

	final ViewEntry owner;

	EntryTaskTypeListener(ViewEntry owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.mListType = 0;
		owner.removeDialog(35);
		owner.showDialog(35);
	}
}
