package com.dorviria;

class DeleteWorkerThread extends Thread {

	final ViewDelete owner;

	DeleteWorkerThread(ViewDelete owner){
		this.owner = owner;
	}

	@Override
	public void run(){
		// Runs deleteData on this thread instead of the UI thread.
		owner.deleteData();
	}
}
