/*
 * Records a checkbox change at its index in the update screen's category list, then shows the new
 * selection summary on the shared label button.
 */
package com.dorviria;

import android.content.DialogInterface;

class UpdateProjectChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
	final ViewUpdate update;
	
	UpdateProjectChoiceListener(ViewUpdate v){ update=v; }
	
	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		// Item clicked
		update.categoryList.checked[which]=isChecked;
		update.labelButton.setText(update.categoryList.describeSelection());
	}
}
