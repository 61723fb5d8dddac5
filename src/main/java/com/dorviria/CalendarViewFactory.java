/*
 * Supplies the month views that a ViewSwitcher creates for the project calendar. Each view fills
 * its parent and starts at the project's current calendar time, filtered by the project's label.
 */
package com.dorviria;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.dorviria.mod.calendar.MonthView2;

class CalendarViewFactory implements ViewSwitcher.ViewFactory {
	final ViewProject project;

	CalendarViewFactory(ViewProject p) {
		project = p;
	}

	public View makeView() {
		MonthView2 view = new MonthView2(project);
		FrameLayout.LayoutParams prms = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		view.setLayoutParams(prms);

		view.setSelectedTime(project.calTime);

		// With requestType 0, labelId goes in the first filter slot; any other type puts it in the
		// second slot, and the other slot is null. Example: labelId 5 with type 0 gives ("5",
		// null).
		if (project.requestType == 0) {
			view.setFilter(project.labelId + "", null);
		} else {
			view.setFilter(null, project.labelId + "");
		}

		return view;
	}
}
