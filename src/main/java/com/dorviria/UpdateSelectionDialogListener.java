package com.dorviria;

import android.view.View;

class UpdateSelectionDialogListener implements View.OnClickListener {
	final ViewUpdate update;
	
	UpdateSelectionDialogListener(ViewUpdate v){ update=v; }
	
	public void onClick(View v)
	{
		// Dialog 8 isn't removed first, so an instance already created is reused.
		update.showDialog(8);
	}
}
