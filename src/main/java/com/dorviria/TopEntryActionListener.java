package com.dorviria;

import android.content.DialogInterface;

class TopEntryActionListener implements DialogInterface.OnClickListener {
	final ListTop top;
	
	TopEntryActionListener(ListTop context) { top = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the picked action's index, applied to the selected entry.
		top.entryData.sendEntry(top, top.selectedId, which);
	}
}
