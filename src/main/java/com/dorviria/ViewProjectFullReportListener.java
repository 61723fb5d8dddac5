package com.dorviria;

import android.view.View;

class ViewProjectFullReportListener implements View.OnClickListener {
	final ViewProject _act;
	ViewProjectFullReportListener(ViewProject act) { _act = act; }
	@Override
	public void onClick(View v) {
		// This is identical to the other two report listeners: view id, with 0L.
		_act.launchReport(v.getId(), 0L);
	}
}
