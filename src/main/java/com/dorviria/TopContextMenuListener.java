/*
 * Builds the long-press menu for a row of the top entry list. It records the row's id and position
 * on ListTop and reads the reminder time and option from the cursor. The entry's start time
 * becomes the menu title, followed by the action items.
 */
package com.dorviria;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.britenex.share.utils.DateUtils2;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.MyApp;
import com.dorviria.data.TimeStampData;

class TopContextMenuListener implements View.OnCreateContextMenuListener {
	final ListTop top;
	
	TopContextMenuListener(ListTop context) { top = context; }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		AdapterView.AdapterContextMenuInfo info;
		// Menus raised without adapter row info get no title and no items.
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    } catch (ClassCastException e) { 
	    	return; 
	    }
	    top.selectedId = info.id; //record-id
	    top.selectedPosition = info.position; //row-position
	    // Cursor columns 4, 5 and 9 are read by position, so they rely on the query's column
	    // order.
	    top.mainCursor.moveToPosition(top.selectedPosition);
	    top.reminderTime = top.mainCursor.getLong(4); //alarm time
	    top.reminderOption = top.mainCursor.getInt(5);
	    String strProcess = top.mainCursor.getString(9);
	    TimeStampData timeStampData = new TimeStampData();
	    timeStampData.parseTimes(strProcess, 0.0);
	    top.selectedTitle = "";
        // A start time of zero or less leaves the title empty.
        if(timeStampData.startTime > 0){
            top.selectedTitle = DateUtils2.formatDate(MyApp.dateFormat, timeStampData.startTime);
            top.selectedTitle += " " + DateUtils2.formatTime(MyApp.timeFormat, timeStampData.startTime, "h:mm");
        }
	    String strAlarmTime = "";
	    // Only a reminder still in the future is appended to the reminder item, in parentheses as
	    // date, weekday and time.
	    if(top.reminderTime > System.currentTimeMillis()){
	        strAlarmTime = " ("+ DateUtils2.formatDate(MyApp.dateFormat, top.reminderTime) + " ";
	        strAlarmTime += DateUtils2.formatPattern(top, "EE", top.reminderTime) + ", "; 
	        strAlarmTime += DateUtils2.formatTime(MyApp.timeFormat, top.reminderTime);
	        strAlarmTime += ")";
	    }
	    menu.setHeaderTitle(top.selectedTitle);
		// Item ids run 0, 1, 2, 6, 5, 4 in display order; all share order 0, so they appear in the
		// order added.
		menu.add(0, 0, 0, R.string.share_edit);
		menu.add(0, 1, 0, R.string.share_delete);
		menu.add(0, 2, 0, R.string.share_send);
		menu.add(0, 6, 0, R.string.share_duplicate);
		menu.add(0, 5, 0, top.getString(R.string.share_reminder) + strAlarmTime);
		menu.add(0, 4, 0, R.string.share_home_screen_shortcut);
	}
}
