/*
 * Main-thread handler for the spreadsheet import screen. Worker threads post 0 after listing
 * spreadsheets, 1 after listing worksheets and 2 after downloading a sheet. It dismisses the
 * progress dialog, then either shows the worker's errorCode or moves viewState forward (1 lists
 * spreadsheets, 2 lists worksheets) and redraws the list. For message 2 it passes the downloaded
 * file on to the list import screen.
 */
package com.dorviria;

import android.os.Handler;
import android.os.Message;

import com.britenex.share.mod.dialog.DialogFactory;
import com.dorviria.data.Navigator;
import com.britenex.dorviria.mod.entry.SpreadsheetApi;

class GDocsHandler extends Handler {
	final ListImportGDocs1 listImportGDocs1;
	
	GDocsHandler(ListImportGDocs1 listImportGDocs1) {
		this.listImportGDocs1 = listImportGDocs1;
	}

	@Override
	public void handleMessage(Message msg) {
		listImportGDocs1.progressDialog.dismiss();

		// A nonzero errorCode from a worker thread shows an error and leaves viewState
		// unchanged.
		if (listImportGDocs1.errorCode!=0) {
			String str = "Error: " + listImportGDocs1.errorCode + ". " + listImportGDocs1.errorMessage;
			DialogFactory.createMessage(listImportGDocs1, "Error", str).show();
			return;
		}

		switch (msg.what) {
		case 0:
			listImportGDocs1.viewState = 1;
			listImportGDocs1.updateListView();
			break;

		case 1:
			listImportGDocs1.viewState = 2;
			listImportGDocs1.updateListView();
			break;

		case 2:
			String key = listImportGDocs1.importResult.spreadsheets.get(listImportGDocs1.spreadsheetIndex).id;
			String title1 = listImportGDocs1.importResult.spreadsheets.get(listImportGDocs1.spreadsheetIndex).title;
			// Only the text after the last slash of each id is kept: "a/b/xyz" gives "xyz", and an
			// id with no slash stays whole because lastIndexOf returns -1.
			key = key.substring(key.lastIndexOf("/") + 1);
			String key2 = listImportGDocs1.importResult.worksheets.get(listImportGDocs1.worksheetIndex).id;
			String title2 = listImportGDocs1.importResult.worksheets.get(listImportGDocs1.worksheetIndex).title;
			key2 = key2.substring(key2.lastIndexOf("/") + 1);			
			String filePath = SpreadsheetApi.importFilePath;

			// paramL1 is passed on as the request type, with the titles joined by "-" and the keys
			// joined by "&" as the two string parameters.
			long requestType = listImportGDocs1.paramL1;
			String paramS1 = title1 + "-" + title2;
			String paramS2 = key + "&" + key2;
			Navigator.startListImport(listImportGDocs1, filePath, requestType, paramS1, paramS2);
			break;
		}
	}
}
