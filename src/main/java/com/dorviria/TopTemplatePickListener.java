package com.dorviria;

import android.content.DialogInterface;

import com.dorviria.data.Entry;

class TopTemplatePickListener implements DialogInterface.OnClickListener {
	final ListTop top;
	
	TopTemplatePickListener(ListTop context) { top = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		top.templateCursor.moveToPosition(which);
		//the quickEntry object holds the new working entry built from the template
		top.quickEntry = new Entry();
		top.quickEntry.loadFrom(top.templateCursor);
		// The template's label ids are copied so the new entry receives the same labels.
		top.quickEntry.tagIds = top.entryData.getTagIds(top.quickEntry.id);
		// Mode 1 routes the time callback to insertEntry.
		top.timeMode = 1;
		top.showTimePicker();
	}
}
