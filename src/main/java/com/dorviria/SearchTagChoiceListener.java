/*
 * Records each tag checkbox change at its index in the tag list's checked array, then relabels the
 * tag button with the new selection summary.
 */
package com.dorviria;

import android.content.DialogInterface;

class SearchTagChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
	final ViewSearch search;

	SearchTagChoiceListener(ViewSearch s)
	{
		search = s;
	}

	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		// Item clicked
		search.tagList.checked[which] = isChecked;
		search.tagButton.setText(search.tagList.describeSelection());
	}
}
