package com.dorviria;

import android.view.View;

class ViewEntryToggleListener implements View.OnClickListener {
	final ViewEntry _act;
	ViewEntryToggleListener(ViewEntry act) { _act = act; }

	@Override
	public void onClick(View v) {
		// Despite the class name, a click opens the time picker.
		_act.showTimePicker();
		return;
	}

}
