package com.dorviria;

import com.dorviria.data.MyApp;
import com.dorviria.data.ShareDialogs;
import com.britenex.dorviria.mod.entry.ExportClient;

import java.io.File;

/**
 * Runs the export on a worker thread; the outcome goes into export.result and export.message, then
 * message 2 is sent to export.handler.
 */
class ExportThread extends Thread {

	final PrefExport1 export;

	ExportThread(PrefExport1 export){
		this.export = export;
	}

	@Override
	public void run(){
		export.result = 0;
		// The account is loaded only when no name is cached; a nonzero load result skips the
		// export.
		if (export.auth.accountName == null || export.auth.accountName.length() == 0) {
			export.auth.load();
			export.result = export.auth.loadResult;
			export.message = export.auth.loadMessage;
		}

		if (export.result == 0) {

			export.client = new ExportClient(export.auth.accountName);

			File exportFile = new File(MyApp.exportDir, export.fileName);
			String description = "Inventoty items "
				+ ShareDialogs.timestampFormat.format(System.currentTimeMillis());
			String fileType = null;
			switch (export.format) {
				case 0: fileType = "text/plain"; break;
				case 1: fileType = "text/csv"; break;
			}

			export.client.exportFile(exportFile, description, "TimePunchDemo", fileType);
			export.result = export.client.resultCode;
			export.message = export.client.resultMessage;
       }

       export.handler.sendEmptyMessage(2);
	}
}
