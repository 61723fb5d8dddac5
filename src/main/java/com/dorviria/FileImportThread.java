/*
 * Background thread that reads the file at ListImportFile2's selectedPath into importData, then
 * posts message 0 to the screen's UI handler.
 */
package com.dorviria;

import java.io.File;

class FileImportThread extends Thread {
	final ListImportFile2 listImportFile2;
	
	FileImportThread(ListImportFile2 listImportFile2) {
		this.listImportFile2 = listImportFile2;
	}

	@Override
	public void run() {
		File importFile = new File(listImportFile2.selectedPath);
		listImportFile2.importData.importFile(importFile);
		listImportFile2.uiHandler.sendEmptyMessage(0);
	}
}
