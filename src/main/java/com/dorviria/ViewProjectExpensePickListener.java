/*
 * Attaches the expense list picked in the dialog. The row at the chosen position gives its id from
 * column 0, which is passed as text with attachment type 7.
 */
package com.dorviria;

import android.content.DialogInterface;

class ViewProjectExpensePickListener implements DialogInterface.OnClickListener {
	final ViewProject project;

	ViewProjectExpensePickListener(ViewProject p)
	{
		project = p;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		project.expenseCursor.moveToPosition(which);
		project.generalFilePath = project.expenseCursor.getLong(0)+"";
		
		project.attachPickedResult(null, 7);
	}
}
