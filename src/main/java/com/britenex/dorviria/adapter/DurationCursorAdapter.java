package com.britenex.dorviria.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.EntryManager;
import com.dorviria.data.EntrySummary;
import com.dorviria.data.ProjectLists;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DurationCursorAdapter extends ResourceCursorAdapter {
private int mode; // Selects the entry query used to summarize each row.

    
public DurationCursorAdapter(Context context, int resId,
        Cursor cursor, int mode) {
	super(context, resId, cursor);

	this.mode = mode;
}

// Shows the number of entries and the total hours linked to the row.
@Override
public void bindView(View v, Context context, Cursor cursor) {

	DurationViewHolder holder;

	holder = (DurationViewHolder)(v.getTag());
	if (holder == null) {
		holder = new DurationViewHolder();
		v.setTag(holder);
		
		holder.countView = (TextView)v.findViewById(R.id.tv_01);
		holder.titleView = (TextView)v.findViewById(R.id.tv_02);
		holder.hoursView = (TextView)v.findViewById(R.id.tv_03);
	}

	
	long rowId = cursor.getLong(0);
	String title = cursor.getString(2);

	// Get entries summary by using the unique key as filter.

	DbAdapter dbHelper = new DbAdapter(context);
	dbHelper.open();
	EntryManager entryAdapter = new EntryManager(
			context, dbHelper);
	Cursor entryCursor;
	String[] fullColumns = EntryManager.FULL_COLUMNS;
	// Mode 0 filters by project, 2 by tag, 1 and any other value by client. Mode also indexes
	// ProjectLists.lightColors, so it must be within that array.
	if (mode == 0) {
		entryCursor = entryAdapter.queryEntriesByProject(fullColumns, rowId,
				null);
	} else if (mode == 1) {
		entryCursor = entryAdapter.queryEntriesByClient(fullColumns, rowId,
				null);
	} else if (mode == 2) {
		entryCursor = entryAdapter.queryEntriesByTag(fullColumns, rowId,
				null);
	} else {
		entryCursor = entryAdapter.queryEntriesByClient(fullColumns, rowId,
				null);
	}
	EntrySummary summary = new EntrySummary();
	summary.summarize(entryCursor);
	entryCursor.close();
	dbHelper.close();

	// get values from summary

	int entryCount = summary.entryCount;
	long millis = summary.totalTime;
	// Integer division truncates: 5,400,000 ms (1.5 h) shows as 1 hr.
	long hours = millis / 3600000L;
	String hoursStr = hoursFormat.format(hours);
	holder.countView.setText(entryCount + "");
	// Counts of 100-999 use text size 16, counts above 999 use size 12.
	if (entryCount > 99 && entryCount <= 999) {
		holder.countView.setTextSize(16);
	} else if (entryCount > 999) {
		holder.countView.setTextSize(12);
	}
	holder.countView.setBackgroundColor(ProjectLists.lightColors[mode]);
	
	holder.titleView.setText(title);
	holder.hoursView.setText(hoursStr + " hr");

}



private static final NumberFormat hoursFormat = new DecimalFormat("#,##0");

}
