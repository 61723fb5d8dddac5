/*
 * Attaches the task list picked in the dialog. The row at the chosen position gives its id from
 * column 0, which is passed as text with attachment type 6.
 */
package com.dorviria;

import android.content.DialogInterface;

class ViewProjectTaskChoiceListener implements DialogInterface.OnClickListener {
	final ViewProject project;

	ViewProjectTaskChoiceListener(ViewProject p)
	{
		project = p;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		project.taskCursor.moveToPosition(which);
		project.generalFilePath = project.taskCursor.getLong(0)+"";
		
		project.attachPickedResult(null, 6);
	}
}
