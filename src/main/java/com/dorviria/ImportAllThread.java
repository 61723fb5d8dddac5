package com.dorviria;

class ImportAllThread extends Thread {
	final ListImportFile2 listImportFile2;
	
	ImportAllThread(ListImportFile2 listImportFile2) {
		this.listImportFile2 = listImportFile2;
	}

	@Override
	public void run() {
		// importedCount is written here and read by ImportHandler after message 1.
		listImportFile2.importedCount = listImportFile2.importWorker.importEntries(listImportFile2.importData.entries);
		listImportFile2.uiHandler.sendEmptyMessage(1);
	}
}
