/*
 * Opens the update screen's end-date picker when its button is tapped.
 */
package com.dorviria;

import android.view.View;

class UpdateToDateListener implements View.OnClickListener {
	final ViewUpdate update;
	
	UpdateToDateListener(ViewUpdate v){ update=v; }
	
	public void onClick(View v)
	{
		update.showToDatePicker();
	}
}
