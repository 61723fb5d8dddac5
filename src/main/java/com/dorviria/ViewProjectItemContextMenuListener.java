/*
 * Builds the long-press menu for one attachment row on the project screen. The row becomes the
 * current attachment. If its file exists, the menu gets a title and view, detail and delete items,
 * plus send and thumbnail items depending on type. If it does not, dialog 66 warns and no items
 * are added.
 */
package com.dorviria;

import android.view.ContextMenu;
import android.view.View;

import com.britenex.timepunchdemz.R;
import com.dorviria.data.AttachmentRow;

class ViewProjectItemContextMenuListener implements View.OnCreateContextMenuListener {
	final ViewProject _act;
	final AttachmentRow _item;

	ViewProjectItemContextMenuListener(ViewProject act, AttachmentRow item) { 
		_act = act; 
		_item = item;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) 
	{
		_act.attachment = _item;
		if(_act.attachmentDao.attachmentExists(_act.attachment.type, _act.attachment.path)) {
			if(_act.attachment.text == null || _act.attachment.text.length() == 0) {
				menu.setHeaderTitle(R.string.share_no_title);
			} else {
				menu.setHeaderTitle(_act.attachment.text);
			}
			menu.add(0, 40, 0, R.string.share_view);
			menu.add(0, 41, 0, R.string.share_m_item_detail);
			menu.add(0, 42, 0, R.string.share_delete);
			// Types 6, 7 and 8 get no send item.
			if(_act.attachment.type != 6 &&
			   _act.attachment.type != 7 &&
			   _act.attachment.type != 8) {
				menu.add(0, 43, 0, R.string.share_send);
			}
			if(_act.attachment.type == 0 ||
			   _act.attachment.type == 1) {
				menu.add(0, 44, 0, R.string.share_regen_thumb);
			}
		} else {
			// File is missing - show a warning
			_act.showDialog(66);
			return;
		}
	}
}
