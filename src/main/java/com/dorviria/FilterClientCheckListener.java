/*
 * Keeps PrefFilter's client filter checks in step with a multi-choice dialog and shows the
 * selection summary on the client button.
 */
package com.dorviria;

import android.content.DialogInterface;

class FilterClientCheckListener implements DialogInterface.OnMultiChoiceClickListener {

	final PrefFilter owner;

	FilterClientCheckListener(PrefFilter owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which indexes clientFilterList.checked directly.
		owner.clientFilterList.checked[which] = isChecked;
		owner.clientButton.setText(owner.clientFilterList.describeSelection());
	}
}
