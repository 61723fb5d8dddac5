package com.dorviria;

import android.view.View;

class UpdateCancelListener implements View.OnClickListener {
	final ViewUpdate update;
	
	UpdateCancelListener(ViewUpdate v){ update=v; }
	
	public void onClick(View v)
	{
		// Opens the from-date picker on click.
		update.showFromDatePicker();		
	}
}
