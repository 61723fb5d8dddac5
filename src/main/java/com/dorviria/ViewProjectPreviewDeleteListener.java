/*
 * Confirms deleting the current attachment. When hasDetails is set it asks a follow-up question:
 * dialog 63 for types 0, 1, 3 and 4, dialog 64 for type 8, and dialog 62 otherwise. Without it,
 * only the record is deleted, the result is shown in a toast and the list reloads.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;

class ViewProjectPreviewDeleteListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectPreviewDeleteListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(_act.hasDetails) {
			if(_act.attachment.type == 0 ||
			   _act.attachment.type == 1 ||
			   _act.attachment.type == 3 ||
			   _act.attachment.type == 4) {
				_act.showDialog(63);
			} else if(_act.attachment.type == 8) {
				_act.showDialog(64);
			} else {
				_act.showDialog(62);
			}
		} else {
			if(_act.attachmentDao.deleteAttachmentRecord(_act.attachment) > 0) {
				Toast.makeText(_act, R.string.share_delete_success, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(_act, R.string.share_delete_failed, Toast.LENGTH_LONG).show();
			}
			_act.loadAttachmentsAsync();
		}
	}
}
