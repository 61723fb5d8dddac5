/*
 * Handles the bulk update's progress and completion messages on the thread that created this
 * handler. Code 0 puts emptyText in the progress dialog. Code 1 dismisses the dialog and shows a
 * long toast.
 */
package com.dorviria;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UpdateMessageHandler extends Handler
{
	final ViewUpdate update;
	
	UpdateMessageHandler(ViewUpdate v){ update=v; }  
	
	@Override
	public void handleMessage(Message h)
	{
		switch (h.what)
		{
			case 0: // progress message
		    	update.myProgressDialog.setMessage(update.emptyText);
				break;
			case 1: // finished
				update.myProgressDialog.dismiss();
				
				// When selectedIndex is above 0 the toast shows emptyText; otherwise it shows the
				// count, for example "3 items updated".
				String message = update.selectedIndex > 0
									? update.emptyText 
									: String.format("%d items updated", update.updatedCount);
				Toast.makeText(update, message, Toast.LENGTH_LONG).show();
				break;
		}
	}
}
