/*
 * Handles the project picker button. With no project ids loaded it shows a long toast saying how
 * to add a project; otherwise it rebuilds and opens dialog 1.
 */
package com.dorviria;

import android.view.View;
import android.widget.Toast;

class ProjectPickerButtonListener implements View.OnClickListener
{
	final ViewSearch search;

	ProjectPickerButtonListener(ViewSearch s)
	{
		search = s;
	}

	public void onClick(View v)
	{
		if (search.projectList.ids == null
				|| search.projectList.ids.length == 0)
		{
			// no project, give advise
			Toast.makeText(
					search,
					"No project found.\nPlease add one in"
							+ " project list and try again.\n\nTo create new project,"
							+ " please use \"Project\" button in main screen",
					Toast.LENGTH_LONG).show();
		} 
		else
		{
			// Removing the dialog first makes showDialog build dialog 1 again instead of reusing a
			// cached instance.
			search.removeDialog(1);
			search.showDialog(1);
		}
	}
}
