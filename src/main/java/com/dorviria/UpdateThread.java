/*
 * Runs performUpdate on its own thread instead of the UI thread.
 */
package com.dorviria;

class UpdateThread extends Thread
{
	final ViewUpdate update;
	
	UpdateThread(ViewUpdate v){ update=v; }
	
	public void run()
	{
		update.performUpdate();
	}
}
