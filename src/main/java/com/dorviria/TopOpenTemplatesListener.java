package com.dorviria;

import android.content.DialogInterface;

class TopOpenTemplatesListener implements DialogInterface.OnClickListener {
	final ListTop top;
	
	TopOpenTemplatesListener(ListTop context) { top = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens screen 13, the template list, whichever button was pressed.
		top.openScreen(13);
	}
}
