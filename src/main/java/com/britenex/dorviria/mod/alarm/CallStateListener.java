/*
 * Phone-state listener for an AlarmAlert; on each call-state change it reads the alert's
 * alarmFlags only when the new state is not CALL_STATE_IDLE.
 */
package com.britenex.dorviria.mod.alarm;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
	
	final AlarmAlert alert;
	
	CallStateListener(AlarmAlert alert) {
		super();
		this.alert = alert;
	}

	@Override
	public void onCallStateChanged(int state, String ignored) {
		if (state != TelephonyManager.CALL_STATE_IDLE &&
			state != alert.alarmFlags) {
		}
	}
	
}
