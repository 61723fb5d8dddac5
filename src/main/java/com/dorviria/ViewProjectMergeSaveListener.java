package com.dorviria;

import android.content.DialogInterface;

class ViewProjectMergeSaveListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectMergeSaveListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing moves until a target is picked. mergeMode 0 moves entries; any other value merges
		// the label into the target.
		if(_act.mergeTargetIdx >= 0) {
			if(_act.mergeMode == 0) {
				_act.moveEntriesToLabel();
			} else {
				_act.mergeIntoLabel();
			}
		}
	}
}
