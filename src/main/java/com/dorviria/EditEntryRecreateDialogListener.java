package com.dorviria;

import android.content.DialogInterface;

class EditEntryRecreateDialogListener implements DialogInterface.OnClickListener {

	final EditEntry _act;

	EditEntryRecreateDialogListener(EditEntry act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Removing the dialog first forces dialog 5 to be rebuilt rather than reusing the cached
		// one.
		_act.removeDialog(5);
		_act.showDialog(5);
	}
}
