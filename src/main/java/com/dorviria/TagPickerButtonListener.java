/*
 * Handles the tag picker button. With no tag ids loaded it shows a long toast saying how to add a
 * tag; otherwise it rebuilds and opens dialog 0.
 */
package com.dorviria;

import android.view.View;
import android.widget.Toast;

class TagPickerButtonListener implements View.OnClickListener
{
	final ViewSearch search;

	TagPickerButtonListener(ViewSearch s)
	{
		search = s;
	}

	public void onClick(View v)
	{
		if (search.tagList.ids == null || search.tagList.ids.length == 0)
		{
			Toast.makeText(
					search,
					"No tag found.\nPlease add one in tag"
							+ " list and try again.\n\nTo create new tag, please use"
							+ " \"Tag\" button in main screen",
					Toast.LENGTH_LONG).show();
		} 
		else
		{
			// Removing the dialog first makes showDialog build dialog 0 again instead of reusing a
			// cached instance.
			search.removeDialog(0);
			search.showDialog(0);
		}
	}
}
