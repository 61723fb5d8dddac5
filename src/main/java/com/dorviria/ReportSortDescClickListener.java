package com.dorviria;

import android.view.View;

class ReportSortDescClickListener implements View.OnClickListener {
	final ListReport report;
	
	ReportSortDescClickListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(View v) {
		// -1 here and 1 in the Asc listener; startLoading reloads with it.
		report.periodOffset = -1;
		report.startLoading();
	}
}
