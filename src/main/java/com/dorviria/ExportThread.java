/*
 * Gets an auth token when none is held, then uploads the export file through DocsUploader. It
 * always notifies the UI handler at the end, whether the run succeeded or failed.
 */
package com.dorviria;

import com.dorviria.data.MyApp;
import com.dorviria.data.ShareDialogs;
import com.britenex.dorviria.mod.export.DocsUploader;

import java.io.File;

/**
 * Runs the export on a worker thread; the outcome goes into export.uploadResult and
 * export.uploadMessage, then message 2 is sent to export.uiHandler.
 */
class ExportThread extends Thread {

	final PrefExport1 export;

	ExportThread(PrefExport1 export){
		this.export = export;
	}

	@Override
	public void run(){
		// Zero means success here; it is reset first so a code left by an earlier run cannot block
		// the upload.
		export.uploadResult = 0;
		if (export.googleDocs.authToken == null || export.googleDocs.authToken.length() == 0) {
			export.googleDocs.authenticate();
			export.uploadResult = export.googleDocs.errorCode;
			export.uploadMessage = export.googleDocs.errorMessage;
		}

		// The upload runs only when a token was already held or authentication left errorCode at
		// 0.
		if (export.uploadResult == 0) {

			export.client = new DocsUploader(export.googleDocs.authToken);

			File exportFile = new File(MyApp.exportDir, export.exportFileName);
			String description = "Inventoty items "
				+ ShareDialogs.timestampFormat.format(System.currentTimeMillis());
			// formatIndex 0 gives text/plain and 1 gives text/csv; any other value leaves fileType
			// null.
			String fileType = null;
			switch (export.formatIndex) {
				case 0: fileType = "text/plain"; break;
				case 1: fileType = "text/csv"; break;
			}

			export.client.upload(exportFile, description, "TimePunchDemo", fileType);
			export.uploadResult = export.client.resultCode;
			export.uploadMessage = export.client.resultMessage;
       }

       // The message is sent on both success and failure, so the receiver must read uploadResult
       // to tell them apart.
       export.uiHandler.sendEmptyMessage(2);
	}
}
