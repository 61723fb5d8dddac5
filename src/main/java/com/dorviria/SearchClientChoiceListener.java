/*
 * Records each client checkbox change at its index in the client list's checked array, then
 * relabels the client button with the new selection summary.
 */
package com.dorviria;

import android.content.DialogInterface;

class SearchClientChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener
{
	final ViewSearch search;

	SearchClientChoiceListener(ViewSearch s)
	{
		search = s;
	}

	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		// Item clicked
		search.clientList.checked[which] = isChecked;
		search.clientButton.setText(search.clientList.describeSelection());
	}
}
