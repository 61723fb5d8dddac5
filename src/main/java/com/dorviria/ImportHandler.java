/*
 * Main-thread handler for import worker messages. Message 0, sent after a file is read, refreshes
 * the list and record count; 3 updates the progress text with importLabel; 1 and 2 report the
 * result in a toast. Every case except 3 dismisses the progress dialog.
 */
package com.dorviria;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ImportHandler extends Handler {
	final ListImportFile2 listImportFile2;
	
	ImportHandler(ListImportFile2 listImportFile2) {
		this.listImportFile2 = listImportFile2;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			listImportFile2.progressDialog.dismiss();
			listImportFile2.refreshList();
			listImportFile2.updateRecordCount();
			break;

		case 3:
			listImportFile2.progressDialog.setMessage(listImportFile2.importLabel);
			break;

		case 1:
		case 2:
			listImportFile2.progressDialog.dismiss();
			String text = "Import failed";
			// Zero imported reads as failure; a single import sets importedCount to 1 or 0.
			if (listImportFile2.importedCount>0) {
				// For example, an importedCount of 5 gives "Success", then "5 items imported" on a
				// new line.
				text = "Success\n" + listImportFile2.importedCount + " items imported";
			}
			Toast.makeText(listImportFile2, text, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
