package com.dorviria;

import android.content.DialogInterface;

class ViewProjectSendListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectSendListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is passed through as the export choice for the selected entry.
		_act.entryLoader.sendEntry(_act, _act.entryId, which);
	}
}
