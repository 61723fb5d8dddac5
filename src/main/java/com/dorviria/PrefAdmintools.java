/*
 * Offers two maintenance tools in a plain list. selectMode records the tool index and asks for
 * confirmation. runAction shows an indeterminate progress dialog and starts a thread that fills
 * removedCount or output and posts the matching message. modeIndex, output, removedCount and
 * statusMessage are written on that thread and read back through the handler, so runAction depends
 * on modeIndex being set beforehand.
 */
package com.dorviria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MyApp;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Maintenance tools, opened from the settings. A picked tool is confirmed, then runs off the main
 * thread; AdminToolsHandler closes the progress dialog and shows the result (message 1: output
 * text, message 2: removed image count).
 */
public class PrefAdmintools extends Activity
{
	/**
	 * Positions match modeIndex: 1 removes images, and any other index runs databaseInfo.
	 */
	static final String[] modes = { "Database info", "Remove unused image files" };

	ProgressDialog progressDialog;
	/**
	 * Set to the current file name just before message 0 is posted for it.
	 */
	String statusMessage = "";
	int modeIndex;
	int removedCount;

	private String output = "";
	private AdminToolsHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("Admin tools");

		handler = new AdminToolsHandler(this);

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, modes));
		list.setOnItemClickListener(new AdminToolsItemClickListener(this));
		setContentView(list);
	}

	public void selectMode(int position)
	{
		modeIndex = position;
		new MaterialDialog.Builder(this)
			.title(modes[modeIndex])
			.content("Run this tool now?")
			.positiveText(R.string.share_ok)
			.negativeText(R.string.share_cancel)
			.callback(new AdminToolsDialogCallback(this))
			.show();
	}

	public void runAction()
	{
		progressDialog = ProgressDialog.show(this, modes[modeIndex], "", true);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Only index 1 removes files, and every other index, such as 0, collects database
				// info.
				if (modeIndex == 1)
				{
					removedCount = removeUnusedImages();
					handler.sendEmptyMessage(2);
				}
				else
				{
					output = databaseInfo();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	public String getOutput()
	{
		return output;
	}

	public void handleOutput(String mode, String text)
	{
		new AlertDialog.Builder(this)
			.setTitle(mode)
			.setMessage(text)
			.setPositiveButton(R.string.share_close, null)
			.show();
	}

	/** The database file and the row count of each table. */
	String databaseInfo()
	{
		DbAdapter dbHelper = new DbAdapter(this).open();
		StringBuilder text = new StringBuilder(dbHelper.getDatabasePath()).append("\n");
		// One line per table, as "name: rows", counted with the always-true condition "1=1".
		for (String table : DbAdapter.ACTIVE_TABLES)
		{
			text.append("\n").append(table).append(": ").append(dbHelper.countRows(table, "1=1"));
		}
		dbHelper.close();
		return text.toString();
	}

	/**
	 * Deletes the files in the photo folder that no attachment names (attachments are matched by
	 * file name, as MediaStore2.resolvePath does).
	 */
	int removeUnusedImages()
	{
		Set<String> used = new HashSet<String>();
		DbAdapter dbHelper = new DbAdapter(this).open();
		Cursor cursor = dbHelper.queryAllItems();
		// Only the file name of each text02 path is kept, so a file with the same name in the
		// photo folder counts as used wherever the attachment lives.
		int pathIx = cursor.getColumnIndex("text02");
		for (int i = 0, count = cursor.getCount(); i < count; i++)
		{
			cursor.moveToPosition(i);
			String path = cursor.getString(pathIx);
			if (path != null) used.add(new File(path).getName());
		}
		cursor.close();
		dbHelper.close();

		int removed = 0;
		// listFiles gives null when the folder is missing or unreadable, and then 0 is returned.
		File[] files = new File(MyApp.photoDir).listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				// Subfolders and dot-files, such as a hidden marker file, are never deleted.
				if (file.isFile() && !file.getName().startsWith(".") && !used.contains(file.getName()))
				{
					statusMessage = file.getName();
					handler.sendEmptyMessage(0);
					// Message 0 is sent before the delete is attempted, and only successful
					// deletes are counted.
					if (file.delete()) removed++;
				}
			}
		}
		return removed;
	}
}
