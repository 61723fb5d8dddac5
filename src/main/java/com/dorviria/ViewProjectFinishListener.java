package com.dorviria;

import android.content.DialogInterface;

class ViewProjectFinishListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectFinishListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// State is saved before finish so it is not lost.
		_act.saveState();
		_act.finish();
	}
}
