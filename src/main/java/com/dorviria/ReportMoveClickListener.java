package com.dorviria;

import android.view.View;

class ReportMoveClickListener implements View.OnClickListener {
	final ListReport report;
	
	ReportMoveClickListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(View v) { report.onDisplayOptionClick(v.getId()); }
}
