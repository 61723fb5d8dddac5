package com.dorviria;

import android.view.View;

class ViewProjectMonthReportListener implements View.OnClickListener {
	final ViewProject _act;
	ViewProjectMonthReportListener(ViewProject act) { _act = act; }
	@Override
	public void onClick(View v) {
		// The clicked view's id selects which report launchReport starts, always with 0L.
		_act.launchReport(v.getId(), 0L);
	}
}
