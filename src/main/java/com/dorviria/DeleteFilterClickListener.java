/*
 * Opens the selection dialog for ViewDelete's current option (0 project, 1 client, 2 tag), using
 * the option number as the dialog id, or toasts when that list has no ids.
 */
package com.dorviria;

import android.view.View;
import android.widget.Toast;

class DeleteFilterClickListener implements View.OnClickListener {

	final ViewDelete owner;

	DeleteFilterClickListener(ViewDelete owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v){
		// Options 3 and 4 match no branch, so a click then does nothing.
		if (owner.selectedOption == 2) {
			if (owner.tagList.ids == null || owner.tagList.ids.length == 0) {
				Toast.makeText(owner, "No tag found.", Toast.LENGTH_SHORT).show();
			}
			else {
				// removeDialog forces the dialog to be rebuilt, so it shows the current list and
				// checks.
				owner.removeDialog(2);
				owner.showDialog(2);
			}
		}
		else if (owner.selectedOption == 0) {
			if (owner.projectList.ids == null || owner.projectList.ids.length == 0) {
				Toast.makeText(owner, "No project found.", Toast.LENGTH_SHORT).show();
			}
			else {
				owner.removeDialog(0);
				owner.showDialog(0);
			}
		}

		else if (owner.selectedOption == 1) {
			if (owner.clientList.ids == null || owner.clientList.ids.length == 0) {
				Toast.makeText(owner, "No client found.", Toast.LENGTH_SHORT).show();
			}
			else {
				owner.removeDialog(1);
				owner.showDialog(1);
			}
		}
	}
}
