package com.dorviria;

import android.view.View;

class ViewProjectDialog50Listener implements View.OnClickListener {
	final ViewProject _act;

	ViewProjectDialog50Listener(ViewProject act) { _act = act; }

	@Override
	public void onClick(View v) {
		// The dialog is removed first, so dialog 50 is rebuilt on each click.
		_act.removeDialog(50);
		_act.showDialog(50);
		return;
	}
}
