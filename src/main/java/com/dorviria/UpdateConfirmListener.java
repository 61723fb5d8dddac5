/*
 * Starts the bulk update task when the confirm dialog is clicked, whichever button index is
 * passed.
 */
package com.dorviria;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final ViewUpdate update;
	UpdateConfirmListener(ViewUpdate v){ update=v; }
	
	public void onClick(DialogInterface dialog, int which){
		update.startUpdateTask();
	} 
}
