/*
 * Dialog button that opens the current attachment through MediaStore2 when hasDetails is set.
 * Otherwise a short toast says the attached file cannot be found.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dorviria.data.MediaStore2;

class ViewProjectOpenFileListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectOpenFileListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(_act.hasDetails) {
			int type = _act.attachment.type;
			String path = _act.attachment.path;
			MediaStore2.openMedia(_act, path, type);
		} else {
			Toast.makeText(_act, "Cannot find attached file", Toast.LENGTH_SHORT).show();
		}
		return;
	}
}
