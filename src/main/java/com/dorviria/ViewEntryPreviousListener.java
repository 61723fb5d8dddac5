/*
 * Button handler that moves the entry screen one note back through moveToNote(-1).
 */
package com.dorviria;

import android.view.View;

class ViewEntryPreviousListener implements View.OnClickListener {
	final ViewEntry _act;
	ViewEntryPreviousListener(ViewEntry act) { _act = act; }
	@Override
	public void onClick(View v) {
		_act.moveToNote(-1);
	}
}
