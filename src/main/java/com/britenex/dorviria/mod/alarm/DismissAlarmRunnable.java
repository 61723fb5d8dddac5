/*
 * Runnable for AlarmAlert that stops the alert's own audio and then calls stop on
 * AlarmSoundHelper, which ReminderReceiver starts, and on AlarmVibrationHelper.
 */
package com.britenex.dorviria.mod.alarm;

import android.util.Log;

import com.britenex.share.mod.alert.AlarmSoundHelper;
import com.britenex.share.mod.alert.AlarmVibrationHelper;
import com.dorviria.data.MyApp;

class DismissAlarmRunnable implements Runnable {
	
	final AlarmAlert alert;
	
	DismissAlarmRunnable(AlarmAlert alert) {
		this.alert = alert;
	}
	
	public void run() {
		if (MyApp.debug) Log.e("AlarmAlert", "mDismissAlarmRunnable");
		
		alert.stopAudio();
		AlarmSoundHelper.stop();
		AlarmVibrationHelper.stop();
	}
	
}
