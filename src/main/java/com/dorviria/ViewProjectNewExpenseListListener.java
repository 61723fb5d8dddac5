/*
 * Sets the project's list type to expenses, then removes and shows dialog 35, so the dialog is
 * built again with that type.
 */
package com.dorviria;

import android.content.DialogInterface;

class ViewProjectNewExpenseListListener implements DialogInterface.OnClickListener {
	final ViewProject project;

	ViewProjectNewExpenseListListener(ViewProject p)
	{
		project = p;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		project.listType = 1;
		project.removeDialog(35);
		project.showDialog(35);
	}
}
