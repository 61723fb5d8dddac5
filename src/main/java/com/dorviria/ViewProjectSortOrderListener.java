/*
 * Stores the chosen sort order, which is the dialog position, on the activity and in preferences.
 * It then reloads and redraws the entries.
 */
package com.dorviria;

import android.content.DialogInterface;

class ViewProjectSortOrderListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectSortOrderListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		_act.sortOrder = which;
		_act.prefsEditor.putInt("key_listentry_sort_order", _act.sortOrder);
		_act.prefsEditor.commit();
		_act.loadEntries();
		_act.refreshEntries();
	}

}
