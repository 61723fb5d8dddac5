/*
 * Positive button of the select-mode delete confirmation; ListTaskItem.runAction deletes the
 * selected tasks.
 */
package com.britenex.dorviria.mod.task;

import com.afollestad.materialdialogs.MaterialDialog;

class ItemActionCallback extends MaterialDialog.ButtonCallback {

	final ListTaskItem activity;
	
	ItemActionCallback(ListTaskItem host) {
		activity = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {

		activity.runAction();
	}

}
