/*
 * The delete button of the remark dialog removes the remark of the day the dialog was built for,
 * then redraws the month and drops the dialog.
 */
package com.dorviria.mod.calendar;

import android.content.DialogInterface;

class DeleteRemarkListener implements DialogInterface.OnClickListener
 {
	final MonthActivity activity;
	DeleteRemarkListener(MonthActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// The delete only runs when the dialog loaded an existing remark. The row is found by
		// dayStartMillis, not by remarkEventId.
		if (activity.remarkEventId != -1) {
			activity.dbHelper.open();
			//delete Event with ID set (undefined for new)
			activity.remarkStore.deleteLabel(activity.dayStartMillis);
			activity.dbHelper.close();
		}
		activity.refreshCurrentView();
		activity.removeDialog(2);
	}
}
