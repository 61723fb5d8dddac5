package com.dorviria;

import android.view.View;

class ViewEntryRefreshListener implements View.OnClickListener {
	final ViewEntry _act;
	ViewEntryRefreshListener(ViewEntry act) { _act = act; }

	@Override
	public void onClick(View v) {
		// Despite the class name, a click opens the date picker.
		_act.showDatePicker();
		return;
	}

}
