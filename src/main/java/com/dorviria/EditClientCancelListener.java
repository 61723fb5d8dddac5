/*
 * Cancel button handler that closes the EditClient screen with finish and does nothing else.
 */
package com.dorviria;

import android.view.View;

class EditClientCancelListener implements android.view.View.OnClickListener {
	final EditClient editClient;
	
	EditClientCancelListener(EditClient editClient) {
		this.editClient = editClient;
	}

	@Override
	public void onClick(View v) {
		editClient.finish();
	}
}
