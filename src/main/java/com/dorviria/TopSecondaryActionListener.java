package com.dorviria;

import android.content.DialogInterface;

class TopSecondaryActionListener implements DialogInterface.OnClickListener {
	final ListTop top;
	
	TopSecondaryActionListener(ListTop context) { top = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens screen 13 whichever button was pressed.
		top.openScreen(13);
	}
}
