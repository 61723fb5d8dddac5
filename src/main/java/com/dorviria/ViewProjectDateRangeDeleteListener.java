/*
 * Deletes the label's entries for the selected day and reports success or failure in a toast. It
 * then refreshes the entry list, the details and the calendar.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.share.utils.DateUtils2;
import com.britenex.timepunchdemz.R;

class ViewProjectDateRangeDeleteListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectDateRangeDeleteListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both bounds come from selectedTimeMs, with the hour and minute set to 0:00 and 23:59, so
		// the range spans that single day.
		long fromTime = DateUtils2.setDateTime(_act.selectedTimeMs, -1, -1, -1, 0, 0);
		long toTime = DateUtils2.setDateTime(_act.selectedTimeMs, -1, -1, -1, 23, 59);
		int deleted = 0;
		// requestType 0 deletes by project; any other value by client.
		if(_act.requestType == 0) {
			deleted = _act.entryLoader.deleteEntriesByPeriod(_act.labelId, fromTime, toTime);
		} else {
			deleted = _act.entryLoader.deleteEntriesByPeriodRange(_act.labelId, fromTime, toTime);
		}
		if(deleted > 0) {
			Toast.makeText(_act, R.string.share_delete_success, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(_act, R.string.share_delete_failed, Toast.LENGTH_SHORT).show();
		}
		_act.refreshEntries();
		_act.refreshDetails();
		_act.refreshCalendar();
	}
}
