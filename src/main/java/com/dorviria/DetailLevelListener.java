/*
 * Stores the picked dialog row as ListEntryWk's detail level and persists it under
 * "detail_level2", then reloads the entries and updates the summary.
 */
package com.dorviria;

import android.content.DialogInterface;

class DetailLevelListener implements android.content.DialogInterface.OnClickListener {
	final ListEntryWk listEntryWk;
	
	DetailLevelListener(ListEntryWk listEntryWk) {
		this.listEntryWk = listEntryWk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		listEntryWk.detailLevel = which;
		listEntryWk.prefsEditor.putInt("detail_level2", which);
		// commit writes the preference synchronously, before the reload runs.
		listEntryWk.prefsEditor.commit();

		listEntryWk.reloadEntries();
		listEntryWk.updateSummary();
	}
}
