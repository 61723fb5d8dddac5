/*
 * Dialog button that opens the current attachment through MediaStore2 when mPreviewReady is set.
 * Otherwise a short toast says the attached file cannot be found.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dorviria.data.MediaStore2;

class ViewEntryOpenFileListener implements DialogInterface.OnClickListener {
	final ViewEntry _act;

	ViewEntryOpenFileListener(ViewEntry act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(_act.mPreviewReady) {
			int type = _act.mAttachment.type;
			String path = _act.mAttachment.path;
			MediaStore2.openMedia(_act, path, type);
		} else {
			Toast.makeText(_act, "Cannot find attached file", Toast.LENGTH_SHORT).show();
		}
		return;
	}
}
