/*
 * Builds the long-press menu for one row of the ListEntry list. It stores the pressed row's id,
 * position, reminder time and reminder option on ListEntry as shared state. It titles the menu
 * with the entry's start date and time and adds a reminder item that shows the reminder when it is
 * still due.
 */
package com.dorviria;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.britenex.share.utils.DateUtils2;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.MyApp;
import com.dorviria.data.ProjectLists;
import com.dorviria.data.TimeStampData;

class EntryContextMenuListener implements View.OnCreateContextMenuListener {	
	final ListEntry entry;
	
	EntryContextMenuListener(ListEntry entry) {
		this.entry = entry;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// No context menu while in multi-select mode
		if (entry.selectMode == 1) return;
		
		AdapterView.AdapterContextMenuInfo info;
		// Menu info that is not adapter info fails the cast, and then no menu is built.
		try { info = (AdapterView.AdapterContextMenuInfo) menuInfo; } 
		catch (ClassCastException e) { return; }

		entry.entryId = info.id;
		entry.contextPosition = info.position;

		// The cursor must sit on the pressed row before the column reads below.
		entry.cursor.moveToPosition(entry.contextPosition);
		
		entry.shareText = entry.cursor.getString(1);
		entry.reminderTime = entry.cursor.getLong(4);
		entry.reminderOption = entry.cursor.getInt(5);
		
		String timeStamp = entry.cursor.getString(9);
		TimeStampData tsData = new TimeStampData();
		// Column 9 holds the timestamp text that parseTimes turns into startTime; a startTime of
		// zero or less leaves the header title empty.
		tsData.parseTimes(timeStamp, 0.0);

		entry.shareText = "";
		if (tsData.startTime > 0) {
			entry.shareText = DateUtils2.formatDate(MyApp.dateFormat,tsData.startTime) + " " + DateUtils2.formatTime(MyApp.timeFormat,tsData.startTime, "h:mm");
		}

		String reminderText = "";
		// Only a reminder later than now gets its date, weekday and time appended; a past reminder
		// leaves a plain label.
		if (entry.reminderTime > System.currentTimeMillis()) {
			reminderText = " (" + DateUtils2.formatDate(MyApp.dateFormat,entry.reminderTime) + " " + DateUtils2.formatPattern(entry,"EE",entry.reminderTime) 
			+ ", " + DateUtils2.formatTime(MyApp.timeFormat,entry.reminderTime) + ")";
		}

		menu.setHeaderTitle(entry.shareText);

		menu.add(0, 0, 0, R.string.share_edit);
		menu.add(0, 1, 0, R.string.share_delete);
		menu.add(0, 2, 0, R.string.share_send);
		menu.add(0, 6, 0, R.string.share_duplicate);

		// The change item appears only for requestType 0 to 2, the values that also index
		// typeNames.
		if (entry.requestType<=2) menu.add(0, 3, 0, "Change " + ProjectLists.typeNames[entry.requestType]);
		
		menu.add(0, 5, 0, entry.getString(R.string.share_reminder) + reminderText);
		menu.add(0, 4, 0, R.string.share_home_screen_shortcut);
	}
}
