package com.britenex.dorviria.mod.expn;

import com.afollestad.materialdialogs.MaterialDialog;

class ItemActionCallback extends MaterialDialog.ButtonCallback {

	final ListExpnItem _host;
	
	ItemActionCallback(ListExpnItem host) {
		_host = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {

		_host.runAction();
	}

}
