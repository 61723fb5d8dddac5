/*
 * A tap on the filter label opens the filter preference screen with mode 3, the same call the
 * filter menu item makes.
 */
package com.dorviria.mod.calendar;

import android.view.View;

import com.dorviria.data.Navigator;

class FilterClickListener implements View.OnClickListener
 {
	final MonthActivity activity;
	FilterClickListener(MonthActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		Navigator.startPrefFilter(activity, 3);
	}
}
