package com.britenex.dorviria.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.britenex.timepunchdemz.R;
import com.dorviria.data.AttachmentRow;

// Shows attachment rows; thumbnails and details are loaded in the background.
public class ThumbnailCursorAdapter extends ResourceCursorAdapter {
	/**
	 * Used by the load task for strings and for opening the db.
	 */
	Context context;

	public ThumbnailCursorAdapter(Context context, int resId, Cursor cursor) {
		super(context, resId, cursor);
		this.context = context;
	}

	/**
	 * Every bind starts a new task; the position tag lets a task for a recycled view skip its
	 * update.
	 */
	@Override
	public void bindView(View v, Context c, Cursor cursor) {

		// Put the list position on the View so the background task
		// can tell whether the View has been re-used meanwhile.
		int listPos = cursor.getPosition();
		v.setTag(R.string.tag_async_list_pos, listPos);

		// get view elements
		ImageView iconView = (ImageView)v.findViewById(R.id.iv_image);
		TextView titleView = (TextView)v.findViewById(R.id.tv_title);

		// Retrieve info from db cursor
		AttachmentRow thumbnailInfo = new AttachmentRow(cursor);                


		// Launch thumbnail load task as AsyncTask in background thread.
		ThumbnailLoadTask t = new ThumbnailLoadTask(this, listPos,
			v, thumbnailInfo, iconView, titleView);
		// The task waits 300 ms before any work is done.
		t.execute(new Void[0]);
	}

}
