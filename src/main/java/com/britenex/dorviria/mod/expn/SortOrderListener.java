package com.britenex.dorviria.mod.expn;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class SortOrderListener implements MaterialDialog.ListCallbackSingleChoice {

		final ListExpnHeader _host;

		SortOrderListener(ListExpnHeader host) {
			_host = host;
		}

		@Override
		public boolean onSelection(MaterialDialog sortOrderDialog, View itemView, int position, CharSequence charSequence) {
			_host.sortOrder = position;
			_host.editor.putInt("expn_sort_order", position);
			_host.editor.commit();
			_host.refreshList();
			sortOrderDialog.dismiss();
			return true;
		}
	}
