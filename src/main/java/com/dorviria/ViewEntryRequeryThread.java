package com.dorviria;

class ViewEntryRequeryThread extends Thread {
	final ViewEntry _act;

	ViewEntryRequeryThread(ViewEntry act) { _act = act; }

	@Override
	public void run() {
		// This is the same work as the reload thread: thumbnails off the UI thread, then message
		// 1.
		_act.generateMissingThumbs();
		_act.mHandler.sendEmptyMessage(1);
	}
}
