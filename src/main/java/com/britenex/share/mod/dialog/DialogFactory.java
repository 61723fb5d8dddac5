package com.britenex.share.mod.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Builds the plain dialogs the screens show.
 */
public class DialogFactory
{
	/**
	 * A message with a title and one button that closes it. The caller shows it.
	 */
	public static Dialog createMessage(Context context, String title, String message)
	{
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
