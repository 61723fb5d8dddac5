/*
 * Runnable for AlarmAlert that stops the alert's vibration and then calls stop on both
 * AlarmSoundHelper and AlarmVibrationHelper, so the shared sound helper is halted here as well.
 */
package com.britenex.dorviria.mod.alarm;

import android.util.Log;

import com.britenex.share.mod.alert.AlarmSoundHelper;
import com.britenex.share.mod.alert.AlarmVibrationHelper;
import com.dorviria.data.MyApp;

class DismissVibrationRunnable implements Runnable {
	
	final AlarmAlert alert;
	
	DismissVibrationRunnable(AlarmAlert alert) {
		this.alert = alert;
	}
	
	public void run() {
		if (MyApp.debug) Log.e("AlarmAlert", "setupDismissVibrationRunnable");
		
		alert.stopVibration();
		
		// clean
		AlarmSoundHelper.stop();
		AlarmVibrationHelper.stop();
	}
	
}
