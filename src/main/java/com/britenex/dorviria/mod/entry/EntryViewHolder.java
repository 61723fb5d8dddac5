/*
 * Caches one row's child views so EntryListAdapter.getView looks them up only once.
 */
package com.britenex.dorviria.mod.entry;

import android.widget.ImageView;
import android.widget.TextView;

// See EntryListAdapter
class EntryViewHolder {
    ImageView starView;
    ImageView checkView;
    TextView titleView;
    TextView bodyView;
    TextView commentView;
}
