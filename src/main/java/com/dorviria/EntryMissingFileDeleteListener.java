/*
 * Removes the record for ViewEntry's current attachment through deleteAttachmentRecord, with a
 * toast when the result is zero or less. It then steps mCursorPosition back one and reloads the
 * attachments.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;

class EntryMissingFileDeleteListener implements DialogInterface.OnClickListener {

	final ViewEntry owner;

	EntryMissingFileDeleteListener(ViewEntry owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.mAttachmentStore.deleteAttachmentRecord(owner.mAttachment) <= 0) {
			Toast.makeText(owner, R.string.share_delete_failed, Toast.LENGTH_LONG).show();
		}
		// The step back and the reload happen even after a failed delete.
		owner.mCursorPosition -= 1;
		owner.reloadAttachments();
	}
}
