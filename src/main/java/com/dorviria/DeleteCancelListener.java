package com.dorviria;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {

	final ViewDelete owner;

	DeleteCancelListener(ViewDelete owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.deleteAll = false;
		owner.startDelete();
	}
}
