/*
 * Handles the client picker button. With no client ids loaded it shows a long toast saying how to
 * add a client; otherwise it opens dialog 2.
 */
package com.dorviria;

import android.view.View;
import android.widget.Toast;

class ClientPickerButtonListener implements View.OnClickListener
{
	final ViewSearch search;

	ClientPickerButtonListener(ViewSearch s)
	{
		search = s;
	}

	public void onClick(View v)
	{
		if (search.clientList.ids == null
				|| search.clientList.ids.length == 0)
		{
			Toast.makeText(
					search,
					"No client found.\nPlease add one in"
							+ " client list and try again.\n\nTo create new client,"
							+ " please use \"Client\" button in main screen",
					Toast.LENGTH_LONG).show();
		} 
		else
		{
			// Removing the dialog first makes showDialog build dialog 2 again instead of reusing a
			// cached instance.
			search.removeDialog(2);
			search.showDialog(2);
		}
	}
}
