package com.dorviria;

import android.content.DialogInterface;

class ViewProjectRefreshCancelListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectRefreshCancelListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This does the same as the refresh listener: it deletes the selected entries.
		_act.deleteSelectedEntries();
	}
}
