/*
 * Builds the report CSV off the UI thread and writes it to a timestamped file in the export
 * directory. It stores the outcome text in mailRecipient and posts message 1 to the report
 * handler.
 */
package com.dorviria;

import com.britenex.share.utils.FileOps;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.MyApp;
import com.dorviria.data.ShareDialogs;

import java.io.File;

class ReportExportThread extends Thread {
	final ListReport report;
	
	ReportExportThread(ListReport context) { report = context; }
	
	@Override
	public void run() {
		String strExport = report.buildCsvText();
		//generate export filename with extension
		String strExtension = ShareDialogs.exportFileExtensions[1];
		// mailSubject holds the file name, and the message handler reuses it to find the written
		// file.
		report.mailSubject = ShareDialogs.ExportFilePrefixes[0] + ShareDialogs.timestampFormat.format(System.currentTimeMillis()) + "." + strExtension;
        File file = new File(MyApp.exportDir, report.mailSubject);
        String strResult = FileOps.writeToFile(file, strExport, false, false);
        // A result beginning with Failed! is shown as is; any other result is replaced by the
        // success string.
        if(strResult.substring(0,7).equals("Failed!")){ report.mailRecipient = strResult; } //pass out the exception
        else{ report.mailRecipient = report.getString(R.string.share_m_exp1_sdcard_success); }
        report.handler.sendEmptyMessage(1);
	}
}
