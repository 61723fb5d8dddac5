/*
 * Opens ViewEntry for a tapped row in the week list. It passes the row id and, when more than one
 * row is listed, every listed id in cursor order along with the index of the tapped entry.
 */
package com.dorviria;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class OpenEntryItemListener implements AdapterView.OnItemClickListener {
	final ListEntryWk listEntryWk;
	
	OpenEntryItemListener(ListEntryWk listEntryWk) {
		this.listEntryWk = listEntryWk;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		listEntryWk.selectedEntryId = id;
		listEntryWk.selectedTab = position;

		long [] noteIds = null;
		int currentPosition = -1;
		int noteCount = listEntryWk.cursor.getCount();

		// With one row or none, noteIds stays null and currentPosition stays -1. For example, with
		// 3 rows holding ids 7, 8 and 9 and id 8 tapped, the result is [7,8,9] with position 1.
		if (noteCount>1) {
			noteIds = new long[noteCount];

			for (int i=0; i<noteCount; i++) {
				listEntryWk.cursor.moveToPosition(i);
				noteIds[i] = listEntryWk.cursor.getLong(0);
				// The index is found by matching the id, not by taking the tapped position.
				if (noteIds[i] == listEntryWk.selectedEntryId) { currentPosition = i; }
			}
		}
		
		Intent in = new Intent();
		in.setClass(listEntryWk, ViewEntry.class);
		in.putExtra("mExtraNoteIdArray", noteIds);
		in.putExtra("mExtraNotePosition", currentPosition);
		in.putExtra("mExtraId", listEntryWk.selectedEntryId);
		listEntryWk.startActivity(in);
	}
}
