/*
 * Keeps PrefFilter's tag filter checks in step with a multi-choice dialog and writes the selection
 * summary onto the tag button.
 */
package com.dorviria;

import android.content.DialogInterface;

class FilterTagCheckListener implements DialogInterface.OnMultiChoiceClickListener {

	final PrefFilter owner;

	FilterTagCheckListener(PrefFilter owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which indexes tagFilterList.checked directly.
		owner.tagFilterList.checked[which] = isChecked;
		owner.tagButton.setText(owner.tagFilterList.describeSelection());
	}
}
