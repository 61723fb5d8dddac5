/*
 * Dialog button handler for the import confirmation. The row it acts on is the one whose position
 * ImportFileItemListener stored in selectedIndex.
 */
package com.dorviria;

import android.content.DialogInterface;

class ImportConfirmListener implements android.content.DialogInterface.OnClickListener {
	final ListImportFile2 listImportFile2;
	
	ImportConfirmListener(ListImportFile2 listImportFile2) {
		this.listImportFile2 = listImportFile2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirming runs importSelectedEntry on the import screen.
		listImportFile2.importSelectedEntry();
	}
}
