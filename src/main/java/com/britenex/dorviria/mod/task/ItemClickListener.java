/*
 * A tap on a task: in mode 0 it opens the task dialog for that row, in select mode it passes the
 * row to the adapter's selection and updates the bar's counter.
 */
package com.britenex.dorviria.mod.task;

import android.view.View;
import android.widget.AdapterView;

import com.britenex.share.utils.FileUtils;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final ListTaskItem activity;
	
	ItemClickListener(ListTaskItem host) {
		activity = host;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		activity.position = position;
		
		if (activity.mode == 0) {
			// The cursor is left at this row because showDetails reads the done flag from column
			// 2; column 3 holds the time shown in the dialog.
			activity.itemCursor.moveToPosition(activity.position);
			activity.selectedId = activity.itemCursor.getLong(0);
			activity.selectedName = activity.itemCursor.getString(1);
			long millis = activity.itemCursor.getLong(3);
			activity.selectedDate = FileUtils.formatMillis(millis);
			
			activity.showDetails();
		} else {
			activity.selection.select(activity.position);
			activity.updateSelectionState();
		}
	}
}
