/*
 * Sends the clicked button's view id to ListReport.onDisplayOptionClick and keeps no state of its
 * own.
 */
package com.dorviria;

import android.view.View;

class ReportTextSizeMinusListener implements View.OnClickListener {
	final ListReport report;
	
	ReportTextSizeMinusListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(View v) { report.onDisplayOptionClick(v.getId()); }
}
