/*
 * The save button of the remark dialog writes the trimmed text and chosen color for the day the
 * dialog was built for, then redraws the month and drops the dialog.
 */
package com.dorviria.mod.calendar;

import android.content.DialogInterface;

class SaveRemarkListener implements DialogInterface.OnClickListener
 {
	final MonthActivity activity;
	SaveRemarkListener(MonthActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Trimming means text of only spaces counts as empty.
		activity.remarkText = activity.remarkEdit.getText().toString().trim();
		activity.savedColorIndex = activity.selectedColorIndex;
		//database operation
		activity.dbHelper.open();
		// New and non-empty inserts, new and empty does nothing. Existing and non-empty updates,
		// and existing and empty deletes the remark. Every case is keyed by dayStartMillis.
		if (activity.remarkEventId == -1) {
			if (activity.remarkText.length() > 0) {
				activity.remarkStore.insertLabel(activity.dayStartMillis, activity.remarkText, activity.savedColorIndex);
			}
		} else {
			if (activity.remarkText.length() > 0) {
				activity.remarkStore.updateLabel(activity.dayStartMillis, activity.remarkText, activity.savedColorIndex);
			} else {
				activity.remarkStore.deleteLabel(activity.dayStartMillis);
			}
		}
		activity.dbHelper.close();
		activity.refreshCurrentView();
		activity.removeDialog(2);
	}
}
