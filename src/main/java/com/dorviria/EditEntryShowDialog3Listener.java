package com.dorviria;

import android.view.View;

/**
 * Rebuilds and shows dialog 3 on every click.
 */
class EditEntryShowDialog3Listener implements View.OnClickListener {
final EditEntry entry;
EditEntryShowDialog3Listener(EditEntry v) { entry = v; }
@Override
public void onClick(View v) {
	// remove the dialog so that it gets recreated and
	// re-displayed with fresh content.
	entry.removeDialog(3);
	entry.showDialog(3);
}
}
