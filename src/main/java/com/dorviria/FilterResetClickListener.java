/*
 * Delegates the reset button to PrefFilter.resetButtons; the screen stays open and nothing is
 * saved.
 */
package com.dorviria;

import android.view.View;

class FilterResetClickListener implements View.OnClickListener {

	final PrefFilter owner;

	FilterResetClickListener(PrefFilter owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v){
		owner.resetButtons();
	}
}
