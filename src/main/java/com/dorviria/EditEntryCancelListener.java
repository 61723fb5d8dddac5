/*
 * Finishes the EditEntry screen when clicked, without saving the entry or calling setResult.
 */
package com.dorviria;

import android.view.View;

class EditEntryCancelListener implements View.OnClickListener {
final EditEntry entry;
EditEntryCancelListener(EditEntry context) { entry = context; }
@Override
public void onClick(View v) {
	// Close without saving.
	entry.finish();
}
}
