/*
 * Stores the chosen detail level, which is the dialog position, on the activity and in
 * preferences. It then reloads and redraws the entries.
 */
package com.dorviria;

import android.content.DialogInterface;

class ViewProjectDetailLevelListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectDetailLevelListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		_act.detailLevel = which;
		_act.prefsEditor.putInt("key_listentry_detail_level", _act.detailLevel);
		_act.prefsEditor.commit();
		_act.loadEntries();
		_act.refreshEntries();
	}

}
