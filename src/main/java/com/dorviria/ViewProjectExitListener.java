package com.dorviria;

import android.content.DialogInterface;

class ViewProjectExitListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectExitListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Deletes the label, then closes the screen.
		_act.deleteLabel();
		_act.finish();
	}
}
