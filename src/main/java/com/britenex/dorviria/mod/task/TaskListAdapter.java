package com.britenex.dorviria.mod.task;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.britenex.share.utils.DateUtils2;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the task screens. A list row is the list's text (getListText mode 1, or mode 0 at
 * detail level 1); a task row shows name, date and a check mark when done, marked while selected.
 */
class TaskListAdapter extends ResourceCursorAdapter {

	final TaskCreator creator;
	final boolean items;
	final int detailLevel;
	/** Selected positions of select mode. */
	final List<Integer> selected = new ArrayList<Integer>();

	TaskListAdapter(Context context, Cursor cursor, TaskCreator creator, boolean items, int detailLevel) {
		super(context, R.layout.mod_list_row, cursor);
		this.creator = creator;
		this.items = items;
		this.detailLevel = detailLevel;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView name = (TextView) view.findViewById(R.id.tv_01);
		TextView date = (TextView) view.findViewById(R.id.tv_02);
		TextView done = (TextView) view.findViewById(R.id.tv_03);
		if (items) {
			long time = cursor.getLong(3);
			name.setText(cursor.getString(1));
			date.setText(DateUtils2.formatDate(MyApp.dateFormat, time) + " " + DateUtils2.formatTime(MyApp.timeFormat, time));
			done.setText(cursor.getInt(2) == 1 ? "\u2713" : "");
			view.setBackgroundColor(selected.contains(cursor.getPosition()) ? 0x400099CC : 0);
		} else {
			name.setText(Html.fromHtml(creator.getListText(detailLevel == 1 ? 0 : 1, cursor.getLong(0))));
			date.setVisibility(View.GONE);
			done.setVisibility(View.GONE);
		}
	}

	/** Selects the position, or unselects it when it is selected. */
	void select(int position) {
		if (!selected.remove((Integer) position)) {
			selected.add(position);
		}
		notifyDataSetChanged();
	}
}
