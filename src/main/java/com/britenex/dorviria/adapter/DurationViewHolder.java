/*
 * Three text views that DurationCursorAdapter keeps in a row's tag for reuse.
 */
package com.britenex.dorviria.adapter;

import android.widget.TextView;

class DurationViewHolder {
	TextView titleView, countView, hoursView;
}
