/*
 * Handles a pick in the share list that ShareDialogs.createShareDialog builds: it closes the
 * dialog, then passes the picked row index to startExport of whichever of the three list screens
 * the context is. Any other context only sees the dialog close.
 */
package com.dorviria.data;

import android.content.Context;

import com.dorviria.ListReport;
import com.britenex.dorviria.mod.expn.ListExpnHeader;
import com.britenex.dorviria.mod.task.ListTaskHeader;

final class HeaderPickerListener implements com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter.Callback
{
	final Context context;
	
	HeaderPickerListener(Context context)
	{
		this.context = context;
	}
	
	@Override
	public void onMaterialListItemSelected(com.afollestad.materialdialogs.MaterialDialog dialog, int which, com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem item)
	{
		dialog.dismiss();
		if(context instanceof ListReport)
		{
			((ListReport) context).startExport(which);
		}
		else if(context instanceof ListTaskHeader)
		{
			((ListTaskHeader) context).startExport(which);
		}
		else if(context instanceof ListExpnHeader)
		{
			((ListExpnHeader) context).startExport(which);
		}
	}
}
