/*
 * Opens the entry whose id sits at the chosen dialog position, so ids must line up index for index
 * with the dialog's items.
 */
package com.dorviria;

import android.content.DialogInterface;

import com.dorviria.data.Navigator;

class ViewProjectEventItemListener implements DialogInterface.OnClickListener {

	final ViewProject _act;
	final long[] ids;

	ViewProjectEventItemListener(ViewProject act, long[] inds) 
	{ 
		_act = act; 
		ids = inds; 
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Navigator.startViewEntry(_act, ids[which]);
		return;
	}
}
