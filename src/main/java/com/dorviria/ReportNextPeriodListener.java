package com.dorviria;

import android.view.View;

class ReportNextPeriodListener implements View.OnClickListener {
	final ListReport report;
	
	ReportNextPeriodListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(View v) {
		// Sets periodOffset to 1 and reloads; the previous-period listener uses -1.
		report.periodOffset = 1;
		report.startLoading();
	}
}
