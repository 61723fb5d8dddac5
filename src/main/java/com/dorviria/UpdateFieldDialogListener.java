package com.dorviria;

import android.view.View;

class UpdateFieldDialogListener implements View.OnClickListener {
	final ViewUpdate update;
	
	UpdateFieldDialogListener(ViewUpdate v){ update=v; }
	
	public void onClick(View v)
	{
		// Dialog 7 isn't removed first, so an instance already created is reused.
		update.showDialog(7);        		
	}
}
