/*
 * Handles a tap in the quick-create grid. It maps the tapped position to a quick-create code and
 * puts the parent id in the project, client or tag extra according to mode. It then starts
 * ViewEntry and removes the dialog. owner.context must be an Activity, since it is cast for both
 * calls.
 */
package com.dorviria.data;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dorviria.ViewEntry;

// OnItemClickListener class
class EntryTypeClickListener implements
		AdapterView.OnItemClickListener {

	final EntryManager owner; final int mode; final long parentId; final long timeMillis; final int dialogId;
	EntryTypeClickListener(EntryManager owner, int mode, long parentId, long timeMillis, int dialogId) {
		this.owner = owner;
		this.mode = mode;
		this.parentId = parentId;
		this.timeMillis = timeMillis;
		this.dialogId = dialogId;
	}
	@Override
	public void onItemClick(AdapterView arg0, View v, int which, long arg3) {
		Intent i0 = new Intent();

		int quickCreate = -1;
		long pjtId = -1;
		long clnId = -1;
		long catId = -1;
		int catType = -1;

		// Positions follow TYPE_LABELS order; position 3 (images in gallery) gives code 1, and a
		// position beyond 6 leaves -1.
		switch (which) {
		case 0: // text
			quickCreate = 10;
			break;
		case 1: // template
			quickCreate = 11;
			break;
		case 2: // camera
			quickCreate = 0;
			break;
		case 3: // images in gallery
			quickCreate = 1;
			break;
		case 4: // video
			quickCreate = 2;
			break;
		case 5: // voice recording
			quickCreate = 3;
			break;
		case 6: // audio
			quickCreate = 4;
			break;
		}
		
		switch (mode) {
		case 0: pjtId = parentId; break;
		case 1: clnId = parentId; break;
		case 2: catId = parentId;
			break;
		}
		
		// Only the three known modes look up the category row, and its column 3 is used only in
		// the debug log.
		if (mode==0 || mode==1 || mode==2) {
			Cursor catCursor = owner.store.queryCategoryById(parentId);
			if (catCursor.moveToFirst()) {
				catType = catCursor.getInt(3);
			}
			catCursor.close();
		}

		if (MyApp.debug) Log.e("Entry1", "Ids:"+catId+","+pjtId+","+clnId+","+catType);
		
		// go to ViewEntry
		i0.setClass(owner.context, ViewEntry.class);
		i0.putExtra("mExtraId", -1L);
		i0.putExtra("mQuickCreate", quickCreate);
		i0.putExtra("mExtraPjtId", pjtId);
		i0.putExtra("mExtraClnId", clnId);
		i0.putExtra("mExtraTagId", catId);
		
		// The time extra is added only for a positive time; otherwise ViewEntry receives no
		// mExtraTime.
		if (timeMillis>0) {
			i0.putExtra("mExtraTime", timeMillis);
		}
		
		((Activity)owner.context).startActivity(i0);
		
		((Activity)owner.context).removeDialog(dialogId);
		
	}
}
