package com.dorviria;

import android.view.View;

class ViewEntryDateClickListener implements View.OnClickListener {
	final ViewEntry _act;
	ViewEntryDateClickListener(ViewEntry act) { _act = act; }

	@Override
	public void onClick(View v) {
		// A click opens the date picker.
		_act.showDatePicker();
		return;
	}

}
