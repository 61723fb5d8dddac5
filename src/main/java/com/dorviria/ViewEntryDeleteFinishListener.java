package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;

class ViewEntryDeleteFinishListener implements DialogInterface.OnClickListener {
	final ViewEntry _act;

	ViewEntryDeleteFinishListener(ViewEntry act) { _act = act; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The screen closes only when deleteEntry reports at least one row removed. On zero it
		// stays open and shows a toast.
		if(_act.mItemStore.deleteEntry(_act.mItemId) > 0) {
			_act.finish();
		} else {
			Toast.makeText(_act, R.string.share_delete_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
