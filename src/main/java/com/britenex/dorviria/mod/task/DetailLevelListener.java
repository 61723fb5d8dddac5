package com.britenex.dorviria.mod.task;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class DetailLevelListener implements MaterialDialog.ListCallbackSingleChoice {
	
	final ListTaskHeader activity;

	DetailLevelListener(ListTaskHeader host) {
		activity = host;
	}

	@Override
	public boolean onSelection(MaterialDialog detailLevelDialog, View view, int position, CharSequence charSequence) {
		// The position itself becomes the level, so the dialog's choices must stay in level order.
		activity.detailLevel = position;
		activity.editor.putInt("todo_detail_level", position);
		activity.editor.commit();
		activity.refreshList();
		detailLevelDialog.dismiss();
		return true;
	}

}
