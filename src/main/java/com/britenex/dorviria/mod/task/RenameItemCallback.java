package com.britenex.dorviria.mod.task;

import com.afollestad.materialdialogs.MaterialDialog;

class RenameItemCallback extends MaterialDialog.ButtonCallback {

	final ListTaskItem _host;

	RenameItemCallback(ListTaskItem host) {
		_host = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {

		_host.itemName = _host.renameInput.getText().toString();
		_host.db.renameEntry(_host.headerId, _host.itemName);
		
		_host.refresh();
	}
}
