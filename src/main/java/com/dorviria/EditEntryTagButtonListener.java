package com.dorviria;

import android.view.View;

/**
 * Rebuilds and shows dialog 3 on every click.
 */
class EditEntryTagButtonListener implements View.OnClickListener {
final EditEntry entry;
EditEntryTagButtonListener(EditEntry context) { entry = context; }
@Override
public void onClick(View v) {
	// remove the dialog so that it gets recreated and
	// re-displayed with fresh content.
	entry.removeDialog(3);
	entry.showDialog(3);
}
}
