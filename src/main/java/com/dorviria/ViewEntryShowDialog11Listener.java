package com.dorviria;

import android.view.View;

/**
 * Opens dialog 11. Without removeDialog first, the activity reuses its cached instance.
 */
class ViewEntryShowDialog11Listener implements View.OnClickListener {
	final ViewEntry _act;
	ViewEntryShowDialog11Listener(ViewEntry act) { _act = act; }
	@Override
	public void onClick(View v) {
		_act.showDialog(11);
		return;
	}

}
