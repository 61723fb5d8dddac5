package com.dorviria;

import android.content.DialogInterface;

class TopOpenProjectsListener implements DialogInterface.OnClickListener {
	final ListTop top;
	
	TopOpenProjectsListener(ListTop context) { top = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens screen 1, the project list; the number is interpreted by openScreen.
		top.openScreen(1);
	}
}
