package com.britenex.share.mod.alert;

import android.content.Context;
import android.os.PowerManager;
import android.os.Vibrator;

/**
 * Keeps the device running while the alert screen vibrates, and stops the vibration.
 */
public class AlarmVibrationHelper
{
	private static PowerManager.WakeLock wakeLock;
	private static Vibrator vibrator;

	/** Keeps the CPU on while the vibration pattern runs, until stop or release. */
	public static synchronized void requestFocus(Context context)
	{
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (wakeLock == null)
		{
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "share:vibration");
			wakeLock.acquire(60 * 1000L);
		}
	}

	public static synchronized void release()
	{
		if (wakeLock != null)
		{
			if (wakeLock.isHeld()) wakeLock.release();
			wakeLock = null;
		}
	}

	/** Stops any vibration and releases the wake lock. */
	public static synchronized void stop()
	{
		if (vibrator != null)
		{
			vibrator.cancel();
			vibrator = null;
		}
		release();
	}
}
