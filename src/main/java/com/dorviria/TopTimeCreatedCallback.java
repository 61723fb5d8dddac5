/*
 * Creates a time entry for today at the picked hour and minute. When timeMode is 1 it inserts
 * quickEntry and its tags; any other mode creates a blank entry. On success it may schedule a
 * reminder and refreshes the list.
 */
package com.dorviria;

import android.widget.Toast;

import com.britenex.share.mod.dialog.dtpkr2.TimePickerListener;
import com.britenex.share.utils.DateUtils2;
import com.britenex.dorviria.mod.alarm.AlarmReminder;

class TopTimeCreatedCallback implements TimePickerListener {
	final ListTop top;
	
	TopTimeCreatedCallback(ListTop context) { top = context; }
	
	//saves the new working entry to a database entry
	@Override
    public void onTimeSet(int setHour, int setMinute) {
	    // Year, month and day go in as -1 with hour and minute set, so the start is today at the
	    // picked time.
	    long rowId, timeStart = DateUtils2.setDateTime(System.currentTimeMillis(), -1, -1, -1, setHour, setMinute);
	    // timeMode 1 is set by the template and project pickers before they show the time picker.
	    if(top.timeMode == 1){ //via template	
	    	top.quickEntry.createdAt = timeStart;
	    	// timeRateUnit is the start time followed by two zero fields joined by ~; a start of
	    	// 1000 gives 1000~0~0.
	    	top.quickEntry.timeRateUnit = timeStart + "~0~0";
	    	top.quickEntry.mileRateUnit = "0~0~0";
	    	rowId = top.entryData.insertEntry(top.quickEntry); //if not positive, it failed
	    	// Tags are copied only after the insert returns a positive row id.
	    	if((rowId > 0) && (top.quickEntry.tagIds != null) && (top.quickEntry.tagIds.size() > 0)){
	    		int size = top.quickEntry.tagIds.size();
	    		for(int i=0; i<size; i++){
		    		top.entryData.addTag(rowId, top.quickEntry.tagIds.get(i));
	    		}
	    	}
	    }else{ rowId = top.entryData.createBlankEntry(timeStart); }
	    if(rowId > 0){
	    	// A reminder at the start time is scheduled only when multiEnabled is set.
	    	if(top.multiEnabled){
		    	AlarmReminder alarmSetter = new AlarmReminder(top);
		   		alarmSetter.scheduleReminder(rowId, timeStart); }
	    	Toast.makeText(top, "Time entry created", Toast.LENGTH_SHORT).show();
			top.requeryList();
			top.updateEmptyView();
	    }else{
	    	Toast.makeText(top, "Creation failed", Toast.LENGTH_SHORT).show();
	    }
    }
    
	@Override
    public void onCancel() {}
}
