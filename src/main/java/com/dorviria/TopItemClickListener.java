/*
 * Opens ViewEntry for a tapped row. It passes the tapped id plus the ids of every row in cursor
 * order, and the tapped row's index among them, so the viewer can step through entries.
 */
package com.dorviria;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TopItemClickListener implements AdapterView.OnItemClickListener {
	final ListTop top;
	
	TopItemClickListener(ListTop context) { top = context; }
	
	@Override
	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		top.selectedId = id; top.selectedPosition = pos;
		long[] arrIds = null;
		int selectedPos = -1; //build the ids from the table
		int counter = top.mainCursor.getCount();
		// With one row or none, the id array stays null and the position stays -1, so only
		// mExtraId identifies the entry.
		if(counter > 1){
			arrIds = new long[counter];
			for(int i=0; i<counter; i++){
				top.mainCursor.moveToPosition(i);
				arrIds[i] = top.mainCursor.getLong(0);
				if(arrIds[i] == top.selectedId){ selectedPos = i; }
			}
		}
		Intent intent = new Intent();
		intent.setClass(top, ViewEntry.class);
		intent.putExtra("mExtraNoteIdArray", arrIds);
		intent.putExtra("mExtraNotePosition", selectedPos);
		intent.putExtra("mExtraId", top.selectedId);
		top.startActivity(intent);
	}
}
