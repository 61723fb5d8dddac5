/*
 * Builds the long-press menu for a row of the week list. It stores the row's id, position,
 * reminder time and reminder option on ListEntryWk and titles the menu with the entry's start date
 * and time. Its item ids differ from the ListEntry menu: here 4 is the reminder and 3 is the
 * home-screen shortcut.
 */
package com.dorviria;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.britenex.share.utils.DateUtils2;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.MyApp;
import com.dorviria.data.TimeStampData;

class WeekEntryContextMenuListener implements View.OnCreateContextMenuListener {	
	final ListEntryWk listEntryWk;
	
	WeekEntryContextMenuListener(ListEntryWk listEntryWk) {
		this.listEntryWk = listEntryWk;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		AdapterView.AdapterContextMenuInfo info;
		try { info = (AdapterView.AdapterContextMenuInfo) menuInfo; } 
		catch (ClassCastException e) { return; }

		listEntryWk.selectedEntryId = info.id;
		listEntryWk.selectedTab = info.position;

		// The cursor must sit on the pressed row before columns 4, 5 and 9 are read.
		listEntryWk.cursor.moveToPosition(listEntryWk.selectedTab);
		listEntryWk.reminderTime = listEntryWk.cursor.getLong(4);
		listEntryWk.reminderOption = listEntryWk.cursor.getInt(5);
		
		String timeStamp = listEntryWk.cursor.getString(9);

		String reminderText = "";
		// Only a reminder later than now gets its date, weekday and time appended to the reminder
		// item.
		if (listEntryWk.reminderTime > System.currentTimeMillis()) {
			reminderText = " (" + DateUtils2.formatDate(MyApp.dateFormat,listEntryWk.reminderTime) + " " + DateUtils2.formatPattern(listEntryWk,"EE",listEntryWk.reminderTime) 
			+ ", " + DateUtils2.formatTime(MyApp.timeFormat,listEntryWk.reminderTime, "h:mm") + ")";
		}

		TimeStampData tsData = new TimeStampData();
		tsData.parseTimes(timeStamp, 0.0);
		listEntryWk.entryTitle = "";
		// A startTime of zero or less leaves the header title empty.
		if (tsData.startTime > 0) {
			listEntryWk.entryTitle = DateUtils2.formatDate(MyApp.dateFormat,tsData.startTime) + " " + DateUtils2.formatTime(MyApp.timeFormat,tsData.startTime, "h:mm");
		}

		menu.setHeaderTitle(listEntryWk.entryTitle);

		menu.add(0, 0, 0, R.string.share_edit);
		menu.add(0, 1, 0, R.string.share_delete);
		menu.add(0, 2, 0, R.string.share_send);
		menu.add(0, 6, 0, R.string.share_duplicate);
		menu.add(0, 4, 0, listEntryWk.getString(R.string.share_reminder) + reminderText);
		menu.add(0, 3, 0, R.string.share_home_screen_shortcut);
	}
}
