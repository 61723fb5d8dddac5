package com.britenex.dorviria.mod.expn;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class DetailLevelListener implements MaterialDialog.ListCallbackSingleChoice {
	
	final ListExpnHeader _host;

	DetailLevelListener(ListExpnHeader host) {
		_host = host;
	}

	@Override
	public boolean onSelection(MaterialDialog detailLevelDialog, View view, int position, CharSequence charSequence) {
		_host.detailLevel = position;
		_host.editor.putInt("expn_detail_level", position);
		_host.editor.commit();
		_host.refreshList();
		detailLevelDialog.dismiss();
		return true;
	}

}
