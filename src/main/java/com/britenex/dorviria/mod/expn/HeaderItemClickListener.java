/*
 * Opens ListExpnItem for the tapped header row, passing the row id as the mSelectedHeaderId extra
 * after storing it as the activity's selectedId.
 */
package com.britenex.dorviria.mod.expn;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class HeaderItemClickListener implements AdapterView.OnItemClickListener {
	
	final ListExpnHeader activity;

	HeaderItemClickListener(ListExpnHeader host) {
		activity = host;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		activity.selectedId = id;

		Intent intent = new Intent(activity, ListExpnItem.class);
		intent.putExtra("mSelectedHeaderId", activity.selectedId);
		activity.startActivity(intent);
	}
}
