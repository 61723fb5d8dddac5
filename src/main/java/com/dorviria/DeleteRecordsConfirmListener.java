package com.dorviria;

import android.content.DialogInterface;

class DeleteRecordsConfirmListener implements DialogInterface.OnClickListener {

	final ViewDelete owner;

	DeleteRecordsConfirmListener(ViewDelete owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// deleteAll is set before the start, since the result text reads it.
		owner.deleteAll = true;
		owner.startDelete();
	}
}
