package com.dorviria;

import android.content.DialogInterface;

class ViewProjectChoiceListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectChoiceListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped link's index in linkList.
		_act.linkList.performAction(_act, which);
	}
}
