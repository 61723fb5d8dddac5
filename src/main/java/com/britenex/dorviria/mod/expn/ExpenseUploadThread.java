package com.britenex.dorviria.mod.expn;

import com.britenex.share.utils.StringUtils;
import com.dorviria.data.MyApp;
import com.dorviria.data.ShareDialogs;
import com.britenex.dorviria.mod.export.DocsUploader;

import java.io.File;

class ExpenseUploadThread extends Thread {
    
    final ListExpnHeader _host;
    
    ExpenseUploadThread(ListExpnHeader host) {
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
			
	        File file = new File(MyApp.exportDir, _host.exportFileName);
			
			String description = "Expenses " + ShareDialogs.timestampFormat.format(System.currentTimeMillis());
			if (_host.selectedName != null && _host.selectedName.length() > 0 && StringUtils.isValid(_host.selectedName)) {
				description = "Expenses. " + _host.selectedName;
			}
			
			String contentType = null;
			switch (_host.exportFormat) {
			  case 1:
				  contentType = "text/csv";
				  break;
			  case 0:
				  contentType = "text/plain";
				  break;
			  default:
				  break;
			}
			
			_host.client.upload(file, description, "TimePunchDemo", contentType);
			
			_host.resultCode = _host.client.resultCode;
			_host.resultMessage = _host.client.resultMessage;
		}
        
		_host.handler.sendEmptyMessage(2);
    }
}
