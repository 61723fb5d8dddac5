package com.dorviria;

import android.view.View;

class ReportAddClickListener implements View.OnClickListener {
	final ListReport report;
	
	ReportAddClickListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(View v) { report.onDisplayOptionClick(v.getId()); }
}
