package com.dorviria;

import android.view.View;

class ViewProjectMonthReportListener implements View.OnClickListener {
	final ViewProject _act;
	ViewProjectMonthReportListener(ViewProject act) { _act = act; }
	@Override
	public void onClick(View v) {
		// The clicked view's id selects what launchCreate starts, always with 0L.
		_act.launchCreate(v.getId(), 0L);
	}
}
