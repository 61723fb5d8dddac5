/*
 * Discards and reopens ViewEntry's dialog 50 on each click, so it is built again from current
 * data.
 */
package com.dorviria;

import android.view.View;

class EntryLinksButtonListener implements View.OnClickListener {

	final ViewEntry owner;

	EntryLinksButtonListener(ViewEntry owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v){
		owner.removeDialog(50);
		owner.showDialog(50);
	}
}
