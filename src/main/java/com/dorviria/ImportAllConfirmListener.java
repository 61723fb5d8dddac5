/*
 * Confirmation button listener for ListImportFile2. The button index is unused, so whichever
 * button it is attached to starts importEntries on the owning screen.
 */
package com.dorviria;

import android.content.DialogInterface;

class ImportAllConfirmListener implements android.content.DialogInterface.OnClickListener {
	final ListImportFile2 listImportFile2;
	
	ImportAllConfirmListener(ListImportFile2 listImportFile2) {
		this.listImportFile2 = listImportFile2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Pressing this button runs importEntries.
		listImportFile2.importEntries();
	}
}
