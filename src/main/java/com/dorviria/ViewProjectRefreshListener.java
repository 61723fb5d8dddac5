package com.dorviria;

import android.content.DialogInterface;

class ViewProjectRefreshListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectRefreshListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Despite the name, confirming deletes the selected entries.
		_act.deleteSelectedEntries();
	}

}
