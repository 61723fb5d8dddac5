/*
 * The OK button of the delete-day confirmation removes every entry whose time falls on the day
 * selected in the visible month view, then redraws the view.
 */
package com.dorviria.mod.calendar;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;

import java.util.Calendar;

class DeleteDayListener implements DialogInterface.OnClickListener
 {
	final MonthActivity activity;
	DeleteDayListener(MonthActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Nothing is deleted while menuPrepared is true. Within this code, only
		// setMenuPrepared(false) clears that flag again.
		if (!activity.menuPrepared) {
			MonthView view = (MonthView) activity.viewSwitcher.getCurrentView();
			long time = view.getSelectedTimeInMillis();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(time);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// start is local midnight of the selected day. For a selected time of 14:30, start is
			// 00:00 that day and end is 00:00 the next day.
			long start = c.getTimeInMillis();
			// Adding one calendar day, not 24 hours, keeps the span on the next midnight even on a
			// day with a daylight-saving shift.
			c.add(Calendar.DAY_OF_MONTH, 1);
			long end = c.getTimeInMillis();
			//Delete the range of time in the day
			activity.dbHelper.open();
			int rowsDeleted = activity.eventManager.deleteEntriesByTimeSpan(start, end);
			if (rowsDeleted <= 0) {
				Toast.makeText(activity, R.string.share_delete_failed, Toast.LENGTH_SHORT).show();
			}
			activity.refresh();
			activity.dbHelper.close();
		}
	}
}
