/*
 * Forwards a click on the to-date button to ViewDelete.showToDatePicker.
 */
package com.dorviria;

import android.view.View;

class DeleteToDateClickListener implements View.OnClickListener {

	final ViewDelete owner;

	DeleteToDateClickListener(ViewDelete owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v){
		owner.showToDatePicker();
	}
}
