/*
 * Stores the list position the user picked as ViewUpdate.fieldIndex, then calls updateFieldButton
 * to refresh the field button.
 */
package com.dorviria;

import android.content.DialogInterface;

class ViewUpdateOptionListener implements DialogInterface.OnClickListener {
final ViewUpdate viewUpdate;
ViewUpdateOptionListener(ViewUpdate v) { viewUpdate = v; }
@Override
public void onClick(DialogInterface dialog, int position) {
	viewUpdate.fieldIndex = position;
	viewUpdate.updateFieldButton();
}
}
