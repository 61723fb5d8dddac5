package com.dorviria;

import android.content.DialogInterface;

class TopSendListener implements DialogInterface.OnClickListener {
	final ListTop top;
	
	TopSendListener(ListTop context) { top = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the picked send option's index, applied to the selected entry.
		top.entryData.sendEntry(top, top.selectedId, which);
	}
}
