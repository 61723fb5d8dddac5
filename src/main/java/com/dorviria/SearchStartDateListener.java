/*
 * Receives the date chosen for the start of the search range, sets dateFrom to that day at 00:00
 * and shows it on the start-date button. Cancelling leaves dateFrom and the button unchanged.
 */
package com.dorviria;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerListener;
import com.britenex.share.utils.DateUtils2;
import com.dorviria.data.MyApp;

class SearchStartDateListener implements DatePickerListener {
	final ViewSearch search;

	SearchStartDateListener(ViewSearch s)
	{
		search=s;
	}
	
	public void onCancel(){}
	
	public void onDateSet(@SuppressWarnings("unused") DatePickerDialog dialog, int year, int month, int day)
	{
		// start of the selected day
		search.dateFrom = DateUtils2.setDateTime(search.dateFrom, year, month, day, 0, 0);
		
		// The label uses the app-wide date and time formats and includes the weekday.
		String text = DateUtils2.formatDateTime(search,search.dateFrom,
				MyApp.dateFormat,MyApp.timeFormat,"E", "h:mm",true, true, false);
		search.dateFromButton.setText(text);
	}
}
