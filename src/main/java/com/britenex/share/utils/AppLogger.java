package com.britenex.share.utils;

import android.text.format.DateFormat;
import android.util.Log;

import com.britenex.share.AppConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends time-stamped lines to the log file of a type in a folder: <dir>/log<type>.txt
 * (0 alarms and reminders, 2 backups, 4 the start-up check).
 */
public class AppLogger
{
	/** A log file longer than this is cleared by checkLogFile. */
	static final long MAX_LENGTH = 100 * 1024;

	String dir;
	int type;

	public AppLogger(String dir)
	{
		this(dir, 0);
	}

	public AppLogger(String dir, int type)
	{
		this.dir = dir;
		this.type = type;
	}

	public void log(String text)
	{
		log(type, text);
	}

	public void log(int type, String text)
	{
		if (AppConfig.debug) Log.d("AppLogger", type + ": " + text);
		try
		{
			FileWriter writer = new FileWriter(new File(dir, "log" + type + ".txt"), true);
			writer.write(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()) + " " + text + "\n");
			writer.close();
		}
		catch (IOException e)
		{
			Log.e("AppLogger", "log failed: " + e);
		}
	}

	/** Clears the folder's log files that grew past MAX_LENGTH. */
	public void checkLogFile()
	{
		File[] files = new File(dir).listFiles();
		if (files == null) return;
		for (File file : files)
		{
			if (file.getName().matches("log\\d+\\.txt") && file.length() > MAX_LENGTH) file.delete();
		}
	}
}
