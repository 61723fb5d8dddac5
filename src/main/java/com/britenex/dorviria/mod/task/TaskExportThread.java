/*
 * Runs off the main thread. It builds the export text of the host's selected list, writes it to a
 * timestamped file and puts the outcome in the host's resultCode and resultMessage before
 * signalling the handler. exportFormat and selectedId must be set before start. exportFileName
 * stays set for the upload thread.
 */
package com.britenex.dorviria.mod.task;

import com.britenex.share.utils.FileOps;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.MyApp;
import com.dorviria.data.ShareDialogs;

import java.io.File;

/**
 * Writes the selected task list to <exportDir>/Task_<yyyyMMdd_HHmmss>.<txt|csv>, then sends
 * message 1.
 */
class TaskExportThread extends Thread {

    final ListTaskHeader activity;

    TaskExportThread(ListTaskHeader host) {
        activity = host;
    }

    @Override
    public void run() {
        activity.exportText = activity.dataSource.formatHeader(activity.exportFormat, "")
                + activity.dataSource.formatRows(activity.exportFormat, activity.selectedId);
        activity.exportFileName = ShareDialogs.ExportFilePrefixes[1] + ShareDialogs.timestampFormat.format(System.currentTimeMillis()) +
                "." + ShareDialogs.exportFileExtensions[activity.exportFormat];

        String result = FileOps.writeToFile(new File(MyApp.exportDir, activity.exportFileName),
                                  activity.exportText, false, false);
        // Failure shows only in the text writeToFile returns, which then starts with "Failed!",
        // and code 995 marks it.
        if (result.startsWith("Failed!")) {
            activity.resultCode = 995;
            activity.resultMessage = result;
        } else {
            activity.resultCode = 0;
            activity.resultMessage = activity.getString(R.string.share_m_exp1_sdcard_success);
        }

        activity.handler.sendEmptyMessage(1);
    }
}
