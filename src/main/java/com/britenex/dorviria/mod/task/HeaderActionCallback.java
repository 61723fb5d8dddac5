package com.britenex.dorviria.mod.task;

import com.afollestad.materialdialogs.MaterialDialog;

class HeaderActionCallback extends MaterialDialog.ButtonCallback {

	final ListTaskHeader _host;

	HeaderActionCallback(ListTaskHeader host) {
		_host = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {

		_host.runAction();
	}

}
