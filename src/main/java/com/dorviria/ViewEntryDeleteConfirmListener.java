/*
 * Confirms deleting the selected attachment. With a preview ready it asks a further question:
 * dialog 15 for types 0, 1, 3 and 4, and dialog 12 otherwise. Without a preview it deletes only
 * the record, reports the outcome in a toast and reloads the list.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;

class ViewEntryDeleteConfirmListener implements DialogInterface.OnClickListener {
	final ViewEntry _act;

	ViewEntryDeleteConfirmListener(ViewEntry act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(_act.mPreviewReady) {
			if(_act.mAttachment.type == 0 ||
		       _act.mAttachment.type == 1 ||
		       _act.mAttachment.type == 3 ||
		       _act.mAttachment.type == 4) {
				_act.showDialog(15);
			} else {
				_act.showDialog(12);
			}
		} else {
			if(_act.mAttachmentStore.deleteAttachmentRecord(_act.mAttachment) > 0) {
				Toast.makeText(_act, R.string.share_delete_success, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(_act, R.string.share_delete_failed, Toast.LENGTH_LONG).show();
			}
			// The saved position steps back one before the reload, whether or not the delete
			// succeeded.
			_act.mCursorPosition -= 1;
			_act.reloadAttachments();
		}
	}
}
