/*
 * Positive button of both the rename and the delete dialog; runAction tells them apart by the
 * host's stored action (100 or 101).
 */
package com.britenex.dorviria.mod.task;

import com.afollestad.materialdialogs.MaterialDialog;

class HeaderActionCallback extends MaterialDialog.ButtonCallback {

	final ListTaskHeader activity;

	HeaderActionCallback(ListTaskHeader host) {
		activity = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {

		activity.runAction();
	}

}
