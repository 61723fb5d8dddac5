package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;

class EntryDeleteLinkListener implements DialogInterface.OnClickListener {

	final ViewEntry owner;

	EntryDeleteLinkListener(ViewEntry owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Removes only the link and its thumbnail, not the file; failure only toasts, and the
		// position steps back regardless.
		if (owner.mAttachmentStore.deleteAttachment(owner.mAttachment) <= 0) {
			Toast.makeText(owner, R.string.share_delete_failed, Toast.LENGTH_LONG).show();
		}
		owner.mCursorPosition -= 1;
		owner.reloadAttachments();
	}
}
