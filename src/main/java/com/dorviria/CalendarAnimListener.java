package com.dorviria;

import android.view.animation.Animation;

import com.dorviria.mod.calendar.MonthView2;

/**
 * Listens to the slide-in of a calendar month (down or up): when it ends, the month view now
 * shown resumes, as MonthActivity's views do.
 */
class CalendarAnimListener implements Animation.AnimationListener {
	final ViewProject project;

	CalendarAnimListener(ViewProject p) {
		project = p;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		((MonthView2) project.calendarSwitcher.getCurrentView()).resume();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
