package com.dorviria;

import android.view.View;

class ViewProjectDialog61Listener implements View.OnClickListener {
	final ViewProject _act;

	ViewProjectDialog61Listener(ViewProject act) { _act = act; }

	@Override
	public void onClick(View v) {
		// The dialog is not removed first, so a cached dialog 61 is reused.
		_act.showDialog(61);
		return;
	}
}
