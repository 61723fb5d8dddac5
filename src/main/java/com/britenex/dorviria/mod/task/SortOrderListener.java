package com.britenex.dorviria.mod.task;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class SortOrderListener implements MaterialDialog.ListCallbackSingleChoice {

		final ListTaskHeader activity;

		SortOrderListener(ListTaskHeader host) {
			activity = host;
		}

		@Override
		public boolean onSelection(MaterialDialog sortOrderDialog, View itemView, int position, CharSequence charSequence) {
			activity.sortOrder = position;
			activity.editor.putInt("todo_sort_order", position);
			activity.editor.commit();
			activity.refreshList();
			sortOrderDialog.dismiss();
			// Returning true accepts the selected choice.
			return true;
		}
	}
