/*
 * Confirmation handler bound to the screen passed in; whichever button fires, it calls
 * deleteSelectedEntries and ignores both arguments.
 */
package com.dorviria;

import android.content.DialogInterface;

class ViewProjectDeleteSelectedListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectDeleteSelectedListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirming deletes the selected entries.
		_act.deleteSelectedEntries();
	}

}
