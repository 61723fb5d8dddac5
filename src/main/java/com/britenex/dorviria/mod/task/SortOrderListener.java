package com.britenex.dorviria.mod.task;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class SortOrderListener implements MaterialDialog.ListCallbackSingleChoice {

		final ListTaskHeader _host;

		SortOrderListener(ListTaskHeader host) {
			_host = host;
		}

		@Override
		public boolean onSelection(MaterialDialog sortOrderDialog, View itemView, int position, CharSequence charSequence) {
			_host.sortOrder = position;
			_host.editor.putInt("todo_sort_order", position);
			_host.editor.commit();
			_host.refreshList();
			sortOrderDialog.dismiss();
			return true;
		}
	}
