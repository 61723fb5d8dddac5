/*
 * Clears the search screen's filters when the reset button is tapped.
 */
package com.dorviria;

import android.view.View;

class SearchResetClickListener implements View.OnClickListener {
	final ViewSearch search;

	SearchResetClickListener(ViewSearch s)
	{
		search=s;
	}
	
	public void onClick(View v)
	{
		search.resetFilters();
	}
}
