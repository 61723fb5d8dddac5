/*
 * Passes the index of the template chosen in an EditEntry dialog to applyTemplate, which does the
 * work.
 */
package com.dorviria;

import android.content.DialogInterface;

class EditEntryTemplateSelectListener implements DialogInterface.OnClickListener {

	final EditEntry owner;

	EditEntryTemplateSelectListener(EditEntry owner){
		this.owner = owner;
	}

	@Override
	    public void onClick(DialogInterface dialog, int which) {
			owner.applyTemplate(which);
	    }
}
