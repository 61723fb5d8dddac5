/*
 * Starts the attach picker for the tapped grid position on ViewEntry, then dismisses dialog 11.
 */
package com.dorviria;

import android.view.View;
import android.widget.AdapterView;

class EntryPickItemListener implements AdapterView.OnItemClickListener {

	final ViewEntry owner;

	EntryPickItemListener(ViewEntry owner){
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> gridView, View v, int position, long id) {
		// position is the grid index and is passed on unchanged.
		owner.launchAttachPicker(position);
		owner.dismissDialog(11);
	}

}
