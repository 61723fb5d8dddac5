package com.dorviria.data;

import android.app.Dialog;
import android.content.Context;

import com.britenex.share.mod.dialog.DialogItem;
import com.britenex.timepunchdemz.R;

import java.text.SimpleDateFormat;

public class ShareDialogs
{
	
	/**
	 * The position of each label is the value that reaches startExport when that option is picked.
	 */
	public static final String[] ShareOptionLabels = {
			"Send to Email/Text",
			"Send to Google Calendar",
			};
	
	/**
	 * Same order as ExportFilePrefixes: entries, tasks, expenses.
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
	
	/**
	 * Produces a 15-character stamp (8 date digits, an underscore, 6 time digits) that sorts in
	 * time order as text.
	 */
	public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
	/**
	 * "txt" appears twice, so an extension alone does not tell which slot it came from.
	 */
	public static final String[] exportFileExtensions = {"txt", "csv", "xml", "txt", "html"};
	
	public static void showShareOptions(Context context, DialogItem[] options)
	{
		com.afollestad.materialdialogs.a.a_2 adapt = new com.afollestad.materialdialogs.a.a_2(context);
		for(DialogItem item : options)
		{
			adapt.add(new com.afollestad.materialdialogs.a.d(context).a(item.content).a(item.icon).a());
		}
		com.afollestad.materialdialogs.k builder = new com.afollestad.materialdialogs.k(context);
		builder.a(R.string.share_send)
		.a(adapt, new ReportPickerListener(context))
		.f();
	}
	
	/**
	 * Builds the same list as showShareOptions, but returns the Dialog to the caller and routes
	 * picks through HeaderPickerListener.
	 */
	public static Dialog createShareDialog(Context context, DialogItem[] options)
	{
		com.afollestad.materialdialogs.a.a_2 adapt = new com.afollestad.materialdialogs.a.a_2(context);
		for(DialogItem item : options)
		{
			adapt.add(new com.afollestad.materialdialogs.a.d(context).a(item.content).a(item.icon).a());
		}
		com.afollestad.materialdialogs.k builder = new com.afollestad.materialdialogs.k(context);
		builder.a(R.string.share_send)
		.a(adapt, new HeaderPickerListener(context));
		
		Dialog dialog = builder.e();
		return dialog;
	}
	
}
