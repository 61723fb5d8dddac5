/*
 * Opens the client filter dialog (id 2) on a PrefFilter screen when clientFilterList has ids, and
 * otherwise shows a long toast that tells the user how to add a client first.
 */
package com.dorviria;

import android.view.View;
import android.widget.Toast;

class ClientButtonClickListener implements View.OnClickListener {

	final PrefFilter owner;

	ClientButtonClickListener(PrefFilter owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v){
		if (owner.clientFilterList.ids == null || owner.clientFilterList.ids.length == 0) {
			Toast.makeText(owner, "No client found.\nPlease add one in client list and try again.\n\nTo create new client, please use \"Client\" button in main screen", Toast.LENGTH_LONG).show();
        }
        else {
            // removeDialog discards the cached dialog, so showDialog builds it again from the
            // current list and checks.
            owner.removeDialog(2);
            owner.showDialog(2);
        }
	}
}
