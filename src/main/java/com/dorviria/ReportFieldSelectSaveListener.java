/*
 * Saves the checked report fields as an id CSV under key_report_field_sel, commits synchronously,
 * then rebuilds the table with populateTable.
 */
package com.dorviria;

import android.content.DialogInterface;

class ReportFieldSelectSaveListener implements DialogInterface.OnClickListener {
	final ListReport report;
	
	ReportFieldSelectSaveListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
    	report.prefFieldSelection = report.fieldSelection.selectedIdsCsv();
    	report.prefsEditor.putString("key_report_field_sel", report.prefFieldSelection);
    	report.prefsEditor.commit();
        report.populateTable();
	}
}
