/*
 * Dialog button handler that discards and re-shows dialog 5, so the entry screen builds that
 * dialog afresh rather than reusing it.
 */
package com.dorviria;

import android.content.DialogInterface;

class EditEntryNewTagListener implements DialogInterface.OnClickListener {

	final EditEntry entry;

	EditEntryNewTagListener(EditEntry context) { entry = context; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		entry.removeDialog(5);
		entry.showDialog(5);
	}
}
