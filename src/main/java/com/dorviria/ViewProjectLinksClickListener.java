/*
 * Click handler that discards and re-shows dialog 50, so the dialog is built afresh on every
 * click.
 */
package com.dorviria;

import android.view.View;

class ViewProjectLinksClickListener implements View.OnClickListener {
	final ViewProject _act;

	ViewProjectLinksClickListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(View v) {
		_act.removeDialog(50);
		_act.showDialog(50);
		return;
	}
}
