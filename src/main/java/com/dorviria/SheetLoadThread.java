/*
 * Background step that loads the worksheets of the spreadsheet at spreadsheetIndex. It records the
 * result code and message, inserts a back row at position 0 and posts message 1.
 */
package com.dorviria;

import com.britenex.share.mod.feed.SheetItem;

class SheetLoadThread extends Thread {
	final ListImportGDocs1 listImportGDocs1;
	
	SheetLoadThread(ListImportGDocs1 listImportGDocs1) {
		this.listImportGDocs1 = listImportGDocs1;
	}

	@Override
	public void run() {
		
		String key = listImportGDocs1.importResult.spreadsheets.get(listImportGDocs1.spreadsheetIndex).id;
		key = key.substring(key.lastIndexOf("/") + 1);
		listImportGDocs1.importResult.loadWorksheets(key);
		listImportGDocs1.errorCode = listImportGDocs1.importResult.resultCode;
		listImportGDocs1.errorMessage = listImportGDocs1.importResult.resultMessage;
		
		// The back row is inserted whatever resultCode is; its id "-1" is what the item click
		// checks to return to the spreadsheet list.
		SheetItem sheetItem = new SheetItem();
		sheetItem.id = "-1";
		sheetItem.title = "<< Back to Spreadsheet list";
		listImportGDocs1.importResult.worksheets.add(0, sheetItem);
		listImportGDocs1.uiHandler.sendEmptyMessage(1);
	}
}
