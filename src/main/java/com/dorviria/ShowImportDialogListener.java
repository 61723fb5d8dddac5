/*
 * Button handler that opens dialog 1...
 */
package com.dorviria;

import android.view.View;

class ShowImportDialogListener implements View.OnClickListener {
	final ListImportFile2 listImportFile2;
	
	ShowImportDialogListener(ListImportFile2 listImportFile2) {
		this.listImportFile2 = listImportFile2;
	}
	
	@Override
	public void onClick(View v) {
		listImportFile2.showDialog(2);		
	}
}
