package com.britenex.dorviria.mod.expn;

import com.britenex.share.utils.FileOps;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.MyApp;
import com.dorviria.data.ShareDialogs;

import java.io.File;

class ExpenseExportThread extends Thread {
    
    final ListExpnHeader _host;
    
    ExpenseExportThread(ListExpnHeader host) {
        _host = host;
    }
    
    @Override
    public void run() {
        if (_host.exportFormat == 1) {
            _host.exportText = _host.dataSource.formatHeader(_host.exportFormat, "");
        } else {
            _host.exportText = "";
        }
        
        _host.exportText += _host.dataSource.formatRows(_host.exportFormat, _host.selectedId);
        
        // both formats are written to a file: the upload and the mail send that file
        _host.exportFileName = ShareDialogs.ExportFilePrefixes[2] + ShareDialogs.timestampFormat.format(System.currentTimeMillis()) +
                "." + ShareDialogs.exportFileExtensions[_host.exportFormat];
        
        String result = FileOps.writeToFile(new File(MyApp.exportDir, _host.exportFileName),
                                  _host.exportText, false, false);
        if (result.substring(0, 7).equals("Failed!")) {
            _host.resultCode = 995;
            _host.resultMessage = result;
        } else {
            _host.resultCode = 0;
            _host.resultMessage = _host.getString(R.string.share_m_exp1_sdcard_success);
        }
        
        _host.handler.sendEmptyMessage(1);
    }
}
