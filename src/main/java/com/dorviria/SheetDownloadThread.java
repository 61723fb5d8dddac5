/*
 * Background step that downloads the chosen worksheet of the chosen spreadsheet to CSV. It copies
 * the result code and message into the import screen's error fields, then posts message 2 for
 * GDocsHandler to check.
 */
package com.dorviria;

class SheetDownloadThread extends Thread {
	final ListImportGDocs1 listImportGDocs1;
	
	SheetDownloadThread(ListImportGDocs1 listImportGDocs1) {
		this.listImportGDocs1 = listImportGDocs1;
	}
	
	@Override
	public void run() {
		String key = listImportGDocs1.importResult.spreadsheets.get(listImportGDocs1.spreadsheetIndex).id;
		// Each key is the part of its id after the last slash, the same trimming GDocsHandler
		// applies.
		key = key.substring(key.lastIndexOf("/") + 1);
		String key2 = listImportGDocs1.importResult.worksheets.get(listImportGDocs1.worksheetIndex).id;
		key2 = key2.substring(key2.lastIndexOf("/") + 1);
		listImportGDocs1.importResult.downloadToCsv(key,key2);
		listImportGDocs1.errorCode = listImportGDocs1.importResult.resultCode;
		listImportGDocs1.errorMessage = listImportGDocs1.importResult.resultMessage;		
		listImportGDocs1.uiHandler.sendEmptyMessage(2);
	}
}
