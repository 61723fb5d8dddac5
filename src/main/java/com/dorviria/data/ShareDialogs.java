/*
 * Builds the share picker dialogs from DialogItem rows and holds the label, prefix, extension and
 * timestamp tables used around exports. showShareOptions shows its list at once and routes picks
 * through ReportPickerListener. createShareDialog only builds the dialog, with
 * HeaderPickerListener, and leaves showing it to the caller. In both, rows are added in array
 * order, so the index a listener passes to startExport is the position in options.
 */
package com.dorviria.data;

import android.app.Dialog;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.britenex.share.mod.dialog.DialogItem;
import com.britenex.timepunchdemz.R;

import java.text.SimpleDateFormat;

public class ShareDialogs
{
	
	public static final String[] ShareOptionLabels = {
			"Send to Email/Text",
			"Send to Google Calendar",
			};
	
	/**
	 * Index-aligned with ExportFilePrefixes: 0 entries, 1 tasks, 2 expenses.
	 */
	public static final String[] ExportSourceLabels = {
			"TP. all entries",
			"TP. all tasks",
			"TP. all expenses",
			};
	
	public static final String[] ExportFilePrefixes = {
			"Entry_",
			"Task_",
			"Expense_",
			};
	
	public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
	public static final String[] exportFileExtensions = {"txt", "csv", "xml", "txt", "html"};
	
	public static void showShareOptions(Context context, DialogItem[] options)
	{
		MaterialSimpleListAdapter adapt = new MaterialSimpleListAdapter(new ReportPickerListener(context));
		for(DialogItem item : options)
		{
			adapt.add(new MaterialSimpleListItem.Builder(context).content(item.content).icon(item.icon).build());
		}
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title(R.string.share_send)
		.adapter(adapt, null)
		.show();
	}
	
	public static Dialog createShareDialog(Context context, DialogItem[] options)
	{
		MaterialSimpleListAdapter adapt = new MaterialSimpleListAdapter(new HeaderPickerListener(context));
		for(DialogItem item : options)
		{
			adapt.add(new MaterialSimpleListItem.Builder(context).content(item.content).icon(item.icon).build());
		}
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title(R.string.share_send)
		.adapter(adapt, null);
		
		Dialog dialog = builder.build();
		return dialog;
	}
	
}
