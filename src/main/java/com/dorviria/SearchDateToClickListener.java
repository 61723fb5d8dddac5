/*
 * Opens the search screen's end-date picker when its button is tapped.
 */
package com.dorviria;

import android.view.View;

class SearchDateToClickListener implements View.OnClickListener {
	final ViewSearch search;

	SearchDateToClickListener(ViewSearch s)
	{
		search=s;
	}
	
	public void onClick(View v)
	{
		search.showDateToPicker();
	}
}
