package com.dorviria;

import android.content.DialogInterface;

class ViewProjectDeleteEntryListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectDeleteEntryListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This does the same as ViewProjectDeleteSelectedListener: it deletes the selected entries.
		_act.deleteSelectedEntries();
	}
}
