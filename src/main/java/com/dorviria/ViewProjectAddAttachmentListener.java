/*
 * Click handler that shows dialog 61 on the project screen and does nothing else.
 */
package com.dorviria;

import android.view.View;

class ViewProjectAddAttachmentListener implements View.OnClickListener {
	final ViewProject _act;

	ViewProjectAddAttachmentListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(View v) {
		_act.showDialog(61);
		return;
	}
}
