package com.britenex.share.mod.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.britenex.share.R;
import com.britenex.share.mod.pref.PrefHelpV2;

/**
 * The help menu: the subclass fills items, the help topic of each item in helpTypes, and the
 * extras the help page receives. Item i opens PrefHelpV2 on helpTypes[i]; the item after the last
 * topic opens helpUrl.
 */
public class BaseHelpDialog implements DialogInterface.OnClickListener
{
	protected final Context context;

	public String[] items;
	public int[] helpTypes;
	public int appMode;
	public String appPackage;
	public String appId;
	public String language;
	public String helpUrl;

	public BaseHelpDialog(Context context)
	{
		this.context = context;
	}

	public Dialog create()
	{
		return new AlertDialog.Builder(context)
				.setTitle(R.string.share_help)
				.setItems(items, this)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent intent;
		if (which < helpTypes.length)
		{
			// The same extras as Navigator.startHelp sends.
			intent = new Intent(context, PrefHelpV2.class);
			intent.putExtra("mExtraHelpMsgType", helpTypes[which]);
			intent.putExtra("mExtraHelpAppMode", appMode);
			intent.putExtra("mExtraHelpAppPckg", appPackage);
			intent.putExtra("mExtraHelpAppId", appId);
			intent.putExtra("mExtraHelpLanguage", language);
		}
		else
		{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl));
		}
		context.startActivity(intent);
	}
}
