package com.dorviria;

import android.view.View;

class ReportRemoveClickListener implements View.OnClickListener {
	final ListReport report;
	
	ReportRemoveClickListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(View v) { report.onDisplayOptionClick(v.getId()); }
}
