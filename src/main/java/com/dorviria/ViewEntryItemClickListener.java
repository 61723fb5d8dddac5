/*
 * Handles a tap on an attachment row. It stores the position and the row on the activity, then
 * opens the file through MediaStore2 if it exists, or shows warning dialog 14 if it does not.
 */
package com.dorviria;

import android.view.View;
import android.widget.AdapterView;

import com.dorviria.data.AttachmentRow;
import com.dorviria.data.MediaStore2;

class ViewEntryItemClickListener implements AdapterView.OnItemClickListener {
	final ViewEntry _act;
	ViewEntryItemClickListener(ViewEntry act) { _act = act; }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		_act.mCursorPosition = position;
		_act.mItemCursor.moveToPosition(position);
		_act.mAttachment = new AttachmentRow(_act.mItemCursor);

		if(_act.mAttachmentStore.attachmentExists(_act.mAttachment.type, _act.mAttachment.path)) {
			MediaStore2.openMedia(_act, _act.mAttachment.path, _act.mAttachment.type);
		} else {
			// File is missing - show a warning
			_act.showDialog(14);
			return;
		}
	}

}
