/*
 * Reads a whole text file as UTF-8 and shows it in a scrolling text view. A null path or a path
 * that is not a file shows empty text, and a read error shows the error's text.
 */
package com.britenex.share.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shows the text file named by the extra mExtraLogFile, titled by mExtraLogTitle.
 */
public class ViewLogfile extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("mExtraLogFile");
		String title = getIntent().getStringExtra("mExtraLogTitle");
		// Without the title extra, the activity keeps its default title.
		if (title != null) setTitle(title);

		TextView text = new TextView(this);
		text.setText(readFile(path));
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}

	/** The file's text; empty for a missing file. */
	static String readFile(String path)
	{
		if (path == null || !new File(path).isFile()) return "";
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// copyStream closes both streams, even when the read fails.
			FileOps.copyStream(new FileInputStream(path), out);
			return out.toString("UTF-8");
		}
		catch (IOException e)
		{
			return e.toString();
		}
	}
}
