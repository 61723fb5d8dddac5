/*
 * Calls deleteAttachment, not deleteAttachmentRecord, for the current attachment and shows a toast
 * only on failure. It then reloads the attachment list either way.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;

class ViewProjectRemoveListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectRemoveListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(_act.attachmentDao.deleteAttachment(_act.attachment) > 0) {
			// Do nothing
		} else {
			Toast.makeText(_act, R.string.share_delete_failed, Toast.LENGTH_LONG).show();
		}
		_act.loadAttachmentsAsync();
	}
}
