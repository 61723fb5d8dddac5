package com.dorviria;

import android.content.DialogInterface;
import android.database.Cursor;

import com.dorviria.data.Entry;

class TopProjectPickListener implements DialogInterface.OnClickListener {
	final ListTop top;
	
	TopProjectPickListener(ListTop context) { top = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		top.projectCursor.moveToPosition(which);
		// which indexes projectCursor, whose column 0 is the project id.
		long projectId = top.projectCursor.getLong(0);
		top.quickEntry = new Entry();
		Cursor cursor = top.projectData.queryById(projectId);
		// If the project is not found, quickEntry stays a blank Entry and the time picker still
		// opens.
		if(cursor.moveToFirst()){ //populate the quickEntry with projectEntry
			top.quickEntry.projectId = cursor.getLong(0);
			top.quickEntry.project = cursor.getString(1);
			top.quickEntry.location = cursor.getString(3);
			top.quickEntry.timeRate = cursor.getDouble(6);
			top.quickEntry.mileRate = cursor.getDouble(7);
		}cursor.close();
		// Mode 1 makes the time callback insert from quickEntry.
		top.timeMode = 1;
		top.showTimePicker();
	}
}
