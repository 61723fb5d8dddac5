/*
 * Forwards the clicked view's id to ListReport.onDisplayOptionClick, one shared handler for the
 * report display buttons.
 */
package com.dorviria;

import android.view.View;

class ReportColumnWidthPlusListener implements View.OnClickListener {
	final ListReport report;
	
	ReportColumnWidthPlusListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(View v) { report.onDisplayOptionClick(v.getId()); }
}
