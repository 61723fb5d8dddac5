/*
 * Confirmation handler bound to the screen passed in; it ignores which button fired and deletes
 * the label before finishing the activity.
 */
package com.dorviria;

import android.content.DialogInterface;

class ViewProjectLabelDeleteLinkListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectLabelDeleteLinkListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Deletes the label, then closes the screen.
		_act.deleteLabel();
		_act.finish();
	}
}
