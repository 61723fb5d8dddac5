/*
 * Checks the value entered for a bulk update and opens the confirm dialog if the check passes. It
 * resets the value fields and maps fieldIndex to a column key and data type. Modes 0 to 2 also
 * need a non-empty selection summary from their list before the dialog opens.
 */
package com.dorviria;

import android.view.View;
import android.widget.Toast;

class UpdateSubmitListener implements View.OnClickListener {
	final ViewUpdate update;
	
	UpdateSubmitListener(ViewUpdate v){ update=v; }
	
	public void onClick(View v)
	{
		// prepare parameters
		
		try
		{
			// By default the value is text and both numbers are zero; only the two numeric fields
			// change this.
			update.dataType=0;
			update.valueText=update.valueEdit.getText().toString();
			update.valueDouble=0;
			update.valueInt=0;
			
			switch (update.fieldIndex)
			{
				case 0:
					update.key="real01";
					update.dataType=2;
					// An entry that is not a number, such as "12a", throws here, and the catch
					// below shows a toast and ends the click.
					update.valueDouble=Double.parseDouble(update.valueText);
					break;
				case 1:
					update.key="real02";
					update.dataType=2;
					update.valueDouble=Double.parseDouble(update.valueText);
					break;
				case 2:
					update.key = "text03";
					break;					
			}
		}
		catch(Exception e)
		{
			// Indexes 0 to 2 get the number message; any higher index gets the general one.
			String message=update.fieldIndex<=2
						?"Error in update value.\nPlease enter valid number for the field."
						:"Error in update value.\nPlease correct and try again.";
			Toast.makeText(update, message, Toast.LENGTH_LONG).show();
			return;
		}

		switch(update.selectionMode)
		{
			case 0: // label
				String summary=update.categoryList.describeSelection();
				if (summary== null || summary.length()==0)
				{
					Toast.makeText(update, "No project selected.\nCannot proceed", Toast.LENGTH_LONG).show();
					return;
				}
				update.showDialog(ViewUpdate.DIALOG_CONFIRM_UPDATE);
				break;
			case 1: // location
				summary=update.locationList.describeSelection();
				if (summary== null || summary.length()==0)
				{
					Toast.makeText(update, "No client selected.\nCannot proceed", Toast.LENGTH_LONG).show();
					return;
				}
				update.showDialog(ViewUpdate.DIALOG_CONFIRM_UPDATE);
				break;
			case 2: // tag
				summary=update.tagList.describeSelection();
				if (summary== null || summary.length()==0)
				{
					Toast.makeText(update, "No tag selected.\nCannot proceed", Toast.LENGTH_LONG).show();
					return;
				}
				update.showDialog(ViewUpdate.DIALOG_CONFIRM_UPDATE);
				break;
			// Modes 3 and 4 need no list selection before confirming.
			case 3:
			case 4:
				update.showDialog(ViewUpdate.DIALOG_CONFIRM_UPDATE);
				break;
		}
	}
}
