/*
 * Builds the long-press menu for a row in the label list. It stores the row's id, position, name
 * and label index on ListListLabel and adds three items titled from ListEntry.MENU_LABELS for the
 * current labelType.
 */
package com.dorviria;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

class LabelContextMenuListener implements View.OnCreateContextMenuListener {
	final ListLabel listLabel;
	
	LabelContextMenuListener(ListLabel listLabel) {
		this.listLabel = listLabel;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		// Menu info that is not adapter info returns without adding any items.
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		}
		catch (ClassCastException e) {
			return;
		}

		listLabel.labelId = info.id;
		listLabel.selectedPosition = info.position;

		// After the move, column 2 gives the header name and column 3 gives the label index.
		listLabel.labelCursor.moveToPosition(listLabel.selectedPosition);
		listLabel.currentName = listLabel.labelCursor.getString(2);
		listLabel.currentLabelIndex = listLabel.labelCursor.getInt(3);

		menu.setHeaderTitle(listLabel.currentName);
		// The labelType row of MENU_LABELS supplies the titles: its entries 1 to 3 become item ids
		// 0 to 2, and entry 0 is not used here.
		menu.add(0, 0, 0, ListEntry.MENU_LABELS[listLabel.labelType][1]);
		menu.add(0, 1, 0, ListEntry.MENU_LABELS[listLabel.labelType][2]);
		menu.add(0, 2, 0, ListEntry.MENU_LABELS[listLabel.labelType][3]);
	}
}
