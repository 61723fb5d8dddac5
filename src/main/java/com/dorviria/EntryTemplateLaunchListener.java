/*
 * Opens the PrefTemplate screen from an EditEntry dialog. The pressed button index is ignored, so
 * any button wired to this listener starts the screen.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.content.Intent;

class EntryTemplateLaunchListener implements DialogInterface.OnClickListener {

	final EditEntry owner;

	EntryTemplateLaunchListener(EditEntry owner){
		this.owner = owner;
	}

	@Override
	    public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(owner, PrefTemplate.class);
       			owner.startActivity(intent);
	    }
}
