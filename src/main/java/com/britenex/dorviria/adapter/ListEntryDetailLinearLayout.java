/*
 * Draws one time-entry row for EntryListCursorAdapter and lets the user set the entry's start or
 * end time from the row. The constructor inflates the layout and finds the child views, then
 * applyPreferences reads the reminder and rounding settings and styles the body text for
 * displayMode. bind fills the views from one entry and, from that entry's start and end times,
 * shows a start button wired to StartClickListener, a stop button wired to StopClickListener, or
 * no button. Either listener calls showTimePicker, whose TimeSetCallback reads this row's context,
 * remMultiEnabled and adapter to save the chosen time and refresh the list.
 */
package com.britenex.dorviria.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britenex.share.mod.dialog.dtpkr2.TimePickerDialog;
import com.britenex.share.utils.DateUtils2;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.MyApp;
import com.dorviria.data.TimeStampData;

import java.util.Calendar;

public class ListEntryDetailLinearLayout extends LinearLayout 
{
    Context context;
    EntryListCursorAdapter adapter;
    LinearLayout container;
    TextView timeView;
    TextView durationView;
    TextView bodyView;
    TextView amountView;
    ImageView reminderIcon;
    ImageView attachIcon;
    private CompoundButton completedCheck;
    
    /**
     * Read by TimeSetCallback when a time is picked; when false, picking a time never schedules or
     * cancels a reminder.
     */
    boolean remMultiEnabled;
    /**
     * Preference string passed unchanged to DateUtils2.roundTime; it defaults to "0".
     */
    private String timeRounding;
    private TimePickerDialog timePicker;
    
    private int layoutRes;
    /**
     * 1 shows the full body with the amount folded into it; 0 and 2 show one line with the amount
     * in its own view.
     */
    private int displayMode;
    
    ListEntryDetailLinearLayout(Context cxt, int resLayout, EntryListCursorAdapter adapter, int disp) 
    {
        super(cxt);
        this.adapter = adapter;
                
        this.context = cxt;
        this.layoutRes = resLayout;
        this.displayMode = disp;
        
        
        // Inflating with this as the root attaches the layout's children to this row, so every
        // findViewById below searches them.
        LayoutInflater.from(context).inflate(this.layoutRes, this);

        container = (LinearLayout) this.findViewById(R.id.ll_11);
        
        timeView = (TextView) this.findViewById(R.id.tv_time);
        durationView = (TextView) this.findViewById(R.id.tv_dur);
        bodyView = (TextView) this.findViewById(R.id.tv_body);
        amountView = (TextView) this.findViewById(R.id.tv_amt);
        
        reminderIcon = (ImageView) this.findViewById(R.id.iv_reminder);
        attachIcon = (ImageView) this.findViewById(R.id.iv_attach);
        completedCheck = (CompoundButton) this.findViewById(R.id.cb_completed);
        
        // Runs once at construction; calling it again re-reads the preferences and restyles the
        // body for the current displayMode.
        applyPreferences();
    }
    
    public void applyPreferences()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        remMultiEnabled = prefs.getBoolean("key_rem_multi_enabled", true);
        timeRounding = prefs.getString("key_time_rounding", "0");
        
        // The background color is set on the inner ll_11 container, not on this row itself.
        container.setBackgroundColor(0x0D000000);
      
            bodyView.setTextColor(0xFF808080);
            
            // display modes 0 and 2 show one line, mode 1 shows the full text
            if (displayMode == 0 || displayMode == 2) {
                bodyView.setSingleLine(true);
            } else if (displayMode == 1)
                bodyView.setSingleLine(false);
    }
    
    /**
     * project, client and detail may be empty but not null, because length() is called on each. The
     * reminder icon shows only while reminderTime is still in the future.
     */
    public void bind(long rId,		long cTime, 
    		String project, 	String client,	String detail, 
    		String timeStamps, 	double baseRate, String durations, double timeRate, 
    			long reminderTime, int rType, int attch)
    {
        // Each bind builds a fresh TimeStampData, so the listeners attached below hold this
        // entry's own times even after the row is recycled for another entry.
        TimeStampData t = new TimeStampData();
        
        t.parseTimes(timeStamps, baseRate);
        t.parseSecondsRate(durations, timeRate);

        String time_display = t.displayText();
       
        // Header is the short weekday name for cTime, a space, then the date in the user's chosen
        // date format.
        String headerText = DateUtils2.formatPattern(context, "E", cTime) + " " 
                            + DateUtils2.formatDate(MyApp.dateFormat, cTime);

        String subheaderText = "";            
        // Stays empty when totalCost is exactly 0, so no amount text or bullet appears for an
        // entry without cost.
        if (0 != t.totalCost) subheaderText = MyApp.currencySymbol + t.totalCostText;

        // Example: project "Acme", empty client, subheader "$12" and detail "Notes" give "• Acme •
        // $12\nNotes" in mode 1, and "• Acme • Notes" otherwise, with "$12" shown separately in
        // amountView.
        StringBuilder subtitle1 = new StringBuilder();
        if (this.displayMode == 1)
        {
            if (project.length() > 0) 
                subtitle1.append("\u2022 " + project + " ");
            
            if (client.length() > 0)
                subtitle1.append("\u2022 " + client + " ");
            
            if (subheaderText.length() > 0)
                subtitle1.append("\u2022 " + subheaderText);        
            
            if (detail.length() > 0)
                subtitle1.append("\n" + detail);        
        } 
        else 
        {
            if (project.length() > 0) 
                subtitle1.append("\u2022 " + project + " ");
            
            if (client.length() > 0) 
                subtitle1.append("\u2022 " + client + " ");
            
            if (detail.length() > 0)
                subtitle1.append("\u2022 " + detail);
        }
        
        timeView.setText(headerText + " \u2022 " + time_display);

        // A duration shows only once both start and end are set; an entry that is still running or
        // has no times hides it.
        if (t.startTime > 0 && t.endTime > 0)
        {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(t.durationText);
        }
        else durationView.setVisibility(View.GONE);
        
        bodyView.setText(subtitle1.toString());

        // Mode 1 already carries the amount inside the body text, so the separate amount view is
        // hidden to avoid showing it twice.
        if (displayMode == 1) amountView.setVisibility(View.GONE);
        else 
        {
            amountView.setVisibility(View.VISIBLE);
            amountView.setText(subheaderText);
        }

        // A reminder time already in the past, or 0, hides the icon; rType 0 picks the
        // notification icon and any other value the alarm icon.
        if (reminderTime > System.currentTimeMillis()) {

        	reminderIcon.setVisibility(View.VISIBLE);
        	
        	// Distinguish between alarms and notifications
        	if (rType == 0)
        		reminderIcon.setImageResource(R.drawable.ic_tiny_notif);
        	else 
        		reminderIcon.setImageResource(R.drawable.ic_tiny_alarm);
        }
        else reminderIcon.setVisibility(View.GONE);
        
        if (attch > 0) 
        	attachIcon.setVisibility(View.VISIBLE);
        else 
        	attachIcon.setVisibility(View.GONE);
        
        
        // No times yet gives the start button, a start alone gives the stop button, and both times
        // or an end alone hide the button and detach its listener.
        if (t.startTime == 0 && t.endTime == 0)
        {
        	completedCheck.setVisibility(View.VISIBLE);
            completedCheck.setButtonDrawable(R.drawable.bt_gen_start);
            completedCheck.setOnCheckedChangeListener(null);
            completedCheck.setOnCheckedChangeListener(new StartClickListener(this, rId, t, cTime));
        }
        else if (t.startTime > 0 && t.endTime == 0)
        {
        	completedCheck.setVisibility(View.VISIBLE);
            completedCheck.setButtonDrawable(R.drawable.bt_gen_stop);
            completedCheck.setOnCheckedChangeListener(null);
            completedCheck.setOnCheckedChangeListener(new StopClickListener(this, rId, t, cTime));
        }
        else if (t.startTime > 0 && t.endTime > 0 )
        {
        	completedCheck.setVisibility(View.GONE);
            completedCheck.setOnCheckedChangeListener(null);
        }
        else if (t.startTime == 0 && t.endTime > 0)// orphaned.
        {
        	completedCheck.setVisibility(View.GONE);
            completedCheck.setOnCheckedChangeListener(null);
        }
    }

    /**
     * Called from StartClickListener and StopClickListener with the entry's id, parsed times and
     * date; the chosen time reaches TimeSetCallback.onTimeSet.
     */
    public void showTimePicker(long mItemId, TimeStampData t, long cTime, int id)
    {
        // A new picker for every tap: rows are recycled, so the callback must carry this row's
        // entry and times.
        {
            // Launch Time Picker Dialog
            this.timePicker = TimePickerDialog.newInstance(
                                                new TimeSetCallback(this, t, cTime, mItemId),
                                                11,
                                                59,
                                                MyApp.timeFormat == 1,
                                                true);
            
            // Sets three picker options, each to true.
            this.timePicker.setOptions(true, true, true);
        }

        // The picker opens at the current time rounded by the timeRounding preference; this
        // replaces the 11:59 passed to newInstance above.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(DateUtils2.roundTime(System.currentTimeMillis(), timeRounding));

        timePicker.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        
        // The constructor's context must be a FragmentActivity; otherwise this cast throws
        // ClassCastException.
        timePicker.show(((FragmentActivity) this.context).getFragmentManager(), "mTimePickerDialog");        
    }
    
}
