/*
 * A tap on a list opens its tasks in ListTaskItem; the row id is kept in selectedId and sent as
 * the mSelectedHeaderId extra, which ListTaskItem reads as headerId.
 */
package com.britenex.dorviria.mod.task;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class HeaderItemClickListener implements AdapterView.OnItemClickListener {
	
	final ListTaskHeader activity;

	HeaderItemClickListener(ListTaskHeader host) {
		activity = host;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		activity.selectedId = id;

		Intent intent = new Intent(activity, ListTaskItem.class);
		intent.putExtra("mSelectedHeaderId", activity.selectedId);
		activity.startActivity(intent);
	}
}
