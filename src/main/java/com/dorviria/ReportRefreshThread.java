/*
 * Loads the report cursor off the UI thread, then posts message 0 so the handler redraws.
 */
package com.dorviria;

class ReportRefreshThread extends Thread {
	final ListReport report;
	
	ReportRefreshThread(ListReport context) { report = context; }
	
	@Override
	public void run() {
		report.loadCursor();
		report.handler.sendEmptyMessage(0);
	}
}
