/*
 * Fills each list row's title view with the string in cursor column 1. The view lookup is cached
 * in a NameViewHolder kept as the row's tag.
 */
package com.britenex.dorviria.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.britenex.timepunchdemz.R;

public class NameCursorAdapter extends ResourceCursorAdapter {
   
public NameCursorAdapter(Context context, int resId,
        Cursor cursor) {
	super(context, resId, cursor);

}

@Override
public void bindView(View view, Context context, Cursor cursor) {
	// Create new holder or use recycled
	NameViewHolder holder = (NameViewHolder)(view.getTag());
	// A recycled row already carries its holder, so findViewById runs only once per row view.
	if (holder == null) {
		holder = new NameViewHolder();
		view.setTag(holder);
		holder.titleView = (TextView)view.findViewById(R.id.tv_title);
	}

	cursor.getLong(0);
	String title = cursor.getString(1);

	holder.titleView.setText(title);

}

}
