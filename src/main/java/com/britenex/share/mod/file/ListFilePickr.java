package com.britenex.share.mod.file;

import android.content.Intent;
import android.view.Menu;

import com.britenex.share.AppConfig;
import com.britenex.share.mod.filepicker.FileBrowser;

/**
 * Picks a file on the storage to attach: returns RESULT_OK with its path in the extra
 * "mExtrageneralFile".
 */
public class ListFilePickr extends FileBrowser
{
	@Override
	public void initDirectories()
	{
		rootDir = AppConfig.storageRoot;
		currentDir = AppConfig.storageRoot;
	}

	@Override
	public void onFileSelected(String pathFile)
	{
		Intent result = new Intent();
		result.putExtra("mExtrageneralFile", pathFile);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void openHelp()
	{
	}

	/** No help menu. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return false;
	}
}
