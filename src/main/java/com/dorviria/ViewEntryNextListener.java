/*
 * Button handler that moves the entry screen one note forward through moveToNote(1).
 */
package com.dorviria;

import android.view.View;

class ViewEntryNextListener implements View.OnClickListener {
	final ViewEntry _act;
	ViewEntryNextListener(ViewEntry act) { _act = act; }
	@Override
	public void onClick(View v) {
		_act.moveToNote(1);
	}
}
