/*
 * Positive button of the new-list name dialog: creates a list named from ListTaskHeader.nameInput
 * and stamped with the current time, then requeries the host's cursor so the new list appears.
 */
package com.britenex.dorviria.mod.task;

import com.afollestad.materialdialogs.MaterialDialog;

class CreateHeaderCallback extends MaterialDialog.ButtonCallback {

	final ListTaskHeader activity;
	
	CreateHeaderCallback(ListTaskHeader host) {
		activity = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {

		String grpName = activity.nameInput.getText().toString();

    	long now = System.currentTimeMillis();

		activity.dataSource.create(grpName, now);

		activity.cursor.requery();
	}
}
