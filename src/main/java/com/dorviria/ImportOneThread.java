/*
 * Imports one entry in the background. It saves the entry at selectedIndex, sets importedCount to
 * 1 when saveEntry returns a positive id and to 0 otherwise, then posts message 2.
 */
package com.dorviria;

import com.britenex.dorviria.mod.entry.TimeEntry;

class ImportOneThread extends Thread {
	final ListImportFile2 listImportFile2;
	
	ImportOneThread(ListImportFile2 listImportFile2) {
		this.listImportFile2 = listImportFile2;
	}
	
	@Override
	public void run() {
		TimeEntry timeEntry = listImportFile2.importData.entries.get(listImportFile2.selectedIndex);
		long entryId = listImportFile2.importWorker.saveEntry(timeEntry);
		listImportFile2.importedCount = (entryId > 0) ? 1 : 0;
		listImportFile2.uiHandler.sendEmptyMessage(2);
	}
}
