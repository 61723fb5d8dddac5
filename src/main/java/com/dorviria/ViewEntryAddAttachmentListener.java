package com.dorviria;

import android.view.View;

/**
 * Opens the attachment dialog (11). Without removeDialog first, the activity reuses its cached
 * instance.
 */
class ViewEntryAddAttachmentListener implements View.OnClickListener {
	final ViewEntry _act;
	ViewEntryAddAttachmentListener(ViewEntry act) { _act = act; }
	@Override
	public void onClick(View v) {
		_act.showDialog(11);
		return;
	}

}
