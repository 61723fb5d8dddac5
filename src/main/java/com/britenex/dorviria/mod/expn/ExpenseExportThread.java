/*
 * Background worker that builds the export text for the selected header and writes it to a
 * timestamped file in the export directory. It reports back to ListExpnHeader by setting
 * resultCode and resultMessage, then sending message 1 to the activity's handler.
 */
package com.britenex.dorviria.mod.expn;

import com.britenex.share.utils.FileOps;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.MyApp;
import com.dorviria.data.ShareDialogs;

import java.io.File;

class ExpenseExportThread extends Thread {
    
    final ListExpnHeader activity;
    
    ExpenseExportThread(ListExpnHeader host) {
        activity = host;
    }
    
    @Override
    public void run() {
        // Only format 1 starts with a header line; every other format starts from an empty string
        // before the rows are appended.
        if (activity.exportFormat == 1) {
            activity.exportText = activity.dataSource.formatHeader(activity.exportFormat, "");
        } else {
            activity.exportText = "";
        }
        
        activity.exportText += activity.dataSource.formatRows(activity.exportFormat, activity.selectedId);
        
        // both formats are written to a file: the upload and the mail send that file
        activity.exportFileName = ShareDialogs.ExportFilePrefixes[2] + ShareDialogs.timestampFormat.format(System.currentTimeMillis()) +
                "." + ShareDialogs.exportFileExtensions[activity.exportFormat];
        
        String result = FileOps.writeToFile(new File(MyApp.exportDir, activity.exportFileName),
                                  activity.exportText, false, false);
        // A result beginning with Failed! is treated as a write error and passed on as the message
        // with code 995; anything else counts as success.
        if (result.substring(0, 7).equals("Failed!")) {
            activity.resultCode = 995;
            activity.resultMessage = result;
        } else {
            activity.resultCode = 0;
            activity.resultMessage = activity.getString(R.string.share_m_exp1_sdcard_success);
        }
        
        // The outcome is handed over through the handler message, not acted on from this thread.
        activity.handler.sendEmptyMessage(1);
    }
}
