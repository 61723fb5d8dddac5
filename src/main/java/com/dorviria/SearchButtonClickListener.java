package com.dorviria;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
	final ViewSearch search;

	SearchButtonClickListener(ViewSearch s)
	{
		search=s;
	}
	
	public void onClick(View v)
	{
		// Opens the from-date picker for the search range.
		search.showDateFromPicker();
	}	
}
