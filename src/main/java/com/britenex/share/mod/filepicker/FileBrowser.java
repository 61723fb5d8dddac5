package com.britenex.share.mod.filepicker;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.britenex.share.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the folders under rootDir, starting at currentDir (both set by initDirectories), and
 * hands the file tapped to onFileSelected. Folders come first, each shown with a trailing "/";
 * "../" goes up while below rootDir. The import parameters of the intent (mExtraImportParamL1,
 * S1, S2) are kept in importMode, importTarget and importOption.
 */
public abstract class FileBrowser extends ListActivity
{
	public String rootDir;
	public String currentDir;
	public long importMode;
	public String importTarget;
	public String importOption;

	private final List<File> shown = new ArrayList<File>();

	/** Opens the help of this browser (options menu). */
	public abstract void openHelp();

	public abstract void onFileSelected(String pathFile);

	/** Sets rootDir and currentDir. */
	public abstract void initDirectories();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			importMode = extras.getLong("mExtraImportParamL1");
			importTarget = extras.getString("mExtraImportParamS1");
			importOption = extras.getString("mExtraImportParamS2");
		}

		initDirectories();
		showDirectory(new File(currentDir));
	}

	private void showDirectory(File dir)
	{
		currentDir = dir.getAbsolutePath();
		setTitle(currentDir);

		shown.clear();
		List<String> names = new ArrayList<String>();
		if (!dir.equals(new File(rootDir)) && dir.getParentFile() != null)
		{
			shown.add(dir.getParentFile());
			names.add("../");
		}

		File[] files = dir.listFiles();
		if (files == null) files = new File[0];
		Arrays.sort(files);
		for (int pass = 0; pass < 2; pass++)
		{
			for (File file : files)
			{
				// folders in the first pass, files in the second
				if (file.isDirectory() != (pass == 0)) continue;
				shown.add(file);
				names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
			}
		}

		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		File file = shown.get(position);
		if (file.isDirectory())
		{
			showDirectory(file);
		}
		else
		{
			onFileSelected(file.getAbsolutePath());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, 0, 0, R.string.share_help);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == 0)
		{
			openHelp();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
