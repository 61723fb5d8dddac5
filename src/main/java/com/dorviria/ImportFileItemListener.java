/*
 * Handles a tap on an import list row by storing the position as selectedIndex, which
 * ImportOneThread uses to pick the entry, and then showing dialog 1.
 */
package com.dorviria;

import android.view.View;
import android.widget.AdapterView;

class ImportFileItemListener implements AdapterView.OnItemClickListener {
	final ListImportFile2 listImportFile2;
	
	ImportFileItemListener(ListImportFile2 listImportFile2) {
		this.listImportFile2 = listImportFile2;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		listImportFile2.selectedIndex = position;
		listImportFile2.showDialog(1);

	}
}
