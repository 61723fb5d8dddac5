/*
 * Deletes every entry in the ListEntryWk cursor with a single call that takes their ids joined
 * into one string, then refreshes the list and summary; an empty cursor only shows a toast.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

class DeleteAllEntriesListener implements android.content.DialogInterface.OnClickListener {
	final ListEntryWk listEntryWk;
	
	DeleteAllEntriesListener(ListEntryWk listEntryWk) {
		this.listEntryWk = listEntryWk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		StringBuilder sb = new StringBuilder();
		int count = listEntryWk.cursor.getCount();

		if (count==0) {
			Toast.makeText(listEntryWk,"No entry to delete",Toast.LENGTH_SHORT).show();
		} else {
			// Comma-separated ids of all listed entries
			for (int i=0;i<count;i++) {
				listEntryWk.cursor.moveToPosition(i);
				if (i>0) { sb.append(","); }
				// Column 0 is read as the entry id, so rows with ids 4, 9 and 12 give "4,9,12".
				sb.append(listEntryWk.cursor.getLong(0));
			}

			String str = sb.toString();
			listEntryWk.entryManager.deleteEntriesByIds(str);
			// Requery makes the cursor drop the deleted rows before the summary is redrawn.
			listEntryWk.cursor.requery();
			listEntryWk.updateSummary();
		}
	}
}
