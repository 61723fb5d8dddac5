package com.dorviria;

import android.view.View;

class SearchFieldClickListener implements View.OnClickListener {
	final ViewSearch search;

	SearchFieldClickListener(ViewSearch s)
	{
		search=s;
	}
	
	public void onClick(View v)
	{
		// Clears every search filter on click.
		search.resetFilters();
	}
}
