package com.dorviria;

import android.view.View;

class UpdateFieldDialogListener implements View.OnClickListener {
	final ViewUpdate update;
	
	UpdateFieldDialogListener(ViewUpdate v){ update=v; }
	
	public void onClick(View v)
	{
		// The field dialog isn't removed first, so an instance already created is reused.
		update.showDialog(ViewUpdate.DIALOG_FIELD_PICKER);        		
	}
}
