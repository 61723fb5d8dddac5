/*
 * Sign-in button handler. When the Google helper is connected it starts fetching the spreadsheet
 * list; otherwise it opens the backup configuration screen.
 */
package com.dorviria;

import android.view.View;

import com.dorviria.data.Navigator;

class GDocsSignInListener implements View.OnClickListener {
	final ListImportGDocs1 listImportGDocs1;
	
	GDocsSignInListener(ListImportGDocs1 listImportGDocs1) {
		this.listImportGDocs1 = listImportGDocs1;
	}

	@Override
	public void onClick(View v) {
		if (listImportGDocs1.googleHelper.connected) { 
			listImportGDocs1.fetchSpreadsheets();
		} else { 
			Navigator.startBackupConfig(listImportGDocs1);
		}
	}
}
