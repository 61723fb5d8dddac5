/*
 * MediaPlayer error handler for AlarmAlert: it stops and releases the failing player and clears
 * alert.mediaPlayer so the released player is not reused.
 */
package com.britenex.dorviria.mod.alarm;

import android.media.MediaPlayer;
import android.util.Log;

import com.dorviria.data.MyApp;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	
	final AlarmAlert alert;
	
	PlayerErrorListener(AlarmAlert alert) {
		this.alert = alert;
	}
	
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (MyApp.debug) Log.e("AlarmAlert", "Error occurred while playing audio.");
		
		mp.stop();
		mp.release();
		alert.mediaPlayer = null;
		// Returning true reports the error as handled, so MediaPlayer does not go on to call its
		// completion listener.
		return true;
	}
	
}
