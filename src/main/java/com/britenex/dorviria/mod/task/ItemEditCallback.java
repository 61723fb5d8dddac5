package com.britenex.dorviria.mod.task;

import android.widget.Toast;

import com.britenex.timepunchdemz.R;
import com.afollestad.materialdialogs.MaterialDialog;

class ItemEditCallback extends MaterialDialog.ButtonCallback {

	final ListTaskItem _host;

	ItemEditCallback(ListTaskItem host) {
		_host = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		String name = _host.nameInput.getText().toString();
		int done = _host.doneInput.isChecked() ? 1 : 0;

		// no selected task means a new one is created
		if (_host.selectedId == -1) {
			long id = _host.entryStore.createEntryAt(_host.headerId, name, done, System.currentTimeMillis());
			if (id <= 0) {
				Toast.makeText(_host, R.string.share_creation_failed, Toast.LENGTH_LONG).show();
			}
		} else if (_host.entryStore.updateEntryDone(_host.selectedId, name, done) <= 0) {
			Toast.makeText(_host, R.string.share_update_failed, Toast.LENGTH_LONG).show();
		}

		_host.itemCursor.requery();
		_host.refresh();
	}

	@Override
	public void onNeutral(MaterialDialog dialog) {
		_host.showMoveDialog();
	}

}
