package com.britenex.share.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Uncaught exception handler: logs the crash and hands it on to the handler that was the default
 * when run() was called.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	Activity activity;
	Thread.UncaughtExceptionHandler previous;

	public CrashHandler(Activity activity)
	{
		this.activity = activity;
	}

	/** Keeps the current default handler to hand crashes on to. */
	public void run()
	{
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) previous = current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		Log.e("CrashHandler", "Uncaught exception in " + thread.getName() + " ("
				+ activity.getClass().getSimpleName() + ")", ex);
		if (previous != null) previous.uncaughtException(thread, ex);
	}
}
