/*
 * Background thread that builds missing thumbnails, then sends message 1 to the activity's
 * mHandler.
 */
package com.dorviria;

class ViewEntryMissingThumbsThread extends Thread {
	final ViewEntry _act;

	ViewEntryMissingThumbsThread(ViewEntry act) { _act = act; }

	@Override
	public void run() {
		_act.generateMissingThumbs();
		_act.mHandler.sendEmptyMessage(1);
	}
}
