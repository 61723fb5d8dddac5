package com.dorviria;

import android.content.DialogInterface;

class ViewProjectFinishListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectFinishListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The label and its entries are deleted, then the screen closes.
		_act.deleteLabelAndEntries();
		_act.finish();
	}
}
