/*
 * Flips the tag condition between the first two conjunctions and shows the current one on its
 * button.
 */
package com.dorviria;

import android.view.View;

class SearchToggleListener implements View.OnClickListener {
	final ViewSearch search;

	SearchToggleListener(ViewSearch s)
	{
		search=s;
	}
	
	public void onClick(View v)
	{
		search.tagConditionIndex++;
		// The modulo keeps the index at 0 or 1; for example, 1 plus 1 wraps to 0.
		search.tagConditionIndex = search.tagConditionIndex % 2;

		search.tagConditionButton.setText(ViewSearch.CONJUNCTIONS[search.tagConditionIndex]);
	}
}
