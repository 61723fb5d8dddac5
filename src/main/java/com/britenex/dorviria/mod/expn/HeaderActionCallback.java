/*
 * Sends the confirm button of the rename and delete dialogs to ListExpnHeader.runAction, which
 * reads action to choose between them.
 */
package com.britenex.dorviria.mod.expn;

import com.afollestad.materialdialogs.MaterialDialog;

class HeaderActionCallback extends MaterialDialog.ButtonCallback {

	final ListExpnHeader activity;

	HeaderActionCallback(ListExpnHeader host) {
		activity = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {

		activity.runAction();
	}

}
