package com.dorviria;

import android.content.DialogInterface;

class DeleteAllConfirmListener implements DialogInterface.OnClickListener {

	final ViewDelete owner;

	DeleteAllConfirmListener(ViewDelete owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Set before starting, because the result message depends on deleteAll.
		owner.deleteAll = true;
		owner.startDelete();
	}
}
