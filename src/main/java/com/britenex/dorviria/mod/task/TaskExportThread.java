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

    final ListTaskHeader _host;

    TaskExportThread(ListTaskHeader host) {
        _host = host;
    }

    @Override
    public void run() {
        _host.exportText = _host.dataSource.formatHeader(_host.exportFormat, "")
                + _host.dataSource.formatRows(_host.exportFormat, _host.selectedId);
        _host.exportFileName = ShareDialogs.ExportFilePrefixes[1] + ShareDialogs.timestampFormat.format(System.currentTimeMillis()) +
                "." + ShareDialogs.exportFileExtensions[_host.exportFormat];

        String result = FileOps.writeToFile(new File(MyApp.exportDir, _host.exportFileName),
                                  _host.exportText, false, false);
        if (result.startsWith("Failed!")) {
            _host.resultCode = 995;
            _host.resultMessage = result;
        } else {
            _host.resultCode = 0;
            _host.resultMessage = _host.getString(R.string.share_m_exp1_sdcard_success);
        }

        _host.handler.sendEmptyMessage(1);
    }
}
