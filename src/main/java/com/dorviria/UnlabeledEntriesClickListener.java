/*
 * Opens ListEntry for entries with no label, passing label id -1 and the current labelType (0, 1
 * or 2) as the request type.
 */
package com.dorviria;

import android.content.Intent;
import android.view.View;

class UnlabeledEntriesClickListener implements android.view.View.OnClickListener {
	final ListLabel listLabel;
	
	UnlabeledEntriesClickListener(ListLabel listLabel) {
		this.listLabel = listLabel;
	}
	
	@Override
	public void onClick(View v) {
		Intent in = new Intent();

		switch (listLabel.labelType) {

		case 0:
			in.setClass(listLabel, ListEntry.class);
			in.putExtra("mExtraRequestType", 0);
			break;

		case 1:
			in.setClass(listLabel, ListEntry.class);
			in.putExtra("mExtraRequestType", 1);
			break;

		case 2:
			in.setClass(listLabel, ListEntry.class);
			in.putExtra("mExtraRequestType", 2);
			break;
		}

		// -1L is a long, so the extra has the same type as the label id that
		// LabelItemClickListener passes.
		in.putExtra("mExtraLabelId", -1L);
		listLabel.startActivity(in);
	}
}
