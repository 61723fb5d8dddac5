package com.dorviria;

import android.content.DialogInterface;

class ViewProjectMergeTargetListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectMergeTargetListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This only records the choice; the save listener acts on it.
		_act.mergeTargetIdx = which;
	}
}
