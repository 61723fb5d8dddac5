/*
 * Stores the option picked in a ViewDelete dialog as selectedOption, then calls updateOptionViews
 * so the screen matches it.
 */
package com.dorviria;

import android.content.DialogInterface;

class DeleteTypeSelectListener implements DialogInterface.OnClickListener {

	final ViewDelete owner;

	DeleteTypeSelectListener(ViewDelete owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The row index becomes the option number that the other delete listeners switch on.
		owner.selectedOption = which;
		owner.updateOptionViews();
	}
}
