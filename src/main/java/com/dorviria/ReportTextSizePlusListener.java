/*
 * On click, hands the view id to ListReport.onDisplayOptionClick, like the column width and text
 * size listeners.
 */
package com.dorviria;

import android.view.View;

class ReportTextSizePlusListener implements View.OnClickListener {
	final ListReport report;
	
	ReportTextSizePlusListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(View v) { report.onDisplayOptionClick(v.getId()); }
}
