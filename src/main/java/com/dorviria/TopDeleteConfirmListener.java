/*
 * On confirm, deletes the entry picked in the context menu by selectedId, then requeries the list
 * and refreshes the empty view.
 */
package com.dorviria;

import android.content.DialogInterface;

class TopDeleteConfirmListener implements DialogInterface.OnClickListener {
	final ListTop top;
	
	TopDeleteConfirmListener(ListTop context) { top = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		top.entryData.deleteEntry(top.selectedId);
		if(top.reminderTime > System.currentTimeMillis()){
		}
		top.requeryList(); top.updateEmptyView();
	}
}
