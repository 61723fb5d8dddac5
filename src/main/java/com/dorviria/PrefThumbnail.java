/*
 * Rebuilds thumbnails by deleting every file in the thumbnail folder, then walking the image rows
 * from the database and asking MediaStore2 to create a thumbnail for each file that still exists.
 * Successes are counted in regeneratedCount. The method is synchronized, so two regenerations on
 * the same instance cannot interleave.
 */
package com.dorviria;

import android.database.Cursor;
import android.util.Log;

import com.dorviria.data.DbAdapter;
import com.dorviria.data.MediaStore2;
import com.dorviria.data.MyApp;
import com.britenex.share.utils.FileOps;

import java.io.File;

public class PrefThumbnail extends com.britenex.share.mod.pref.PrefThumbnailBase
{

	@Override
	public synchronized void regenerateThumbnails()
	{
		if (MyApp.debug) Log.e("PrefThumbnail", "processRegenerate - start");

		// The count is reset so that it reflects only this run.
		regeneratedCount = 0;

		MediaStore2 mediaStore = new MediaStore2(this);

		DbAdapter dbHelper = new DbAdapter(this);
		dbHelper.open();

		int deletedFileCount = FileOps.deleteFiles(MyApp.thumbDir, null);
		if (MyApp.debug) Log.e("PrefThumbnail", "processRegenerate - cleanup thumb: " + deletedFileCount);

		// file name and row id of each attached image
		Cursor cursor = dbHelper.queryItemsByIds(new String[]
						{"text02", "inte01"}, "0,1");

		int totalCount = cursor.getCount();
		String filename, fullPath;
		long rowId;
		for (int icL = 0; icL < totalCount; icL++)
		{
			cursor.moveToPosition(icL);

			filename = cursor.getString(0);
			rowId = cursor.getLong(1);

			fullPath = MediaStore2.resolvePath(1, filename);

			if (MyApp.debug) Log.e("PrefThumbnail", "processRegenerate - process start " + fullPath );

			int result = 0;

			// Rows whose file is missing are skipped and keep a result of 0.
			if ((new File(fullPath)).isFile() )
			{
				result = mediaStore.createThumbnail(fullPath, rowId);
				// Only a positive return from createThumbnail counts as regenerated.
				if (result > 0) regeneratedCount++;

				// Each thumbnail is followed by a garbage-collection hint and a 200 ms pause; an
				// interrupted sleep is ignored, and the loop continues.
				System.gc();

					try
					{
						Thread.sleep(200);
					}
					catch (InterruptedException e)
					{
					}

			}

			if (MyApp.debug) Log.e("PrefThumbnail", "processRegenerate - process completed - result: " + result);

		} // end of for loop

		cursor.close();
		dbHelper.close();

	}

}
