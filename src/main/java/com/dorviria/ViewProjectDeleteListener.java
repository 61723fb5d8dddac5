/*
 * Deletes the current attachment's database record and shows a toast only on failure. It then
 * reloads the attachment list whether or not the delete worked.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;

class ViewProjectDeleteListener implements DialogInterface.OnClickListener {

	final ViewProject _act;

	ViewProjectDeleteListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(_act.attachmentDao.deleteAttachmentRecord(_act.attachment) > 0) {
			// Do nothing
		} else {
			Toast.makeText(_act, R.string.share_delete_failed, Toast.LENGTH_LONG).show();
		}
		_act.loadAttachmentsAsync();
	}
}
