package com.britenex.dorviria.mod.task;

import com.afollestad.materialdialogs.MaterialDialog;

class ItemActionCallback extends MaterialDialog.ButtonCallback {

	final ListTaskItem _host;
	
	ItemActionCallback(ListTaskItem host) {
		_host = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {

		_host.runAction();
	}

}
