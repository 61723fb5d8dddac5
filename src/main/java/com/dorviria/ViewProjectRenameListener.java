/*
 * Reads the typed name into title and writes it to the label row. It sets the name as the screen
 * title even when the update changes no row; in that case a toast also reports the failure.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;

class ViewProjectRenameListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectRenameListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		_act.title = _act.renameText.getText().toString();

		// update database
		if(_act.labelDao.updateName(_act.labelId, _act.title) <= 0) {
			Toast.makeText(_act, R.string.share_update_failed, Toast.LENGTH_SHORT).show();
		}

		// Update UI
		_act.setTitle(_act.title);
	}
}
