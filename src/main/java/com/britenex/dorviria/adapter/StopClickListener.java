package com.britenex.dorviria.adapter;

import android.util.Log;
import android.widget.CompoundButton;

import com.dorviria.data.MyApp;
import com.dorviria.data.TimeStampData;

/**
 * Opens the time picker to set the end of a running entry. It fires on any checked change. itemId
 * receives the entry's cTime from bind.
 */
class StopClickListener implements CompoundButton.OnCheckedChangeListener
{
    final long entryId;
    final TimeStampData item;
    final long itemId;
    final ListEntryDetailLinearLayout outer;

    StopClickListener(ListEntryDetailLinearLayout outer, long entryId, TimeStampData item, long itemId)
    {
        this.outer = outer;
        this.entryId = entryId;
        this.item = item;
        this.itemId = itemId;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (MyApp.debug) Log.e("ListEntryDetailLinearLayout", "Opening dialog for: " + this.entryId);
        this.outer.showTimePicker(this.entryId, this.item, this.itemId, 1);
    }
}
