package com.dorviria;

/**
 * The same for the slide up.
 */
class CalendarAnimListener2 extends CalendarAnimListener {

	CalendarAnimListener2(ViewProject p) {
		super(p);
	}
}
