/*
 * Receives the date chosen for the end of the search range, sets dateTo to that day at 23:59 and
 * shows it on the end-date button. Cancelling leaves dateTo and the button unchanged.
 */
package com.dorviria;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerListener;
import com.britenex.share.utils.DateUtils2;
import com.dorviria.data.MyApp;

class SearchEndDateListener implements DatePickerListener {
	final ViewSearch search;

	SearchEndDateListener(ViewSearch s)
	{
		search=s;
	}

	public void onCancel(){}
	
	public void onDateSet(@SuppressWarnings("unused") 
	DatePickerDialog dialog, int year, int month, int day)
	{
		// end of the selected day
		search.dateTo = DateUtils2.setDateTime(search.dateTo, year, month, day, 23, 59);

		// The label uses the app-wide date and time formats and includes the weekday.
		String text = DateUtils2.formatDateTime(search,search.dateTo,
				MyApp.dateFormat,MyApp.timeFormat,"E", "h:mm",true, true, false);
		search.dateToButton.setText(text);
	}
}
