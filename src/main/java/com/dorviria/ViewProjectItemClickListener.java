/*
 * Tap handler bound to one attachment row. It makes that row the project's current attachment,
 * then opens the file if it exists or shows warning dialog 66 if it does not.
 */
package com.dorviria;

import android.view.View;

import com.dorviria.data.AttachmentRow;
import com.dorviria.data.MediaStore2;

class ViewProjectItemClickListener implements View.OnClickListener {
	final ViewProject _act;
	final AttachmentRow _item;

	ViewProjectItemClickListener(ViewProject act, AttachmentRow item) { 
		_act = act; 
		_item = item;
	}

	@Override
	public void onClick(View v) {
		_act.attachment = _item;
		if(_act.attachmentDao.attachmentExists(_item.type, _item.path)) {
			MediaStore2.openMedia(_act, _item.path, _item.type);
		} else {
			// File is missing - show a warning
			_act.showDialog(66);
			return;
		}
	}

}
