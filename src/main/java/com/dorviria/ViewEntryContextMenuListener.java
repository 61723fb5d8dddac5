/*
 * Builds the long-press menu for an attachment row on the entry screen. It records the pressed
 * position on the activity and loads that row into mAttachment. If the file is present, the menu
 * gets a title and view, detail and delete items, plus send and thumbnail items depending on type.
 * Otherwise it shows warning dialog 14 and adds no items.
 */
package com.dorviria;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.britenex.timepunchdemz.R;
import com.dorviria.data.AttachmentRow;

class ViewEntryContextMenuListener implements View.OnCreateContextMenuListener {
	final ViewEntry _act;
	ViewEntryContextMenuListener(ViewEntry act) { _act = act; }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
	    // Menus raised from a view other than an adapter view carry other info and are ignored.
	    try {
	         info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    } catch (ClassCastException e) {
	         return;
	    }

		_act.mCursorPosition = info.position;
		_act.mItemCursor.moveToPosition(_act.mCursorPosition);
		_act.mAttachment = new AttachmentRow(_act.mItemCursor);

		if(_act.mAttachmentStore.attachmentExists(_act.mAttachment.type, _act.mAttachment.path)) {
			if(_act.mAttachment.text == null || _act.mAttachment.text.length() == 0) {
				menu.setHeaderTitle(R.string.share_no_title);
			} else {
				menu.setHeaderTitle(_act.mAttachment.text);
			}
			menu.add(0, 40, 0, R.string.share_view);
			menu.add(0, 41, 0, R.string.share_m_item_detail);
			menu.add(0, 42, 0, R.string.share_delete);
			// Types 6 and 7 get no send item, and only types 0 and 1 get regenerate-thumbnail.
			if(_act.mAttachment.type != 6 &&
			   _act.mAttachment.type != 7) {
				menu.add(0, 43, 0, R.string.share_send);
			}
			if(_act.mAttachment.type == 0 ||
			   _act.mAttachment.type == 1) {
				menu.add(0, 44, 0, R.string.share_regen_thumb);
			}
		} else {
			// File is missing - show a warning
			_act.showDialog(14);
			return;
		}
	}

}
