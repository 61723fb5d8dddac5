package com.dorviria;

class ViewEntryRegenThumbThread extends Thread {
	final ViewEntry _act;

	ViewEntryRegenThumbThread(ViewEntry act) { _act = act; }

	@Override
	public void run() {
		// This is the same work as ViewEntryMissingThumbsThread: thumbnails off the UI thread, then
		// message 1.
		_act.generateMissingThumbs();
		_act.mHandler.sendEmptyMessage(1);
	}
}
