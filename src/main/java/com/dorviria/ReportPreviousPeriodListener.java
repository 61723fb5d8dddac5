package com.dorviria;

import android.view.View;

class ReportPreviousPeriodListener implements View.OnClickListener {
	final ListReport report;
	
	ReportPreviousPeriodListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(View v) {
		// -1 here and 1 in the next-period listener; startLoading reloads with it.
		report.periodOffset = -1;
		report.startLoading();
	}
}
