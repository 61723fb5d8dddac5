/*
 * Turns three message codes posted during admin tools work into UI changes on the handler's
 * thread: 0 copies statusMessage into the progress dialog, 1 dismisses it and passes output for
 * the current mode, and 2 dismisses it and toasts removedCount.
 */
package com.dorviria;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AdminToolsHandler extends Handler {
	final PrefAdmintools admintools;
	
	AdminToolsHandler(PrefAdmintools context) { admintools = context; }
	
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		case 0: //update status
			admintools.progressDialog.setMessage(admintools.statusMessage);
			break;
		case 1: //task finished - hand over the output
			admintools.progressDialog.dismiss();
			admintools.handleOutput(PrefAdmintools.modes[admintools.modeIndex], admintools.getOutput());
			break;
		case 2: //image cleanup finished
			admintools.progressDialog.dismiss(); 
			String status = admintools.removedCount +" image files removed";
			Toast.makeText(admintools, status, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
