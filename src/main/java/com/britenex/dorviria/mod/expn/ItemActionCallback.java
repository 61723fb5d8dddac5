/*
 * Forwards the positive button of a confirm dialog to ListExpnItem.runAction; the other buttons do
 * nothing.
 */
package com.britenex.dorviria.mod.expn;

import com.afollestad.materialdialogs.MaterialDialog;

class ItemActionCallback extends MaterialDialog.ButtonCallback {

	final ListExpnItem activity;
	
	ItemActionCallback(ListExpnItem host) {
		activity = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {

		activity.runAction();
	}

}
