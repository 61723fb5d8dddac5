package com.britenex.dorviria.mod.expn;

import com.afollestad.materialdialogs.MaterialDialog;

class HeaderActionCallback extends MaterialDialog.ButtonCallback {

	final ListExpnHeader _host;

	HeaderActionCallback(ListExpnHeader host) {
		_host = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {

		_host.runAction();
	}

}
