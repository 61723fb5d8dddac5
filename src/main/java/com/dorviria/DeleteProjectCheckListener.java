/*
 * Keeps ViewDelete's project selection in step with a multi-choice dialog and refreshes the label
 * button with the new selection summary.
 */
package com.dorviria;

import android.content.DialogInterface;

class DeleteProjectCheckListener implements DialogInterface.OnMultiChoiceClickListener {

	final ViewDelete owner;

	DeleteProjectCheckListener(ViewDelete owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which is the dialog row index and is used directly as an index into projectList.checked.
		owner.projectList.checked[which] = isChecked;
		owner.labelButton.setText(owner.projectList.describeSelection());
	}
}
