/*
 * Deletes the template whose id is held in PrefTemplate.selectedId and toasts on a result of zero
 * or less. It then refreshes the list either way.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;

class TemplateDeleteConfirmListener implements DialogInterface.OnClickListener {

	final PrefTemplate owner;

	TemplateDeleteConfirmListener(PrefTemplate owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		long id = owner.selectedId;
		if (owner.templateList.deleteEntry(id) <= 0) {
			Toast.makeText(owner, R.string.share_delete_failed, Toast.LENGTH_SHORT).show();
		}

		// The list refreshes on failure as well, so it always shows the current database contents.
		owner.refreshList();
	}
}
