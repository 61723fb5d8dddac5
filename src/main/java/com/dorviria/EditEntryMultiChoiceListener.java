package com.dorviria;

import android.content.DialogInterface;

class EditEntryMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final EditEntry _act;

	EditEntryMultiChoiceListener(EditEntry act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which indexes tagPicker.items. The button text is refreshed after every toggle.
		_act.tagPicker.items.get(which).checked = isChecked;
		_act.tagButton.setText(_act.tagPicker.getSelectedText());
	}

}
