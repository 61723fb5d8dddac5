package com.britenex.dorviria.mod.expn;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class ItemSortOrderListener implements MaterialDialog.ListCallbackSingleChoice {
		
	final ListExpnItem _host;

	ItemSortOrderListener(ListExpnItem host) {
		_host = host;
	}

	@Override
	public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence charSequence) {

		_host.itemSortOrder = position;
		_host.editor.putInt("expn_item_sort_order", position);
		_host.editor.commit();
		_host.refreshItems();
		dialog.dismiss();
		return true;
	}

}
