/*
 * Generates missing thumbnails off the UI thread, then sends message 1 to the UI handler when it
 * finishes.
 */
package com.dorviria;

class ViewProjectRegenThumbThread extends Thread
{
	final ViewProject project;

	ViewProjectRegenThumbThread(ViewProject p)
	{
		project = p;
	}
	
	public void run()
	{
		project.generateMissingThumbs();
		project.uiHandler.sendEmptyMessage(1);
	}
}
