/*
 * Opens the filter preferences, passing 4 along with the week view's current project, client and
 * tag filters.
 */
package com.dorviria;

import android.view.View;

import com.dorviria.data.Navigator;

class WeekFilterClickListener implements android.view.View.OnClickListener {
	final ListEntryWk listEntryWk;
	
	WeekFilterClickListener(ListEntryWk listEntryWk) {
		this.listEntryWk = listEntryWk;
	}

	@Override
	public void onClick(View v) {
		Navigator.startPrefFilterWithCriteria(listEntryWk, 4, listEntryWk.calFilterProject, listEntryWk.calFilterClient, listEntryWk.calFilterTag);
	}
}
