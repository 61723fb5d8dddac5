/*
 * Saves the name typed in renameInput. A labelId of -1 creates the label through getOrInsert, and
 * any other id renames that label. Either failure shows a toast, and the list refreshes in both
 * cases.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;

class LabelSaveClickListener implements DialogInterface.OnClickListener {
	final ListLabel label;
	
	LabelSaveClickListener(ListLabel context) { label = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		label.currentName = label.renameInput.getText().toString();
		String labelName = label.currentName;
		if(label.labelId == -1){
			label.labelId = label.labelDao.getOrInsert(label.labelType, labelName);
			// A non-positive id from getOrInsert counts as failure, and labelId keeps that value.
			if(label.labelId <= 0) Toast.makeText(label, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
		} else {
			// updateName's result is read as a row count, so zero or less means the update failed.
			int intReturn = label.labelDao.updateName(label.labelId, labelName);
			if(intReturn <= 0) Toast.makeText(label, R.string.share_update_failed, Toast.LENGTH_SHORT).show();
		} 
		label.labelCursor.requery(); label.updateEmptyView();
		label.updateWithoutCount();
	}
}
