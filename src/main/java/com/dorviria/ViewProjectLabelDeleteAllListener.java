package com.dorviria;

import android.content.DialogInterface;

class ViewProjectLabelDeleteAllListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectLabelDeleteAllListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The label and its entries are deleted, then the screen closes.
		_act.deleteLabelAndEntries();
		_act.finish();
	}
}
