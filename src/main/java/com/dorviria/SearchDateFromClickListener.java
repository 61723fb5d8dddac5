/*
 * Opens the search screen's start-date picker when its button is tapped.
 */
package com.dorviria;

import android.view.View;

class SearchDateFromClickListener implements View.OnClickListener {
	final ViewSearch search;

	SearchDateFromClickListener(ViewSearch s)
	{
		search=s;
	}
	
	public void onClick(View v)
	{
		search.showDateFromPicker();
	}	
}
