/*
 * Takes the task row chosen in a dialog, stores its column 0 id as text in mGeneralFilePath, and
 * passes it to handlePickResult with type 6.
 */
package com.dorviria;

import android.content.DialogInterface;

class EntryTaskPickListener implements DialogInterface.OnClickListener {

	final ViewEntry owner;

	EntryTaskPickListener(ViewEntry owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is used directly as the position in mTaskCursor.
		owner.mTaskCursor.moveToPosition(which);
		owner.mGeneralFilePath = "" + owner.mTaskCursor.getLong(0);
		owner.handlePickResult(null, 6);
	}
}
