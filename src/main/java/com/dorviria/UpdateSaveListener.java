package com.dorviria;

import android.view.View;

class UpdateSaveListener implements View.OnClickListener {
	final ViewUpdate update;
	
	UpdateSaveListener(ViewUpdate v){ update=v; }
	
	public void onClick(View v)
	{
		// Opens the to-date picker on click.
		update.showToDatePicker();
	}
}
