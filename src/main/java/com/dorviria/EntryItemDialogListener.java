package com.dorviria;

import android.content.DialogInterface;

class EntryItemDialogListener implements DialogInterface.OnClickListener {

	final ViewEntry owner;

	EntryItemDialogListener(ViewEntry owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		 // The tapped index is handed to mLinks together with the activity.
		 owner.mLinks.performAction(owner, which);
	}
}
