/*
 * Uploads the export file for the Drive target on a background thread, signing in first when no
 * auth token is held. The outcome goes into the host's resultCode and resultMessage. Message 2
 * then goes to the host's handler, which dismisses the progress dialog and shows the result.
 */
package com.britenex.dorviria.mod.expn;

import com.britenex.share.utils.StringUtils;
import com.dorviria.data.MyApp;
import com.dorviria.data.ShareDialogs;
import com.britenex.dorviria.mod.export.DocsUploader;

import java.io.File;

class ExpenseUploadThread extends Thread {
    
    final ListExpnHeader activity;
    
    ExpenseUploadThread(ListExpnHeader host) {
        activity = host;
    }
    
    @Override
    public void run() {
		activity.resultCode = 0;
        
		// A null or empty token leads to authenticate; any nonzero errorCode it leaves skips the
		// upload below and is reported as it is.
		if (activity.exportSource.authToken == null || activity.exportSource.authToken.length() == 0) {
			activity.exportSource.authenticate();
			activity.resultCode = activity.exportSource.errorCode;
			activity.resultMessage = activity.exportSource.errorMessage;
		}
		
		if (activity.resultCode == 0) {
			activity.client = new DocsUploader(activity.exportSource.authToken);
			
	        File file = new File(MyApp.exportDir, activity.exportFileName);
			
			String description = "Expenses " + ShareDialogs.timestampFormat.format(System.currentTimeMillis());
			// The selected list's name, when usable, replaces the timestamp in the file's
			// description.
			if (activity.selectedName != null && activity.selectedName.length() > 0 && StringUtils.isValid(activity.selectedName)) {
				description = "Expenses. " + activity.selectedName;
			}
			
			String contentType = null;
			switch (activity.exportFormat) {
			  case 1:
				  contentType = "text/csv";
				  break;
			  case 0:
				  contentType = "text/plain";
				  break;
			  default:
				  break;
			}
			
			activity.client.upload(file, description, "TimePunchDemo", contentType);
			
			activity.resultCode = activity.client.resultCode;
			activity.resultMessage = activity.client.resultMessage;
		}
        
		// Sent on every path, success or failure, so the handler always dismisses the progress
		// dialog shown for the upload.
		activity.handler.sendEmptyMessage(2);
    }
}
