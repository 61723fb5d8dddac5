/*
 * Forwards the index chosen in ViewEntry's link action dialog to mLinks.performAction, with the
 * activity passed as the first argument.
 */
package com.dorviria;

import android.content.DialogInterface;

class EntryLinkActionListener implements DialogInterface.OnClickListener {

	final ViewEntry owner;

	EntryLinkActionListener(ViewEntry owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		 owner.mLinks.performAction(owner, which);
	}
}
