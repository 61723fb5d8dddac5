/*
 * Saves a time picked for one list row: onTimeSet places the hour and minute on the entry's date,
 * stores that instant into the row's TimeStampData, encodes all times and writes them to the
 * database. When the stored start is set, it also moves the entry's event date. It may then
 * schedule or cancel the entry's reminder, and finally asks the row's adapter to refresh so the
 * row rebinds with the new times and button.
 */
package com.britenex.dorviria.adapter;

import android.util.Log;

import com.britenex.share.mod.dialog.dtpkr2.TimePickerListener;
import com.britenex.share.utils.DateUtils2;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.EntryManager;
import com.dorviria.data.MyApp;
import com.dorviria.data.TimeStampData;
import com.britenex.dorviria.mod.alarm.AlarmReminder;

class TimeSetCallback implements TimePickerListener 
{ 
    final TimeStampData item;
    /**
     * The entry's date (cTime from bind), whose day the picked hour and minute are placed on.
     */
    final long startMillis;
    final long entryId;
    final ListEntryDetailLinearLayout outer;
    
    TimeSetCallback(ListEntryDetailLinearLayout outer, TimeStampData item, long startMillis, long entryId)
    {
        this.outer = outer;
        this.item = item;
        this.startMillis = startMillis;
        this.entryId = entryId;
    }
    
    @Override
    public void onTimeSet(int hourOfDay, int minute)
    {
        // 0 = schedule a reminder.
        // 1 = cancel the notification.
        // -1 = leave reminders alone.
        int reminderAction = -1;
        
        // Decided from the times as they were before this pick is stored below: no times yet
        // schedules a reminder, a start alone cancels the notification, and any other state leaves
        // reminders alone.
        if (this.outer.remMultiEnabled)
        {
            if (this.item.startTime == 0 && this.item.endTime == 0)
            {
                reminderAction = 0;
            }
            else if (this.item.startTime > 0 && this.item.endTime == 0)
            {
                reminderAction = 1;
            }
            else if (this.item.startTime > 0 && this.item.endTime > 0)
            {
                reminderAction = -1; // already completed.
            }
            else if (this.item.startTime == 0 && this.item.endTime > 0) // orphaned
            {
                reminderAction = -1;
            }
        }
        
        // Only the hour and minute come from the picker; the rest of the instant comes from
        // startMillis.
        long time = DateUtils2.setDateTime(this.startMillis, -1, -1, -1, hourOfDay, minute);

        this.item.setDefaultField(time);

        String timeString = this.item.encodeTimes();

        if(MyApp.debug) Log.e("ListEntryDetailLinearLayout", "Hitting ItemId: " + this.entryId + " / " + hourOfDay + ":" + minute + "/"+timeString);

        // The database is opened for these two updates and closed before any reminder work, so it
        // is not held open while alarms are changed.
        DbAdapter dbh = new DbAdapter(this.outer.context);
        EntryManager entryManager = new EntryManager(this.outer.context, dbh);
        dbh.open();

        int success = entryManager.updateTimes(this.entryId, timeString);

        // Checked after setDefaultField, so it reads the times as just updated by this pick.
        if (this.item.startTime > 0)
        {
            long new_startMillis = this.item.shiftedTime(this.startMillis);

            dbh.updateEventDate(this.entryId, new_startMillis);
        }
        
        dbh.close();

        // Reminders change only when updateTimes returned a count above 0 and an action was chosen
        // above.
        if (success > 0 && reminderAction >= 0)
        {
            AlarmReminder reminder = new AlarmReminder(this.outer.context);

            if (reminderAction == 0)
            {
                reminder.scheduleReminder(this.entryId, time);
            }
            else
            {
                reminder.cancelNotification(this.entryId, 2);
            }
        }
        
        // Refreshing rebinds the rows, so this row shows the new duration and switches from the
        // start button to the stop button, or hides the button.
        this.outer.adapter.refresh();
    }
    
    @Override
    public void onCancel()
    {
    }
};
