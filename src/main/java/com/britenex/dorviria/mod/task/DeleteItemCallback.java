package com.britenex.dorviria.mod.task;

import android.widget.Toast;

import com.britenex.timepunchdemz.R;
import com.afollestad.materialdialogs.MaterialDialog;

class DeleteItemCallback extends MaterialDialog.ButtonCallback {

	final ListTaskItem _host;

	DeleteItemCallback(ListTaskItem host) {
		_host = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {

		long id = _host.headerId;
		_host.entryStore.deleteEntries(id);

		if (_host.entryStore.deletedCount > 0) {
			String msg = _host.entryStore.deletedLabel + " " + _host.getString(R.string.share_items_deleted);
			Toast.makeText(_host, msg, Toast.LENGTH_LONG).show();
			_host.finish();
		} else {
			Toast.makeText(_host, R.string.share_delete_failed, Toast.LENGTH_LONG).show();
		}
	}
}
