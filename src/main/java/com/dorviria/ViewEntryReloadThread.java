package com.dorviria;

class ViewEntryReloadThread extends Thread {
	final ViewEntry _act;

	ViewEntryReloadThread(ViewEntry act) { _act = act; }

	@Override
	public void run() {
		// Thumbnails are built off the UI thread, and then message 1 tells the handler.
		_act.generateMissingThumbs();
		_act.mHandler.sendEmptyMessage(1);
	}
}
