package com.britenex.dorviria.mod.expn;

import com.afollestad.materialdialogs.MaterialDialog;

class CreateHeaderCallback extends MaterialDialog.ButtonCallback {

	final ListExpnHeader _host;
	
	CreateHeaderCallback(ListExpnHeader host) {
		_host = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {

		String grpName = _host.nameInput.getText().toString();

    	long now = System.currentTimeMillis();

		_host.dataSource.create(grpName, now);

		_host.cursor.requery();
	}
}
