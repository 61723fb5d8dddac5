/*
 * Runs off the main thread after an export. It signs in when no token is held, then uploads the
 * file named by exportFileName with a description and a MIME type that follows exportFormat. It
 * copies the uploader's result into the host before signalling its handler. A failed sign-in skips
 * the upload but still sends the message.
 */
package com.britenex.dorviria.mod.task;

import com.britenex.dorviria.mod.export.DocsUploader;
import com.britenex.share.utils.StringUtils;
import com.dorviria.data.MyApp;
import com.dorviria.data.ShareDialogs;

import java.io.File;

/**
 * Uploads the file of TaskExportThread to Drive with the signed-in account, then sends message 2.
 */
class TaskUploadThread extends Thread {

    final ListTaskHeader activity;

    TaskUploadThread(ListTaskHeader host) {
        activity = host;
    }

    @Override
    public void run() {
		activity.resultCode = 0;

		if (activity.exportSource.authToken == null || activity.exportSource.authToken.length() == 0) {
			activity.exportSource.authenticate();
			activity.resultCode = activity.exportSource.errorCode;
			activity.resultMessage = activity.exportSource.errorMessage;
		}

		if (activity.resultCode == 0) {
			activity.client = new DocsUploader(activity.exportSource.authToken);

			// With selectedName "Home" the description is "Tasks. Home"; without a valid name a
			// timestamp is used.
			String description = StringUtils.isValid(activity.selectedName) ? "Tasks. " + activity.selectedName
					: "Tasks " + ShareDialogs.timestampFormat.format(System.currentTimeMillis());
			activity.client.upload(new File(MyApp.exportDir, activity.exportFileName), description, "TimePunchDemo",
					activity.exportFormat == 1 ? "text/csv" : "text/plain");

			activity.resultCode = activity.client.resultCode;
			activity.resultMessage = activity.client.resultMessage;
		}

		activity.handler.sendEmptyMessage(2);
    }
}
