/*
 * Opens the screen for a tapped label. Types 0 and 1 open ViewProject and type 2 opens ListEntry,
 * each with labelType as the request type and the row id as the label id.
 */
package com.dorviria;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class LabelItemClickListener implements AdapterView.OnItemClickListener {
	final ListLabel listLabel;
	
	LabelItemClickListener(ListLabel listLabel) {
		this.listLabel = listLabel;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The tapped id and position are also kept on ListLabel.
		listLabel.labelId = id;
		listLabel.selectedPosition = position;

		// Any labelType other than 0 to 2 sets no target class and no request type.
		Intent in = new Intent();

		switch (listLabel.labelType) {
		case 0:
			in.setClass(listLabel, ViewProject.class);
			in.putExtra("mExtraRequestType", 0);
			break;

		case 1:
			in.setClass(listLabel, ViewProject.class);
			in.putExtra("mExtraRequestType", 1);
			break;

		case 2:
			in.setClass(listLabel, ListEntry.class);
			in.putExtra("mExtraRequestType", 2);
			break;
		}

		in.putExtra("mExtraLabelId", listLabel.labelId);
		listLabel.startActivity(in);
	}
}
