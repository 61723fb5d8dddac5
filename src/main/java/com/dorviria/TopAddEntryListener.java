package com.dorviria;

import android.content.DialogInterface;

class TopAddEntryListener implements DialogInterface.OnClickListener {
	final ListTop top;
	
	TopAddEntryListener(ListTop context) { top = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens screen 1; the number is interpreted by openScreen.
		top.openScreen(1);
	}
}
