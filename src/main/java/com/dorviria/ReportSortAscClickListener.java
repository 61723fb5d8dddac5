package com.dorviria;

import android.view.View;

class ReportSortAscClickListener implements View.OnClickListener {
	final ListReport report;
	
	ReportSortAscClickListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(View v) {
		// Sets periodOffset to 1 and reloads; the Desc listener uses -1.
		report.periodOffset = 1;
		report.startLoading();
	}
}
