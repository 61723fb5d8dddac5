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

    final ListTaskHeader _host;

    TaskUploadThread(ListTaskHeader host) {
        _host = host;
    }

    @Override
    public void run() {
		_host.resultCode = 0;

		if (_host.exportSource.authToken == null || _host.exportSource.authToken.length() == 0) {
			_host.exportSource.authenticate();
			_host.resultCode = _host.exportSource.errorCode;
			_host.resultMessage = _host.exportSource.errorMessage;
		}

		if (_host.resultCode == 0) {
			_host.client = new DocsUploader(_host.exportSource.authToken);

			String description = StringUtils.isValid(_host.selectedName) ? "Tasks. " + _host.selectedName
					: "Tasks " + ShareDialogs.timestampFormat.format(System.currentTimeMillis());
			_host.client.upload(new File(MyApp.exportDir, _host.exportFileName), description, "TimePunchDemo",
					_host.exportFormat == 1 ? "text/csv" : "text/plain");

			_host.resultCode = _host.client.resultCode;
			_host.resultMessage = _host.client.resultMessage;
		}

		_host.handler.sendEmptyMessage(2);
    }
}
