/*
 * Passes this row's entry id, parsed times and entry date to showTimePicker on the owning row, so
 * the time picked there is saved for that entry through TimeSetCallback.
 */
package com.britenex.dorviria.adapter;

import android.util.Log;
import android.widget.CompoundButton;

import com.dorviria.data.MyApp;
import com.dorviria.data.TimeStampData;

/**
 * Opens the time picker to set the end of a running entry. It fires on any checked change.
 */
class StopClickListener implements CompoundButton.OnCheckedChangeListener
{
    final long entryId;
    final TimeStampData item;
    final long entryDate;
    final ListEntryDetailLinearLayout outer;

    StopClickListener(ListEntryDetailLinearLayout outer, long entryId, TimeStampData item, long entryDate)
    {
        this.outer = outer;
        this.entryId = entryId;
        this.item = item;
        this.entryDate = entryDate;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (MyApp.debug) Log.e("ListEntryDetailLinearLayout", "Opening dialog for: " + this.entryId);
        // Passes 1 as the last argument, where StartClickListener passes 0.
        this.outer.showTimePicker(this.entryId, this.item, this.entryDate, 1);
    }
}
