/*
 * Passes the clicked button's view id to ListReport.onDisplayOptionClick, the same call the other
 * display buttons make.
 */
package com.dorviria;

import android.view.View;

class ReportColumnWidthMinusListener implements View.OnClickListener {
	final ListReport report;
	
	ReportColumnWidthMinusListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(View v) { report.onDisplayOptionClick(v.getId()); }
}
