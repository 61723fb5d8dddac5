package com.dorviria;

import android.view.View;

class ViewEntryPunchClickListener implements View.OnClickListener {
	final ViewEntry _act;
	ViewEntryPunchClickListener(ViewEntry act) { _act = act; }

	@Override
	public void onClick(View v) {
		// A click opens the time picker.
		_act.showTimePicker();
		return;
	}

}
