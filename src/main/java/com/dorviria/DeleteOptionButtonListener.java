/*
 * Opens ViewDelete's dialog 7 on each click; removeDialog is not called first, so an already built
 * instance is shown again.
 */
package com.dorviria;

import android.view.View;

class DeleteOptionButtonListener implements View.OnClickListener {

	final ViewDelete owner;

	DeleteOptionButtonListener(ViewDelete owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v){
		owner.showDialog(7);
	}
}
