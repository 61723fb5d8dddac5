package com.dorviria;

import android.view.View;

class UpdateSelectionDialogListener implements View.OnClickListener {
	final ViewUpdate update;
	
	UpdateSelectionDialogListener(ViewUpdate v){ update=v; }
	
	public void onClick(View v)
	{
		// The selection dialog isn't removed first, so an instance already created is reused.
		update.showDialog(ViewUpdate.DIALOG_SELECTION_PICKER);
	}
}
