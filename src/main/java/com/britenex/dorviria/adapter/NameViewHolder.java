/*
 * Holds the title view that NameCursorAdapter keeps in each row's tag.
 */
package com.britenex.dorviria.adapter;

import android.widget.TextView;

class NameViewHolder {
	TextView titleView;
}
