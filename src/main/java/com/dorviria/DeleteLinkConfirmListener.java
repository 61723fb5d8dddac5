/*
 * Confirming sets ViewDelete.deleteAll to false before startDelete runs, so the delete starts with
 * that flag cleared.
 */
package com.dorviria;

import android.content.DialogInterface;

class DeleteLinkConfirmListener implements DialogInterface.OnClickListener {

	final ViewDelete owner;

	DeleteLinkConfirmListener(ViewDelete owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.deleteAll = false;
		owner.startDelete();
	}
}
