package com.dorviria;

import android.content.DialogInterface;

class ViewProjectSelectChoiceListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectSelectChoiceListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This only records the choice; the apply listener acts on it.
		_act.mergeTargetIdx = which;
	}
}
