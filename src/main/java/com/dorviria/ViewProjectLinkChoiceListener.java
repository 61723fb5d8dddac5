/*
 * Hands the chosen dialog position, together with the project screen, to linkList.performAction.
 */
package com.dorviria;

import android.content.DialogInterface;

class ViewProjectLinkChoiceListener implements DialogInterface.OnClickListener {
	final ViewProject _act;

	ViewProjectLinkChoiceListener(ViewProject act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		_act.linkList.performAction(_act, which);
	}
}
