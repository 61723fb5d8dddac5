package com.britenex.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorviria.ListImportFile1;
import com.dorviria.ListImportGDocs1;
import com.dorviria.PrefExport1;
import com.dorviria.data.Navigator;
import com.britenex.timepunchdemz.R;

import java.util.ArrayList;

/**
 * Export, import and share actions of the settings screen.
 */
public class ShareActions
{
	/** Export target of PrefExport1 (mExtraExportTarget) for each flag: SD card, email, Google Docs. */
	private static final int[] TARGET_TITLES = { R.string.share_m_exp1_to_sdcard,
			R.string.share_m_exp1_to_email, R.string.share_m_exp1_to_gdoc };

	/**
	 * Offers the export targets whose flag is set (SD card, email, Google Docs; targets past
	 * those have no screen) and opens PrefExport1 for the one picked. One target opens directly.
	 */
	public static void export(final Activity activity, boolean sdcard, boolean email, boolean gdoc,
			boolean target4, boolean target5)
	{
		boolean[] enabled = { sdcard, email, gdoc };
		final ArrayList<Integer> targets = new ArrayList<Integer>();
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < enabled.length; i++)
		{
			if (enabled[i])
			{
				targets.add(i);
				titles.add(activity.getString(TARGET_TITLES[i]));
			}
		}
		if (targets.size() == 1)
		{
			startExport(activity, targets.get(0));
			return;
		}
		new AlertDialog.Builder(activity)
			.setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					startExport(activity, targets.get(which));
				}
			})
			.show();
	}

	static void startExport(Activity activity, int target)
	{
		Intent intent = new Intent(activity, PrefExport1.class);
		intent.putExtra("mExtraExportTarget", target);
		activity.startActivity(intent);
	}

	/** Offers the import sources, a CSV file (ListImportFile1) or a Google spreadsheet (ListImportGDocs1). */
	public static void importData(final Activity activity)
	{
		final Class<?>[] screens = { ListImportFile1.class, ListImportGDocs1.class };
		new AlertDialog.Builder(activity)
			.setItems(new String[] { "CSV file", activity.getString(R.string.share_m_imp_main_googlespreadsheet_title) },
					new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					activity.startActivity(new Intent(activity, screens[which]));
				}
			})
			.show();
	}

	/** Sends the app's share text through the chooser. */
	public static void share(Activity activity, boolean subject, boolean link)
	{
		activity.startActivity(Intent.createChooser(Navigator.buildShareIntent(), null));
	}
}
