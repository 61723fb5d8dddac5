/*
 * Sets listType to 0 before discarding and re-showing dialog 35, so the fresh dialog is built
 * after the change.
 */
package com.dorviria;

import android.content.DialogInterface;

class ViewProjectNewTaskListListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectNewTaskListListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		_act.listType = 0;
		_act.removeDialog(35);
		_act.showDialog(35);
	}
}
