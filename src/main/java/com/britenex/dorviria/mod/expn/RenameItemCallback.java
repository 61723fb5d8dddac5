package com.britenex.dorviria.mod.expn;

import com.afollestad.materialdialogs.MaterialDialog;

class RenameItemCallback extends MaterialDialog.ButtonCallback {

	final ListExpnItem _host;

	RenameItemCallback(ListExpnItem host) {
		_host = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {

		_host.listName = _host.renameInput.getText().toString();
		_host.db.renameEntry(_host.headerId, _host.listName);
		
		_host.refresh();
	}
}
