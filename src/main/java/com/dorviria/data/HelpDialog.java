/*
 * Fills the base help dialog with five localized topic labels and its help type codes, and sets
 * the app mode, package, id and language, the same values Navigator passes to the help screen.
 */
package com.dorviria.data;

import android.content.Context;

import com.britenex.share.mod.dialog.BaseHelpDialog;
import com.britenex.timepunchdemz.R;

public class HelpDialog extends BaseHelpDialog
{
	public HelpDialog(Context context)
	{
		super(context);
		
		items = new String[] {
				context.getString(R.string.share_m_help_how_to_start),
				context.getString(R.string.share_m_help_import_gcalsync),
				context.getString(R.string.share_m_help_import_csv),
				context.getString(R.string.share_m_help_import_gdocs),
				context.getString(R.string.share_m_help_more_in_online),
		};
		helpTypes = new int[] {
				5,
				4,
				7,
				8,
		};
		appMode = 1;
		
		appPackage = "com.britenex.dorviria";
		appId = "timepunch";
		language = MyApp.language;
		helpUrl = "http://docs.example/help";
	}
}
