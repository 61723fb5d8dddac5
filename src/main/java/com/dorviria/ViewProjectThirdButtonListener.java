package com.dorviria;

import android.view.View;

class ViewProjectThirdButtonListener implements View.OnClickListener {
	final ViewProject _act;
	ViewProjectThirdButtonListener(ViewProject act) { _act = act; }
	@Override
	public void onClick(View v) {
		// This is identical to the other two button listeners: view id, with 0L.
		_act.launchCreate(v.getId(), 0L);
	}
}
