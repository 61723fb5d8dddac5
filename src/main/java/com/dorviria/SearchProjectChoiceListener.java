/*
 * Records each project checkbox change at its index in the project list's checked array, then
 * relabels the project button with the new selection summary.
 */
package com.dorviria;

import android.content.DialogInterface;

class SearchProjectChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
	final ViewSearch search;
	
	SearchProjectChoiceListener(ViewSearch s)
	{
		search=s;
	}
	
	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		// Item clicked
		search.projectList.checked[which] = isChecked;
		search.projectButton.setText(search.projectList.describeSelection());
	}
}
