/*
 * Background thread that builds missing thumbnails, then sends message 1 to uiHandler.
 */
package com.dorviria;

class ViewProjectMissingThumbsThread extends Thread {
	final ViewProject _act;

	ViewProjectMissingThumbsThread(ViewProject act) { _act = act; }

	@Override
	public void run() {
		_act.generateMissingThumbs();
		_act.uiHandler.sendEmptyMessage(1);
	}
}
