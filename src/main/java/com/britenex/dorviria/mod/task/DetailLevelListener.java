package com.britenex.dorviria.mod.task;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class DetailLevelListener implements MaterialDialog.ListCallbackSingleChoice {
	
	final ListTaskHeader _host;

	DetailLevelListener(ListTaskHeader host) {
		_host = host;
	}

	@Override
	public boolean onSelection(MaterialDialog detailLevelDialog, View view, int position, CharSequence charSequence) {
		_host.detailLevel = position;
		_host.editor.putInt("todo_detail_level", position);
		_host.editor.commit();
		_host.refreshList();
		detailLevelDialog.dismiss();
		return true;
	}

}
