/*
 * Background first step of the spreadsheet import. It authenticates when no auth token is held,
 * then loads the spreadsheet list into a new SpreadsheetApi stored as importResult. The outcome is
 * left in errorCode and errorMessage for GDocsHandler to read.
 */
package com.dorviria;

import com.britenex.dorviria.mod.entry.SpreadsheetApi;

class SpreadsheetLoadThread extends Thread {
	final ListImportGDocs1 listImportGDocs1;
	
	SpreadsheetLoadThread(ListImportGDocs1 listImportGDocs1) {
		this.listImportGDocs1 = listImportGDocs1;
	}
	
	@Override
	public void run() {
		// The reset stops a code left by an earlier attempt from blocking this run.
		listImportGDocs1.errorCode = 0;

		if (listImportGDocs1.googleHelper.authToken==null || listImportGDocs1.googleHelper.authToken.length()==0) {
			listImportGDocs1.googleHelper.authenticate();
			listImportGDocs1.errorCode = listImportGDocs1.googleHelper.errorCode;
			listImportGDocs1.errorMessage = listImportGDocs1.googleHelper.errorMessage;
		}

		// When authentication fails, loading is skipped and importResult keeps its previous value.
		if (listImportGDocs1.errorCode==0) {
			listImportGDocs1.importResult = new SpreadsheetApi(listImportGDocs1.googleHelper.authToken);
			listImportGDocs1.importResult.loadSpreadsheets();
			listImportGDocs1.errorCode = listImportGDocs1.importResult.resultCode;
			listImportGDocs1.errorMessage = listImportGDocs1.importResult.resultMessage;
		}

		// Message 0 is sent either way; the handler checks errorCode.
		listImportGDocs1.uiHandler.sendEmptyMessage(0);
	}
}
