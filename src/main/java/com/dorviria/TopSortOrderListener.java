/*
 * Stores the picked sort order index on ListTop and under sort_order, commits, then refreshes the
 * list in the new order.
 */
package com.dorviria;

import android.content.DialogInterface;

class TopSortOrderListener implements DialogInterface.OnClickListener {
	final ListTop top;
	
	TopSortOrderListener(ListTop context) { top = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		top.sortOrder = which;
		top.prefsEditor.putInt("sort_order", which);
		top.prefsEditor.commit();
		top.refreshList();
	}
}
