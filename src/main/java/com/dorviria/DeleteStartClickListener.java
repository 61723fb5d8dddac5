/*
 * Checks the current delete option before going on. Options 0 to 2 need a non-empty selection
 * summary from their own list and then open dialog 5. Options 3 and 4 open dialog 6 with no
 * selection check, and any other value does nothing.
 */
package com.dorviria;

import android.view.View;
import android.widget.Toast;

class DeleteStartClickListener implements View.OnClickListener {

	final ViewDelete owner;

	DeleteStartClickListener(ViewDelete owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v){
		switch (owner.selectedOption) {

			case 0:
				String projNames = owner.projectList.describeSelection();
				// A null or empty summary counts as nothing selected, and the toast ends the flow
				// here.
				if (projNames == null || projNames.length() == 0) {
					Toast.makeText(owner, "No project selected.\nCannot proceed", Toast.LENGTH_LONG).show();
				}
				else {
					owner.showDialog(5);
				}
				break;

			case 1:
				String cliNames = owner.clientList.describeSelection();
				if (cliNames == null || cliNames.length() == 0) {
					Toast.makeText(owner, "No client selected.\nCannot proceed", Toast.LENGTH_LONG).show();
				}
				else {
					owner.showDialog(5);
				}
				break;

			case 2:
				String tagNames = owner.tagList.describeSelection();
				if (tagNames == null || tagNames.length() == 0) {
					Toast.makeText(owner, "No tag selected.\nCannot proceed", Toast.LENGTH_LONG).show();
				}
				else {
					owner.showDialog(5);
				}
				break;


			// Options 3 and 4 share dialog 6 and do not need a list selection.
			case 3:
				owner.showDialog(6);
				break;

			case 4:
				owner.showDialog(6);
				break;
		}
	}
}
