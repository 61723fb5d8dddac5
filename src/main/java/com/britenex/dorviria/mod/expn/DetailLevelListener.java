/*
 * Stores the detail level picked in a single-choice dialog on the header activity, persists it
 * under expn_detail_level and redraws the list.
 */
package com.britenex.dorviria.mod.expn;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class DetailLevelListener implements MaterialDialog.ListCallbackSingleChoice {
	
	final ListExpnHeader activity;

	DetailLevelListener(ListExpnHeader host) {
		activity = host;
	}

	@Override
	public boolean onSelection(MaterialDialog detailLevelDialog, View view, int position, CharSequence charSequence) {
		activity.detailLevel = position;
		activity.editor.putInt("expn_detail_level", position);
		activity.editor.commit();
		activity.refreshList();
		detailLevelDialog.dismiss();
		// Returning true accepts the choice; the dialog is closed by hand just above.
		return true;
	}

}
