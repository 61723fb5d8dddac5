/*
 * Handles the two messages posted by the report worker threads. Message 0 follows the refresh
 * thread's cursor load and redraws the title, table and summary. Message 1 follows the export
 * thread's file write and reports or mails the result.
 */
package com.dorviria;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.britenex.share.mod.send.EntryShareSender;
import com.dorviria.data.MyApp;

import java.io.File;

class ReportMessageHandler extends Handler {
	final ListReport report;
	
	ReportMessageHandler(ListReport context) { report = context; }
	
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		case 0://refresh the cursor
			report.updateTitle();
			report.populateTable();
			report.updateSummary();
			// The progress dialog stays up until all three view updates have run.
			report.progressDialog.dismiss();
		break;
		case 1://export finished - report.mailRecipient holds the result message
			report.progressDialog.dismiss();
	        // Only exportType 1 mails the file; the file export (type 0) shows its result.
	        if(report.exportType == 1){ //with mailing
		       	File file = new File(MyApp.exportDir, report.mailSubject);
	            // When the file is missing, mailRecipient's text, such as the write failure, is
	            // shown instead of mailing.
	            if(file.isFile()){
	                EntryShareSender itemSender = new EntryShareSender(report);
	                String strBody = "TP. selected entries";
	                strBody += "\nSee the attachment for more detail";
	                // An empty emailSubject falls back to the fixed subject TP. entries.
	                String strSubject = report.emailSubject.length() > 0 ? report.emailSubject : "TP. entries";
	                itemSender.send(strSubject, strBody, file);
	            }else{
	                Toast.makeText(report, report.mailRecipient, Toast.LENGTH_LONG).show();
	            }
	        } else Toast.makeText(report, report.mailRecipient, Toast.LENGTH_LONG).show();
		break;
		}
	}
}
