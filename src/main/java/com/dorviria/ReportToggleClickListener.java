/*
 * Passes the clicked view's id to onDisplayOptionClick, so one listener instance can serve several
 * toggle views.
 */
package com.dorviria;

import android.view.View;

class ReportToggleClickListener implements View.OnClickListener {
	final ListReport report;
	
	ReportToggleClickListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(View v) { report.onDisplayOptionClick(v.getId()); }
}
