package com.dorviria;

import android.content.DialogInterface;

/**
 * Dialog button handler with an empty body, so pressing the button only does what a dialog button
 * does by default, such as dismissing the dialog.
 */
class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
	final ListImportFile2 listImportFile2;
	
	NoOpClickListener(ListImportFile2 listImportFile2) {
		this.listImportFile2 = listImportFile2;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
