/*
 * Saves the filter through PrefFilter.saveFilter and then closes the screen, in that order.
 */
package com.dorviria;

import android.view.View;

class FilterDoneClickListener implements View.OnClickListener {

	final PrefFilter owner;

	FilterDoneClickListener(PrefFilter owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v){
		owner.saveFilter();
		owner.finish();
	}
}
