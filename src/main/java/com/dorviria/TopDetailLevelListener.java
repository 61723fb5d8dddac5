/*
 * Stores the picked detail level index on ListTop and under key_listtop_detail_level, commits,
 * then refreshes the list to redraw rows.
 */
package com.dorviria;

import android.content.DialogInterface;

class TopDetailLevelListener implements DialogInterface.OnClickListener {
	final ListTop top;
	
	TopDetailLevelListener(ListTop context) { top = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		top.detailLevel = which;
		top.prefsEditor.putInt("key_listtop_detail_level", which);
		top.prefsEditor.commit();
		top.refreshList();
	}
}
