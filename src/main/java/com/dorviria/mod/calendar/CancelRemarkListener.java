/*
 * The cancel button of the remark dialog drops that dialog, so the next showDialog(2) builds it
 * again with fresh data for the selected day.
 */
package com.dorviria.mod.calendar;

import android.content.DialogInterface;

class CancelRemarkListener implements DialogInterface.OnClickListener
 {
	final MonthActivity activity;
	CancelRemarkListener(MonthActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		activity.removeDialog(2);
	}
}
