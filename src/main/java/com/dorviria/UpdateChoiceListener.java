/*
 * Stores the index picked in the selection dialog as the update's selection mode, then redraws the
 * selection view.
 */
package com.dorviria;

import android.content.DialogInterface;

class UpdateChoiceListener implements DialogInterface.OnClickListener {
	final ViewUpdate update;
	
	UpdateChoiceListener(ViewUpdate v){ update=v; }
	
	public void onClick(DialogInterface dialog, int which){
		update.selectionMode = which;
		update.updateSelectionView();
	} 
}
