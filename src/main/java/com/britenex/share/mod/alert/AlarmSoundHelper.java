package com.britenex.share.mod.alert;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.britenex.share.R;

/**
 * The device side of a firing reminder: the wake lock that keeps the device awake until the alert
 * screen is up, the first alarm tone played from the receiver, and the audio focus of the alert
 * screen. The tone is the default alarm ringtone, or the bundled in-call tone at 1/8 volume
 * during a call or when the ringtone can't be played. Nothing sounds in silent or vibrate mode.
 */
public class AlarmSoundHelper
{
	/** Longest time the wake lock is held when the alert screen never releases it. */
	private static final long WAKE_LOCK_TIMEOUT = 60 * 1000L;

	private static PowerManager.WakeLock wakeLock;
	private static MediaPlayer player;
	private static AudioManager audioManager;
	private static final AudioManager.OnAudioFocusChangeListener focusListener =
			new AudioManager.OnAudioFocusChangeListener()
			{
				@Override
				public void onAudioFocusChange(int focusChange)
				{
				}
			};

	/** Lets the alert screen show over the lock screen and turn the screen on. */
	public static void register(Activity activity)
	{
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/** Wakes the device and keeps it awake until stop or release. */
	@SuppressWarnings("deprecation")
	public static synchronized void start(Context context)
	{
		if (wakeLock != null) return;
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "share:alarm");
		wakeLock.acquire(WAKE_LOCK_TIMEOUT);
	}

	/** Plays the alarm tone once, when the ringer is in normal mode. */
	public static synchronized void startAlert(Context context)
	{
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) return;

		stopPlayer();
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_ALARM);
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try
		{
			if (telephony != null && telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE)
			{
				player.setVolume(0.125f, 0.125f);
				setRawSource(context, player);
			}
			else
			{
				player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			}
			player.prepare();
		}
		catch (Exception e)
		{
			try
			{
				player.reset();
				player.setAudioStreamType(AudioManager.STREAM_ALARM);
				setRawSource(context, player);
				player.prepare();
			}
			catch (Exception e2)
			{
				stopPlayer();
				return;
			}
		}
		player.start();
	}

	private static void setRawSource(Context context, MediaPlayer mp) throws java.io.IOException
	{
		AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.in_call_alarm);
		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
	}

	/**
	 * Takes the audio focus for the alert screen, whose own sound has started by then, and ends
	 * the receiver's first tone.
	 */
	@SuppressWarnings("deprecation")
	public static synchronized void requestFocus(Context context)
	{
		stopPlayer();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_ALARM,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

	/** Gives the audio focus back and ends the tone and the wake lock. */
	@SuppressWarnings("deprecation")
	public static synchronized void release()
	{
		if (audioManager != null)
		{
			audioManager.abandonAudioFocus(focusListener);
			audioManager = null;
		}
		stop();
	}

	/** Ends the tone and the wake lock. */
	public static synchronized void stop()
	{
		stopPlayer();
		if (wakeLock != null)
		{
			if (wakeLock.isHeld()) wakeLock.release();
			wakeLock = null;
		}
	}

	private static void stopPlayer()
	{
		if (player != null)
		{
			try
			{
				player.stop();
			}
			catch (IllegalStateException e)
			{
				// never started
			}
			player.release();
			player = null;
		}
	}
}
