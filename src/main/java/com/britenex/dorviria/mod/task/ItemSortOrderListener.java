package com.britenex.dorviria.mod.task;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class ItemSortOrderListener implements MaterialDialog.ListCallbackSingleChoice {
		
	final ListTaskItem activity;

	ItemSortOrderListener(ListTaskItem host) {
		activity = host;
	}

	@Override
	public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence charSequence) {

		// The position is kept as the sort index, so the dialog's choices must keep their order.
		activity.itemSortOrder = position;
		activity.editor.putInt("todo_item_sort_order", position);
		activity.editor.commit();
		activity.refreshItems();
		dialog.dismiss();
		return true;
	}

}
