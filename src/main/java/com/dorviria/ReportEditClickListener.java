package com.dorviria;

import android.view.View;

class ReportEditClickListener implements View.OnClickListener {
	final ListReport report;
	
	ReportEditClickListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(View v) { report.onDisplayOptionClick(v.getId()); }
}
