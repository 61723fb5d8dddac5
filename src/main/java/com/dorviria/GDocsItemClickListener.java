package com.dorviria;

import android.view.View;
import android.widget.AdapterView;

class GDocsItemClickListener implements AdapterView.OnItemClickListener {
	final ListImportGDocs1 listImportGDocs1;
	
	GDocsItemClickListener(ListImportGDocs1 listImportGDocs1) {
		this.listImportGDocs1 = listImportGDocs1;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// viewState decides what position means: a spreadsheet index in state 1, a worksheet index
		// in state 2; other states ignore taps.
		switch (listImportGDocs1.viewState) {
		case 1:
			// The sheet and download threads read spreadsheetIndex.
			listImportGDocs1.spreadsheetIndex = position;
			listImportGDocs1.fetchSheet();
			break;

		case 2:
			listImportGDocs1.worksheetIndex = position;

			// The first row leads back to the spreadsheet list
			if (listImportGDocs1.importResult.worksheets.get(listImportGDocs1.worksheetIndex).id.equals("-1")) {

				listImportGDocs1.viewState = 1;
				listImportGDocs1.updateListView();
				return;
			}

			// Worksheet positions include the back row at 0, so worksheetIndex already matches the
			// worksheets list.
			listImportGDocs1.syncSpreadsheet();
			break;
		}
	}
}
