package com.britenex.dorviria.mod.expn;

import com.afollestad.materialdialogs.MaterialDialog;

class RenameHeaderCallback extends MaterialDialog.ButtonCallback {

	final ListExpnHeader _host;
	
	RenameHeaderCallback(ListExpnHeader host) {
		_host = host;
	}

	@Override
	public void a(MaterialDialog dialog) {

		String grpName = _host.nameInput.getText().toString();

    	long now = System.currentTimeMillis();

		_host.dataSource.renameHeader(grpName, now);

		_host.cursor.requery();
	}
}
