/*
 * Copies each checkbox toggle into fieldSelection.checked at the tapped index; nothing is saved
 * until the field selection save listener runs.
 */
package com.dorviria;

import android.content.DialogInterface;

class ReportFieldMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final ListReport report;
	
	ReportFieldMultiChoiceListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		report.fieldSelection.checked[which] = isChecked;
	}
}
