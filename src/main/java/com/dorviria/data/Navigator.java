/*
 * Static helpers that open the app's screens, start the export service, or build intents for help
 * and sharing. Each one packs its arguments into intent extras under fixed string keys, which the
 * receiving side must read under the same names and types. A renamed key or a changed type leaves
 * the receiver with its default value. The two build methods start nothing and only return the
 * intent.
 */
package com.dorviria.data;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.britenex.share.mod.pref.PrefAccounts;
import com.britenex.share.mod.pref.PrefHelpV2;
import com.dorviria.EditEntry;
import com.dorviria.ListImportFile2;
import com.dorviria.ListReport;
import com.dorviria.ListTop;
import com.dorviria.PrefBackupConfig10;
import com.dorviria.PrefFilter;
import com.dorviria.PrefShortcut;
import com.dorviria.ViewEntry;
import com.britenex.dorviria.mod.googleapi.UploaderGDocsServiceV2;

/**
 * Simple navigation utility
 */
public class Navigator 
{
	public static void startListTop(Activity activity)
	{
		final Intent intent = new Intent(activity, ListTop.class);
		// If ListTop is already in the back stack, the screens above it are finished instead of
		// another copy being stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	
	public static void startEditEntry(Activity activity, long entryId)
	{
		final Intent intent = new Intent(activity, EditEntry.class);
		intent.putExtra("mExtraId", entryId);
		activity.startActivity(intent);
	}

	public static void startListReportFiltered(Activity activity, int requestType, long baseDate, String projectFilter, String clientFilter, String tagFilter)
	{
		final Intent intent = new Intent(activity, ListReport.class);
		intent.putExtra("mExtraRequestType", requestType);
		intent.putExtra("mExtraBaseDate", baseDate);
		intent.putExtra("mExtraCalFilterPjt", projectFilter);
		intent.putExtra("mExtraCalFilterCln", clientFilter);
		intent.putExtra("mExtraCalFilterTag", tagFilter);
		activity.startActivity(intent);
	}
	
	public static void startListReport(Activity activity, int requestType, long labelId, long baseDate)
	{
		if(MyApp.debug)Log.e("Item1","startListReport: "+requestType+"\n"+labelId+"\n"+baseDate);
		
		final Intent intent = new Intent(activity, ListReport.class);
		intent.putExtra("mExtraRequestType", requestType);
		intent.putExtra("mExtraLabelId", labelId);
		intent.putExtra("mExtraBaseDate", baseDate);
		activity.startActivity(intent);
	}
	
	/**
	 * Uses the same search keys as startExportService, so one report search can be handed to
	 * either target unchanged.
	 */
	public static void startListReportWithSearch(Activity activity, int requestType, long labelId, String selectionStr, String[] selectionArg, String searchDesc, long baseDate)
	{
		if(MyApp.debug)Log.e("Item1","startListReport: "+selectionStr+"\n"+selectionArg+"\n"+searchDesc);
		
		final Intent intent = new Intent(activity, ListReport.class);
		intent.putExtra("mExtraRequestType", requestType);
		intent.putExtra("mExtraLabelId", labelId);
		intent.putExtra("mExtraSearchSelStr", selectionStr);
		intent.putExtra("mExtraSearchSelArgs", selectionArg);
		intent.putExtra("mExtraSearchSelDesc", searchDesc);
		intent.putExtra("mExtraBaseDate", baseDate);
		activity.startActivity(intent);
	}
	
	public static void startBackupConfig(Activity activity)
	{
		// putExtra returns the same Intent, which lets the flags chain; mExtraGlOa and mExtraDbOn
		// are true and the other four are false.
		final Intent intent = new Intent(activity, PrefAccounts.class);
		intent.putExtra("mExtraGlOa", true);
		intent
		.putExtra("mExtraDbOn", true)
		.putExtra("mExtraQzOn", false)
		.putExtra("mExtraFbOn", false)
		.putExtra("mExtraTwOn", false)
		.putExtra("mExtraCrOn", false);
		activity.startActivity(intent);
	}
	
	public static void startPrefFilter(Activity activity, int requestType)
	{
		// Nulls mean no project, client or tag criteria are passed.
		startPrefFilterWithCriteria(activity, requestType, null, null, null);
	}
	
	public static void startPrefFilterWithCriteria(Activity activity, int requestType, String projectFilter, String clientFilter, String tagFilter)
	{
		final Intent intent = new Intent(activity, PrefFilter.class);
		intent.putExtra("mExtraCalFilterMode", requestType);
		intent.putExtra("mExtraCalFilterPjt", projectFilter);
		intent.putExtra("mExtraCalFilterCln", clientFilter);
		intent.putExtra("mExtraCalFilterTag", tagFilter);
		
		// requestType is both the filter mode extra and the request code, so the caller's
		// onActivityResult sees the same value; it must be 0 or more for a result to come back.
		activity.startActivityForResult(intent, requestType);
	}
	
	public static void startHelp(Activity activity, int msgType)
	{
		final Intent intent = new Intent(activity, PrefHelpV2.class);
		intent.putExtra("mExtraHelpMsgType", msgType);
		// Mode, package, id and language match HelpDialog and buildHelpIntent, so a change here
		// must be made in all three.
		intent.putExtra("mExtraHelpAppMode", 1);
		intent.putExtra("mExtraHelpAppPckg", "com.britenex.dorviria");
		intent.putExtra("mExtraHelpAppId", "timepunch");
		intent.putExtra("mExtraHelpLanguage", MyApp.language);
		activity.startActivity(intent);
	}
	
	public static void startPrefShortcut(Activity activity)
	{
		activity.startActivity(new Intent(activity, PrefShortcut.class));
	}
	
	public static void startListImport(Activity activity, String absolutePath, long paramL1, String paramS1, String paramS2)
	{
		final Intent intent = new Intent(activity, ListImportFile2.class);
		intent.putExtra("mSelectedAbsolutePath", absolutePath);
		// Optional extras are put only when set (paramL1 above 0, strings non-null), so the
		// receiver finds the others absent.
		if(paramL1 > 0 )
		{
			intent.putExtra("mExtraImportParamL1", paramL1);
		}
		if(paramS1 != null )
		{
			intent.putExtra("mExtraImportParamS1", paramS1);
		}
		if(paramS2 != null )
		{
			intent.putExtra("mExtraImportParamS2", paramS2);
		}
		activity.startActivity(intent);
	}

	public static void startQuickCreate(Activity activity, int quickCreate, long time)
	{
		final Intent intent = new Intent(activity, ViewEntry.class);
		// The L suffix stores -1 as a long, the same type startEditEntry and startViewEntryArray
		// use for mExtraId.
		intent.putExtra("mExtraId", -1L);
		intent.putExtra("mQuickCreate", quickCreate);
		// A time of 0 or less leaves mExtraTime out.
		if(time > 0 )
		{
			intent.putExtra("mExtraTime", time);
		}
		activity.startActivity(intent);
	}
	
	public static void startViewEntryArray(Activity activity, long[] noteIds, int notePosition, long currId) 
	{
		Intent intent = new Intent();
		intent.setClass(activity, ViewEntry.class);
		intent.putExtra("mExtraNoteIdArray", noteIds);
		intent.putExtra("mExtraNotePosition", notePosition);
		intent.putExtra("mExtraId", currId);
		activity.startActivity(intent);
	}
	
	public static void startViewEntry(Activity activity, long noteId)
	{
		// A single entry is opened with no id array and position -1.
		startViewEntryArray(activity, null, -1, noteId);
	}
	

	public static void startPrefAccountsFlag(Activity activity, boolean doBackupGcal)
	{
		final Intent intent = new Intent(activity, PrefBackupConfig10.class);
		// doBackupGcal travels under the key mExtraIncludePhoto.
		intent.putExtra("mExtraIncludePhoto", doBackupGcal);
		intent.putExtra("mExtraEnableOnline", true);
		activity.startActivity(intent);
	}
	
	
	public static void startExportService(Activity activity, int sourceType, int rTypeId, long labelId, String selectionStr, String[] selectionArg, String searchDesc)
	{
		Intent intent = new Intent(activity, UploaderGDocsServiceV2.class);
		// The service is started with startService; the toast appears at once, before the job has
		// done anything, and does not report its outcome.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("mExtraExportFormat", sourceType);
		intent.putExtra("mExtraRequestType", rTypeId);
		intent.putExtra("mExtraLabelId", labelId);
		intent.putExtra("mExtraSearchSelStr", selectionStr);
		intent.putExtra("mExtraSearchSelArgs", selectionArg);
		intent.putExtra("mExtraSearchSelDesc", searchDesc);
		activity.startService(intent);
		
		Toast.makeText(activity, "Background job started", Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Same extras as startHelp, but the intent is returned for the caller to start or embed.
	 */
	public static Intent buildHelpIntent(Activity activity, int msgType)
	{
		Intent intent = new Intent();
		intent.setClass(activity, PrefHelpV2.class);
		intent.putExtra("mExtraHelpMsgType", msgType);
		intent.putExtra("mExtraHelpAppMode", 1);
		intent.putExtra("mExtraHelpAppPckg", "com.britenex.dorviria");
		intent.putExtra("mExtraHelpAppId", "timepunch");
		intent.putExtra("mExtraHelpLanguage", MyApp.language);
		
		return intent;
	}
	
	
	public static Intent buildShareIntent()
	{
		// A plain-text send with a subject and a store link as its body; nothing is started here.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Try TimePunch");
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.britenex.timepunchdemz");
		
		return intent;
	}
	
}
