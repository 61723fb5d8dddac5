/*
 * Keeps PrefFilter's project filter checks in step with a multi-choice dialog and shows the new
 * selection summary on the project button.
 */
package com.dorviria;

import android.content.DialogInterface;

class FilterProjectCheckListener implements DialogInterface.OnMultiChoiceClickListener {

	final PrefFilter owner;

	FilterProjectCheckListener(PrefFilter owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which indexes projectFilterList.checked directly.
		owner.projectFilterList.checked[which] = isChecked;
		owner.projectButton.setText(owner.projectFilterList.describeSelection());
	}


}
