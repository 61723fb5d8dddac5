/*
 * Opens the update screen's start-date picker when its button is tapped.
 */
package com.dorviria;

import android.view.View;

class UpdateFromDateListener implements View.OnClickListener {
	final ViewUpdate update;
	
	UpdateFromDateListener(ViewUpdate v){ update=v; }
	
	public void onClick(View v)
	{
		update.showFromDatePicker();		
	}
}
