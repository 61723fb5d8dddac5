/*
 * Message handler bound to an AlarmAlert; handleMessage ignores the message contents and only
 * writes a log line when MyApp.debug is set.
 */
package com.britenex.dorviria.mod.alarm;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorviria.data.MyApp;

class AlarmAlertHandler extends Handler {
	
	final AlarmAlert alert;

	
	AlarmAlertHandler(AlarmAlert alert) {
		super();
		this.alert = alert;
	}

	@Override
	public void handleMessage(Message msg) {
		if (MyApp.debug) Log.e("AlarmAlert", "handler called");
	}
	
}
